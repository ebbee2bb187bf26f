/*
 * Robolectric tests cover the category browser, the field-note list, the stock news list, and two
 * pages whose drawer items are hidden: the pushed-article inbox and the stock screener. They reuse
 * DividendJobsTest's open, find, layout and waitFor and StockPageJobsTest's text, and add tap,
 * which clicks a shown text through its clickable ancestor. Each test seeds or waits for data,
 * acts through clicks, dialogs and search, then checks both what the views show and what DBHelper
 * has stored.
 */
package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.DividendJobsTest.find;
import static com.mirirel.stockinformation.DividendJobsTest.layout;
import static com.mirirel.stockinformation.DividendJobsTest.open;
import static com.mirirel.stockinformation.AppStart.start;
import static com.mirirel.stockinformation.StockPageJobsTest.text;
import static com.mirirel.stockinformation.DividendJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.dataclass.NotificationItem;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.news.FragmentNotification;
import com.mirirel.stockinformation.news.FragmentStockNews;
import com.mirirel.stockinformation.userstock.FragmentCategorySelect;
import com.mirirel.stockinformation.userstock.FragmentMarkField;
import com.mirirel.stockinformation.userstock.FragmentStockGrid;
import com.mirirel.stockinformation.yield.FragmentYieldRank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.StubServer;

