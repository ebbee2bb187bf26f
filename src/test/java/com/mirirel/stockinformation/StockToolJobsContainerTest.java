package com.mirirel.stockinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockNews;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.List;

import stubserver.StubServer;

/** Jobs 48-55: the pages of the stock container, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class StockToolJobsContainerTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the container for a stock as the app does and returns it once shown. */
    static FragmentContainer open(MainActivity main, String stock, String tag) {
        Stock.showFragmentContainer(main, stock, tag, true, null, null);
        idle();
        FragmentContainer container = (FragmentContainer) main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
        assertNotNull(container);
        return container;
    }

    static View view(FragmentContainer container, int id) {
        return container.requireView().findViewById(id);
    }

    static Fragment page(FragmentContainer container, String tag) {
        return container.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Lays out a list and returns its row at position (rows are created only by layout). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static void poll(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError(what + " did not happen in time");
            idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void newsTabListsHeldStockNewsAndOpensArticle() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = AppStart.start();
            poll("news of 2412", () -> DBHelper.queryNews(main, "2412", null, false, -1).size() > 0);
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT");
            view(container, R.id.fc_news_button).performClick();
            idle();
            Fragment news = page(container, "TAG_NEWS_FRAGMENT");
            System.out.println("DBG held=" + DBHelper.hasUserStock(main, "2412", -1) + " frags=" + container.getChildFragmentManager().getFragments() + " next=" + shadowOf(main).peekNextStartedActivity() + " btn=" + view(container, R.id.fc_news_button) + " dlg=" + container.getDialog().isShowing());
            assertNotNull(news);
            RecyclerView list = news.requireView().findViewById(R.id.fn_news_recyclerview);
            List<StockNews.News> stored = DBHelper.queryNews(main, "2412", null, false, -1);
            assertEquals(stored.size(), list.getAdapter().getItemCount());
            row(list, 0).performClick();
            idle();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(stored.get(0).url, opened.getStringExtra("URL"));
            assertTrue(DBHelper.queryNews(main, "2412", null, false, -1).get(0).isViewed);
        }
    }
}
