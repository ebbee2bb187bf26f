/*
 * Robolectric tests that open the stock detail container the way the app does, press its tab
 * buttons, and check what each tab shows against the example data served by a StubServer. Each
 * test starts the stub server, starts MainActivity, opens the container with open(), then
 * alternates clicks with idle() so the posted fragment and view work runs before any assertion.
 * Pages that fetch on background threads are polled with waitFor(). The static helpers open, idle,
 * tab, text, cell and find are package-visible because StockPageJobsReportTest imports them
 * statically.
 */
package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.AppStart.format;
import static com.mirirel.stockinformation.AppStart.tradeDay;
import static com.mirirel.stockinformation.AppStart.weekdays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockPrice;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.fragment.FragmentDividend;
import com.mirirel.stockinformation.fragment.FragmentOvertrade;
import com.mirirel.stockinformation.fragment.FragmentPriceDetail;
import com.mirirel.stockinformation.fragment.FragmentPriceList;
import com.mirirel.stockinformation.fragment.FragmentTDCCList;
import com.mirirel.stockinformation.strategy.PriceStrategy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import tablefixheaders.TableFixHeaders;

/**
 * The stock detail container as the app opens it (Stock.showFragmentContainer) and its price, tick,
 * dividend, fund/credit and shareholder tabs, on the example data. The device is in Taiwan.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPageJobsTest {
    /**
     * JUnit applies this rule around every test method in the class, so each test's date
     * arithmetic runs under the same zone.
     */
    @Rule
    public final AppStart.TaiwanZone taiwan = new AppStart.TaiwanZone();

    /**
     * Passes false and null for the two unnamed arguments and relies on the tag "CONTAINER" to
     * find the result. It returns null when nothing was added under that tag, which the unknown-id
     * case depends on. list may be null when the container is not meant to step through stocks.
     */
    static FragmentContainer open(MainActivity main, String id, String tag, ArrayList<String> list) {
        Stock.showFragmentContainer(main, id, tag, false, null, list);
        idle();
        return (FragmentContainer) main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
    }

    /**
     * The main looper's queue only runs when drained, so fragment transactions, click handlers and
     * posted UI updates take effect only after this call.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab shown: the one page of the container that is not hidden. */
    static Fragment tab(FragmentContainer container) {
        // Collects the pages not hidden and asserts there is exactly one, so a tab switch that
        // hides nothing, or shows two pages, fails here with the pages listed rather than later
        // with a wrong cast.
        List<Fragment> shown = new ArrayList<>();
        for (Fragment page : container.getChildFragmentManager().getFragments())
            if (!page.isHidden()) shown.add(page);
        assertEquals("pages shown: " + shown, 1, shown.size());
        return shown.get(0);
    }

    /**
     * Throws when the id is missing (null) or names a view that is not a TextView, which makes a
     * wrong id fail loudly.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A table cell as the table asks its adapter for it. */
    static String cell(View root, int tableId, int row, int column) {
        TableFixHeaders table = root.findViewById(tableId);
        // Asks the adapter directly with no convertView, so the text does not depend on which
        // cells are laid out on screen. Column -1 is the row's fixed first cell, as row() in the
        // report test uses it.
        View view = table.getAdapter().getView(row, column, null, table);
        // Cells that wrap their text in a layout yield their first TextView, found depth-first.
        return ((TextView) (view instanceof TextView ? view : find(view, null))).getText().toString();
    }

    /** The first TextView below root showing text (any TextView when text is null). */
    static TextView find(View root, String text) {
        // Pre-order, depth-first search: root is tested before its children and the first match
        // wins, so with null text the outermost-first TextView is returned.
        if (root instanceof TextView && (text == null || text.equals(((TextView) root).getText().toString())))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is measured in wall-clock time, because the work being waited for runs on
        // real threads.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each round drains the main looper, so results posted by background threads are
            // applied, then sleeps 50 ms to give those threads time to run. The idle after the
            // loop runs anything posted by the step that made done true.
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    @Test
    public void containerShowsStockHeaderAndStepsThroughList() throws Exception {
        // try-with-resources stops the stub server at the end of the test, even when an assertion
        // fails.
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT",
                    new ArrayList<>(Arrays.asList("2412", "3045", "4904")));
            View v = container.getView();
            assertEquals("2412", text(v, R.id.fc_stock_textview));
            assertEquals(DBHelper.getStockName(main, "2412"), text(v, R.id.fc_name_textview));
            assertEquals(main.getString(Stock.TYPE_STOCK.TWSE.res), text(v, R.id.fc_type_textview));
            assertEquals("15.12", text(v, R.id.fc_price_textview));
            assertEquals(main.getString(R.string.sign_down) + " 0.42", text(v, R.id.fc_diff_textview));
            // 2412 is in the seeded telecom group: holdings row and strategy button are on
            assertEquals(View.VISIBLE, v.findViewById(R.id.fc_holding_layout).getVisibility());
            assertTrue(v.findViewById(R.id.fc_strategy_button).isEnabled());
            assertTrue(v.findViewById(R.id.fc_revenue_button).isEnabled());
            assertTrue(tab(container) instanceof FragmentOvertrade);

            // Next moves from 2412 to 3045, the following entry of the list passed to open().
            v.findViewById(R.id.fc_next_button).performClick();
            idle();
            assertEquals("3045", text(v, R.id.fc_stock_textview));
            assertEquals(DBHelper.getStockName(main, "3045"), text(v, R.id.fc_name_textview));
            assertEquals("3045", tab(container).getArguments().getString("STOCK"));
            v.findViewById(R.id.fc_price_button).performClick();
            idle();
            v.findViewById(R.id.fc_previous_button).performClick();
            idle();
            assertEquals("2412", text(v, R.id.fc_stock_textview));
            // Previous at the first entry wraps to the last one, 4904. The tab asserts check that
            // the shown page was recreated with the new STOCK argument.
            v.findViewById(R.id.fc_previous_button).performClick();
            idle();
            assertEquals("4904", text(v, R.id.fc_stock_textview));
            assertEquals("4904", tab(container).getArguments().getString("STOCK"));
            v.findViewById(R.id.fc_fund_button).performClick();
            idle();
            assertTrue(tab(container) instanceof FragmentOvertrade);
            assertEquals("4904", tab(container).getArguments().getString("STOCK"));

            // an id with no stored name opens nothing
            container.dismiss();
            // The dismissal has to be committed first, or findFragmentByTag would still return the
            // old container and the null check would fail.
            idle();
            assertNull(open(main, "0000", "TAG_FUND_FRAGMENT", null));
        }
    }

    /** A close at the 20-day high, the day after a close under the 20-day low times the threshold, is a breakout. */
    @Test
    public void priceStrategyFlagsABreakoutFromNearTheLow() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar day = GTools.todayMidnightGmt8();
        // Builds 21 daily rows, i = 0 today back to i = 20, stepping one calendar day per row and
        // saving each as an odd-lot price.
        for (int i = 0; i <= 20; i++) {
            StockPrice price = new StockPrice("9999", (Calendar) day.clone());
            // lows of 100 and highs of 120; the closes 105 and then 125
            price.price = new BigDecimal(i == 0 ? 125 : i == 1 ? 105 : 110);
            // Today's high equals its close of 125, above the 120 of every other day, so today
            // closes at the 20-day high.
            price.high = i == 0 ? price.price : new BigDecimal(120);
            price.low = new BigDecimal(100);
            // The chained assignment gives open, diff and amount the same BigDecimal.ZERO
            // instance.
            price.open = price.diff = price.amount = BigDecimal.ZERO;
            DBHelper.saveOddStockPrice(app, price);
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Worked case: the threshold 1.1 times the low of 100 gives 110, and yesterday's close of
        // 105 is under it; today's 125 is the new high.
        assertTrue(PriceStrategy.create(app, "9999", 1000, new BigDecimal(1.1f)).breakoutFlags[2]);
    }

    @Test
    public void priceTabPullFetchesMonthlyPricesFromExchange() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "1101", "TAG_PRICE_FRAGMENT", null);
            FragmentPriceList page = (FragmentPriceList) tab(container);
            View v = page.getView();
            TableFixHeaders table = v.findViewById(R.id.fpl_price_listview);
            // The table starts with the 70 stored days, newest first, so row 69 is the oldest
            // trade day.
            assertEquals(70, table.getAdapter().getRowCount());                  // the 70 days of stock_price/
            assertEquals("356.21", cell(v, R.id.fpl_price_listview, 0, 0));
            assertEquals(format(tradeDay(69), "MM/dd"), cell(v, R.id.fpl_price_listview, 69, -1));
            // 356.21 against 351.68, five trade days before; 70 prices give a 60-day return, not a 90-day one
            assertEquals("+1.29%", text(v, R.id.fpl_5day_textview));
            assertEquals(View.VISIBLE, v.findViewById(R.id.fpl_60day_layout).getVisibility());
            assertEquals(View.INVISIBLE, v.findViewById(R.id.fpl_90day_layout).getVisibility());

            SwipeRefreshLayout pull = v.findViewById(R.id.fpl_chart_layout);
            assertTrue("pull-to-refresh is enabled", pull.isEnabled());
            // The refresh listener is private, so it is read by reflection and called directly;
            // setRefreshing(true) first means waitFor's condition only becomes true once the page
            // clears the refreshing state itself.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            pull.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            waitFor("the monthly fetch", () -> !pull.isRefreshing());

            // the exchange's pages go back to the start of the month before the oldest day's
            LocalDate first = tradeDay(69).minusMonths(1).withDayOfMonth(1);
            TableFixHeaders refreshed = v.findViewById(R.id.fpl_price_listview);
            // After the fetch the table should hold one row per weekday in that span, so the
            // oldest row is tradeDay(rows - 1).
            int rows = weekdays(first, tradeDay(0));
            assertEquals(rows, refreshed.getAdapter().getRowCount());
            assertEquals("356.21", cell(v, R.id.fpl_price_listview, 0, 0));
            assertEquals(format(tradeDay(rows - 1), "MM/dd"), cell(v, R.id.fpl_price_listview, rows - 1, -1));
            assertEquals("351.26", cell(v, R.id.fpl_price_listview, 8, 0));
            // The newest prices are unchanged by the fetch, so the five-day figure stays +1.29%.
            assertEquals("+1.29%", text(v, R.id.fpl_5day_textview));
        }
    }

    @Test
    public void tradeDetailTabDownloadsTicksAndSummarisesBigTrades() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            // A long click on the price button opens the tick detail page instead of the price
            // list.
            container.getView().findViewById(R.id.fc_price_button).performLongClick();
            idle();
            FragmentPriceDetail page = (FragmentPriceDetail) tab(container);
            View v = page.getView();
            RecyclerView list = v.findViewById(R.id.fpd_recyclerview);
            // The ticks are downloaded off the main thread, so the test polls until the list has
            // items.
            waitFor("the ticks", () -> list.getAdapter().getItemCount() > 0);

            // 17 ticks; the third largest volume (68) is the threshold, three ticks reach it
            assertEquals(3, list.getAdapter().getItemCount());
            // The slash is stripped so that only the threshold and its unit are compared.
            assertEquals("68" + main.getString(R.string.unit_stock), text(v, R.id.fpd_amount_textview).replace("/", ""));
            assertEquals(main.getString(R.string.over_buy) + " 144", text(v, R.id.fpd_buy_amount_textview));
            assertEquals(main.getString(R.string.over_sell) + " 68", text(v, R.id.fpd_sell_amount_textview));
            assertEquals("23.39", text(v, R.id.fpd_diff_textview));
            assertEquals(main.getString(R.string.sign_up) + " 0.11", text(v, R.id.fpd_high_diff_textview));
            assertEquals(main.getString(R.string.sign_down) + " 0.48", text(v, R.id.fpd_low_diff_textview));
            assertNotNull(DBHelper.getPriceDetail(main, "2412"));

            ((CheckBox) v.findViewById(R.id.fpd_showall_checkbox)).performClick();
            idle();
            assertEquals(17, list.getAdapter().getItemCount());
            assertEquals(1L, (long) DBHelper.getUserConfig(main, "KEY_PRICE_DETAIL_SHOW_ALL").getKey());
        }
    }

    @Test
    public void dividendTabShowsRecordsAveragesAndYield() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            // Puts a holding of 3000 shares at a cost of 690 000 into the first group that 2412
            // belongs to; the cost yield below depends on it.
            DBHelper.updateUserStock(main, DBHelper.getStockGroups(main, "2412").get(0).id, "2412", 3000, 690000);
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            container.getView().findViewById(R.id.fc_dividend_button).performClick();
            idle();
            View v = ((FragmentDividend) tab(container)).getView();
            // 2412: this year cash 2.37 + stock 0.50, last year cash 0.05
            assertEquals(2, ((RecyclerView) v.findViewById(R.id.fyd_dividend_recyclerview)).getAdapter().getItemCount());
            // Worked averages over the two years: cash (2.37 + 0.05) / 2 = 1.21, stock 0.50 / 2 =
            // 0.25, total 1.46.
            assertEquals("1.21", text(v, R.id.fyd_avg_cash_textview));
            assertEquals("0.25", text(v, R.id.fyd_avg_stock_textview));
            assertEquals("1.46", text(v, R.id.fyd_avg_total_textview));
            // 2.87 over the price 15.12
            assertEquals("18.98%", text(v, R.id.fyd_yield_textview));
            // 3000 x 2.87 over the cost 690 000
            assertEquals("1.25%", text(v, R.id.fyd_cost_yield_textview));
            assertNotNull(find(v.findViewById(R.id.fyd_dividend_recyclerview), "2.87"));
        }
    }

    @Test
    public void fundTabShowsInstitutionalAndCreditPerDay() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            // Opening with TAG_FUND_FRAGMENT shows this page without any button press.
            View v = ((FragmentOvertrade) tab(container)).getView();
            // the newest day: foreign -1 498 000, trusts 337 000, dealers -787 000 shares; margin -423, short -141
            assertEquals(format(tradeDay(0), "MM/dd"), cell(v, R.id.fo_listview, 0, -1));
            List<String> row = new ArrayList<>();
            for (int column = 0; column < 6; column++) row.add(cell(v, R.id.fo_listview, 0, column));
            // Shares are shown in thousands, so -1 498 000 becomes -1498. The fourth column is the
            // sum of the first three: -1498 + 337 - 787 = -1948.
            assertEquals(Arrays.asList("-1498", "337", "-787", "-1948", "-423", "-141"), row);
            assertEquals(format(tradeDay(1), "MM/dd"), cell(v, R.id.fo_listview, 1, -1));
            assertEquals("1480", cell(v, R.id.fo_listview, 1, 0));
        }
    }

    @Test
    public void tdccTabFetchesShareholderDistribution() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            // A long click on the fund button opens the shareholder distribution page.
            container.getView().findViewById(R.id.fc_fund_button).performLongClick();
            idle();
            View v = ((FragmentTDCCList) tab(container)).getView();
            RecyclerView list = v.findViewById(R.id.ftl_recyclerview);
            waitFor("the TDCC list", () -> list.getAdapter().getItemCount() > 0);

            // The fetch stores exactly one snapshot for 2412, matching the one row in the list.
            assertEquals(1, DBHelper.getTdccItems(main, "2412", 104).size());
            assertEquals(1, list.getAdapter().getItemCount());
            // levels 11-15 hold 41.95% of the shares in the week's snapshot
            assertNotNull(find(list, "41.95%"));
            // 41.95% and 58.05% add up to 100%.
            assertNotNull(find(list, "58.05%"));
            // the chart of one snapshot draws (its axis asks for labels beside the one date)
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
            v.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        }
    }
}