/** The category browser, field notes, stock news, and the two hidden pages. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
    /** Taps the row or chip that shows text, through its nearest clickable ancestor. */
    static void tap(View root, String text) {
        // find only sees visible views, so the assertion below also fails for text that exists but
        // is hidden.
        View view = find(root, text);
        assertNotNull("shown: " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Idling runs the click's result, such as an opened dialog or a new page, before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so pending adapter changes are applied, then lays out the whole window so find
     * sees the rows they add.
     */
    static void relayout(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        layout(main.getWindow().getDecorView());
    }

    /**
     * Picks a category and then a subcategory, checks that a stock is listed, and submits to open
     * the stock grid.
     */
    @Test
    public void categoryBrowserDrillsDownToStocksAndOpensTheirGrid() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            FragmentCategorySelect page = open(main, R.id.nav_category, FragmentCategorySelect.class);
            relayout(main);
            tap(page.getView(), "電子");
            relayout(main);
            // The header text view now shows the chosen top-level category.
            assertEquals("電子", text(page.getView(), R.id.dcs_category_textview));
            tap(page.getView(), "通信網路");
            relayout(main);
            // A stock row shows its id, a space, then the name the database holds.
            assertTrue(find(page.getView(), "2412 " + DBHelper.getStockName(main, "2412")) != null);
            page.getView().findViewById(R.id.dcs_submit_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            FragmentStockGrid grid = null;
            // The grid is found by scanning every added fragment, not by a tag; the last match
            // wins.
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof FragmentStockGrid) grid = (FragmentStockGrid) f;
            assertNotNull("the grid of the subcategory's stocks", grid);
        }
    }

    /**
     * Edits a field note's comment, opens the stock from it, then deletes it, checking both the
     * database and the list each time.
     */
    @Test
    public void fieldNotesListUpdatesViewsAndDeletesANote() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            // set leaves the milliseconds at their value from getInstance, but the same period
            // value is used for saving and for every lookup below, so they match.
            Calendar period = Calendar.getInstance();
            period.set(2026, Calendar.OCTOBER, 1, 0, 0, 0);
            // Saves a note for 2412 on field "RV_YOY" at that period, so the list has one entry to
            // work on.
            DBHelper.saveReportMark(main, "2412", period.getTimeInMillis(), "RV_YOY", "check growth");
            FragmentMarkField page = open(main, R.id.nav_stock_note, FragmentMarkField.class);
            relayout(main);
            assertNotNull(find(page.getView(), "2412"));

            tap(page.getView(), "check growth");
            // The note dialog's custom view is the EditText holding the comment.
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.getCustomView()).setText("growth slowed");
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            relayout(main);
            assertEquals("growth slowed", DBHelper.getReportMarkComment(main, "2412", period.getTimeInMillis(), "RV_YOY"));
            // The list redraws from the database, so the new comment shows after relayout.
            assertNotNull(find(page.getView(), "growth slowed"));

            tap(page.getView(), "growth slowed");
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            FragmentContainer container = (FragmentContainer) main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
            assertEquals("2412", container.getArguments().getString("STOCK"));
            // A note on "RV_YOY" opens the stock page on its revenue tab.
            assertEquals("TAG_REVENUE_FRAGMENT", container.getArguments().getString("INIT_PAGE"));
            // Dismissing the stock page and idling returns to the notes list before the next tap.
            container.dismiss();
            shadowOf(Looper.getMainLooper()).idle();

            tap(page.getView(), "growth slowed");
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
            relayout(main);
            // After the delete the comment lookup returns null and the row is gone from the list.
            assertNull(DBHelper.getReportMarkComment(main, "2412", period.getTimeInMillis(), "RV_YOY"));
            assertNull(find(page.getView(), "growth slowed"));
        }
    }

    /**
     * Waits for the first news update, searches the news list, and opens one item, which must
     * start the web page activity and mark only that item read.
     */
    @Test
    public void stockNewsListSearchesAndOpensAnItemMarkingItRead() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            // The first import is followed by a news update for the 3 watched stocks, 5 items each.
            waitFor(() -> DBHelper.countUnviewedNews(main) == 15, "the news update");
            FragmentStockNews page = open(main, R.id.nav_news, FragmentStockNews.class);
            waitFor(() -> text(page.getView(), R.id.fsn_count_textview).equals("15 news"), "the news list");

            SearchView search = page.getView().findViewById(R.id.fsn_searchview);
            // Passing true submits the query, which starts the search at once.
            search.setQuery("示例新聞 4", true);
            // The count text reads "15 news" before the search and "3 news" after it, so the wait
            // is on that text.
            waitFor(() -> text(page.getView(), R.id.fsn_count_textview).equals("3 news"), "the search");
            relayout(main);
            String title = "示範電信 示例新聞 4（虛構）";
            tap(page.getView(), title);
            // Tapping an item starts WebViewActivity with the item's link in the "URL" extra.
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://tw.stock.yahoo.com/news/example-2412-4.html", web.getStringExtra("URL"));
            // Read state is stored by timestamp; each item has its own, so only the tapped one is read.
            assertTrue(DBHelper.queryNews(main, "2412", "示例新聞 4", false, 0).get(0).isViewed);
            // Only the tapped item was marked read: 15 - 1 = 14 unread.
            assertEquals(14, DBHelper.countUnviewedNews(main));
        }
    }

    /**
     * Stores one text article and one link article, opens the hidden inbox page, and checks that
     * each kind opens its own way and ends up read.
     */
    @Test
    public void hiddenArticleInboxListsPushedArticlesAndOpensThem() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            // What the push service stores for an "article" message.
            NotificationItem text = new NotificationItem();
            // Distinct timestamps keep the two items apart.
            text.timestamp = 1_000L;
            text.type = "TEXT";
            text.title = "Market closed";
            text.content = "No trading on Friday";
            DBHelper.saveNotification(main, text);
            NotificationItem link = new NotificationItem();
            link.timestamp = 2_000L;
            link.type = "URL";
            link.title = "Read more";
            link.content = "https://tw.stock.yahoo.com/news/example-2412-1.html";
            DBHelper.saveNotification(main, link);

            // The drawer item is hidden, so no user can reach the page; its own handler opens it.
            assertFalse(main.navigationView.getMenu().findItem(R.id.nav_notification).isVisible());
            FragmentNotification page = open(main, R.id.nav_notification, FragmentNotification.class);
            relayout(main);
            tap(page.getView(), "Market closed");
            // A "TEXT" item opens an AlertDialog whose message is the item's content.
            AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("No trading on Friday", text(shown.getWindow().getDecorView(), android.R.id.message));
            tap(page.getView(), "Read more");
            // A "URL" item starts an activity with its content in the "URL" extra.
            assertEquals(link.content, shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
            // Both items were opened above, so every stored notification must now read as read.
            for (NotificationItem item : DBHelper.getNotifications(main))
                assertTrue(item.title + " read", item.read);
        }
    }

    /**
     * Applies a 20 to 30 price window in the hidden screener and checks that the table shrinks and
     * that every row shown lies in that range.
     */
    @Test
    public void hiddenStockScreenerFiltersTheTableByPrice() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            assertFalse(main.navigationView.getMenu().findItem(R.id.nav_find_stock).isVisible());
            FragmentYieldRank page = open(main, R.id.nav_find_stock, FragmentYieldRank.class);
            // The message view becomes visible once the table has loaded, showing text such as "N
            // stocks".
            TextView count = page.getView().findViewById(R.id.fyr_message_textview);
            waitFor(() -> count.getVisibility() == View.VISIBLE, "the stock table");
            // The count is the first word of the message, split at spaces.
            int all = Integer.parseInt(count.getText().toString().split(" ")[0]);

            // Filter icon, then every capital band and a price window of 20-30.
            ((ViewGroup) page.getView().findViewById(R.id.bf_option_container)).getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MaterialDialog filter = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Ticking every capital band keeps capital from narrowing the table; the price
            // checkbox turns the price window on.
            for (int box : new int[]{R.id.dsf_huge_capital_checkbox, R.id.dsf_big_capital_checkbox,
                    R.id.dsf_medium_capital_checkbox, R.id.dsf_small_capital_checkbox, R.id.dsf_price_checkbox})
                ((CheckBox) filter.findViewById(box)).setChecked(true);
            ((EditText) filter.findViewById(R.id.dsf_low_price_edittext)).setText("20");
            ((EditText) filter.findViewById(R.id.dsf_high_price_edittext)).setText("30");
            filter.getActionButton(DialogAction.POSITIVE).performClick();
            // The wait ends as soon as the count text differs from the unfiltered "N stocks".
            waitFor(() -> !count.getText().toString().equals(all + " stocks"), "the filtered table");
            int shown = Integer.parseInt(count.getText().toString().split(" ")[0]);
            // The count must be above 0 and below the unfiltered count, so the filter both matched
            // stocks and left some out.
            assertTrue(shown + " of " + all, shown > 0 && shown < all);

            relayout(main);
            ViewGroup table = page.getView().findViewById(R.id.fyr_recyclerview);
            int rows = 0;
            for (int i = 0; i < table.getChildCount(); i++) {
                TextView price = table.getChildAt(i).findViewById(R.id.itf_textview_3);
                // Rows without that price view are skipped and not counted.
                if (price == null) continue;
                // Commas are stripped before parsing, so "1,234.5" reads as 1234.5.
                double value = Double.parseDouble(price.getText().toString().replace(",", ""));
                // Both ends of the window are inclusive, so 20 and 30 themselves pass.
                assertTrue("price " + value, value >= 20 && value <= 30);
                rows++;
            }
            // At least one row with a price was laid out, so the range check above actually ran.
            assertTrue(rows > 0);
        }
    }
}
