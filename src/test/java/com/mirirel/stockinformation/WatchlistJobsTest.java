package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.CalendarJobsTest.pickItem;
import static com.mirirel.stockinformation.CalendarJobsTest.rows;
import static com.mirirel.stockinformation.CalendarJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.userstock.FragmentUserStockList;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Jobs 8 to 16: the watchlist and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobsTest {
    static View openWatchlist(MainActivity main) throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_userstock_list));
        shadowOf(Looper.getMainLooper()).idle();
        View view = main.getSupportFragmentManager().findFragmentByTag(FragmentUserStockList.class.getName()).getView();
        waitFor(() -> view.findViewById(R.id.fsl_main_layout).getVisibility() == View.VISIBLE, "watchlist");
        return view;
    }

    /** Opens the ⋮ menu and taps entry {@code index}: 0 Edit, 1 Overview, 2 Compare, 3 Settings, 4 Export data. */
    static void menu(View view, int index) {
        view.findViewById(R.id.bf_right_imagebutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pwi_recyclerview);
        rows(items);
        clickable(items.getChildAt(index)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    static void drag(View view, float dx, float dy, long holdMs) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void explore() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = AppStart.start();
            View view = openWatchlist(main);
            RecyclerView list = view.findViewById(R.id.fsl_stock_recyclerview);
            ViewGroup options = view.findViewById(R.id.bf_option_container);
            options.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pickItem("User order");
            waitFor(() -> "User order".equals(((TextView) options.getChildAt(1)).getText().toString()), "sorted");
            System.out.println("EXPLORE toast " + ShadowToast.getTextOfLatestToast());
            View row = list.getChildAt(0);
            long t = SystemClock.uptimeMillis();
            float y0 = row.getTop() + row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            for (int i = 1; i <= 20; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, y0 + 10 * i, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y0 + 200, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("EXPLORE rows " + rows(list));
            for (UserStock us : UserStock.getUserStocks(main, -1)) System.out.println("EXPLORE us " + us.id + " " + us.group + " " + us.index);
        }
    }
}
