/*
 * Drives each market page of the drawer against the example data and checks what it shows after
 * taps. Every test starts a stub server on the example data before the app starts, so the pages'
 * fetches get answers, and closes it after the test. The static helpers at the end are reused by
 * RankingJobsTest. They open a page through the navigation handler and pump the main looper. They
 * also poll for work finished on other threads, lay lists out so their rows bind, and read table
 * cells and chart entries the way a tap would select them.
 */
package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.AppStart.ANCHOR;
import static com.mirirel.stockinformation.AppStart.format;
import static com.mirirel.stockinformation.AppStart.tradeDay;
import static com.mirirel.stockinformation.AppStart.weekdays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.navigation.NavigationView;
import com.mirirel.stockinformation.credit.FragmentCreditTrade;
import com.mirirel.stockinformation.credit.FragmentShortSellingBan;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fund.FragmentFundTrade;
import com.mirirel.stockinformation.fund.FragmentTradeList;
import com.mirirel.stockinformation.future.FragmentFuture;
import com.mirirel.stockinformation.portfolio.FragmentPieChart;
import com.mirirel.stockinformation.portfolio.FragmentPortfolio;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import tablefixheaders.TableFixHeaders;
import tablefixheaders.adapters.TableAdapter;

/**
 * The market pages of the drawer, each opened through its navigation item on the
 * example data. The device clock zone is Taiwan's, where the app's users are.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    @Rule
    public final AppStart.TaiwanZone taiwan = new AppStart.TaiwanZone();
    private StubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The server must be up before AppStart.start starts the app, whose fetches go to it.
        server = StubServer.start(AppStart.DATA);
        main = AppStart.start();
    }

    @After
    public void stop() {
        // Closing the server after each test keeps it from serving the next test.
        server.close();
    }

    @Test
    public void portfolioTotalsAGroupsHoldingsAndOpensHolding() throws Exception {
        // The group and both holdings go into the database before the page opens, so the page
        // reads them once the group is picked below.
        long group = DBHelper.insertGroupByName(main, "Holdings");
        DBHelper.addUserStock(main, group, "2412");
        DBHelper.addUserStock(main, group, "3045");
        // The assertions below bear out the order (shares, cost): 2412 holds 1,000 shares costing
        // 10,000 and 3045 holds 2,000 costing 600,000, so the total cost is 610,000 and the total
        // shares 3,000.
        DBHelper.updateUserStock(main, group, "2412", 1000, 10000);   // price 15.12
        DBHelper.updateUserStock(main, group, "3045", 2000, 600000);  // price 252.04
        FragmentPortfolio page = open(main, R.id.nav_portfolio, FragmentPortfolio.class);
        ViewGroup options = page.getView().findViewById(R.id.bf_option_container);
        // The first option button opens a group dialog. The totals arrive only after the page's
        // load finishes, so the test polls the cost text instead of reading it at once.
        options.getChildAt(0).performClick();
        pickItem("Holdings");
        TextView cost = page.getView().findViewById(R.id.fp_total_cost_textview);
        waitFor(() -> "610,000".equals(cost.getText().toString()));
        // Value is 1,000 × 15.12 + 2,000 × 252.04 = 15,120 + 504,080 = 519,200. The balance is
        // 519,200 − 610,000 = −90,800, and −90,800 / 610,000 ≈ −14.89%, shown in red as a loss.
        assertEquals("519,200", text(page, R.id.fp_total_value_textview));
        assertEquals("-90,800", text(page, R.id.fp_balance_textview));
        assertEquals("-14.89%", text(page, R.id.fp_return_ratio_textview));
        assertEquals(Color.RED, ((TextView) page.getView().findViewById(R.id.fp_balance_textview)).getCurrentTextColor());
        assertEquals("3,000", text(page, R.id.fp_total_stock_textview));
        TableFixHeaders table = page.getView().findViewById(R.id.fp_portfolio_listview);
        assertEquals(2, table.getAdapter().getRowCount());
        assertEquals("2412", cell(table, 0, -1, R.id.itf_textview_1));
        // For 2412 the value is 1,000 × 15.12 = 15,120, and the return is (15,120 − 10,000) /
        // 10,000 = 51.20%.
        assertEquals("15,120", cell(table, 0, 2, R.id.itn_textview));
        assertEquals("51.20%", cell(table, 0, 4, R.id.itn_textview));
        TableAdapter byId = table.getAdapter();
        // Row -1 is the header row. Tapping body column 2's header sorts by value, and the page
        // builds a new adapter, so the test waits for the adapter object to change rather than for
        // a set time.
        byId.getView(-1, 2, null, table).findViewById(R.id.ith_textview).performClick();   // Value
        waitFor(() -> table.getAdapter() != byId);
        assertEquals("3045", cell(table, 0, -1, R.id.itf_textview_1));          // the largest first
        // After the sort 3045 (504,080) is row 0 and 2412 (15,120) is row 1, whose fixed cell
        // opens 2412's holding page in the stock container.
        table.getAdapter().getView(1, -1, null, table).performClick();
        assertContainer(main, "2412", "TAG_HOLDING_FRAGMENT");

        options.getChildAt(1).performClick();                                  // the bar-chart icon
        idle();
        // The bar chart is its own fragment, found by its class name as its tag.
        FragmentPieChart bars = (FragmentPieChart) main.getSupportFragmentManager()
                .findFragmentByTag(FragmentPieChart.class.getName());
        Chart<?> chart = bars.getView().findViewById(R.id.fpb_barchart);
        // The chart stays hidden until its data are in. Its bars carry each holding's balance as
        // entry data: 15,120 − 10,000 = 5,120, and 504,080 − 600,000 = −95,920, written in
        // parentheses.
        waitFor(() -> chart.getVisibility() == View.VISIBLE);
        assertEquals("示範電信:   5,120", entryAt(chart, 5).getData());           // smallest value first
        assertEquals("範例通訊:   (95,920)", entryAt(chart, 15).getData());
        DBHelper.removeGroup(main, group);              // the app's data outlive this test
        DBHelper.setUserConf(main, "KEY_USER_LIST_SELECT_GRUOP", -1L, null);
    }

    @Test
    public void fundTradesByMonthWithTabs() throws Exception {
        FragmentFundTrade page = open(main, R.id.nav_big_fund_trade, FragmentFundTrade.class);
        RecyclerView months = page.getView().findViewById(R.id.fft_index_recyclerview);
        RecyclerView days = page.getView().findViewById(R.id.fft_fund_trade_recyclerview);
        // Expected dates come from AppStart's helpers instead of being written out, so they follow
        // the example data's newest trade day.
        LocalDate last = tradeDay(0), before = last.minusMonths(1);
        // top is the row of last's month, 0 or 1, now selected.
        int top = lastMonthShown(months, last);
        assertEquals(format(before, "yyyy/MM"), rowText(months, top + 1, R.id.ii_index_textview));
        // The day list has one row per weekday from the month's first day through the newest trade
        // day, newest first.
        assertEquals(weekdays(last.withDayOfMonth(1), last), days.getAdapter().getItemCount());
        assertEquals(format(last, "dd"), rowText(days, 0, R.id.ift_date_textview));
        assertEquals("5347.0", rowText(days, 0, R.id.ift_foreign_textview));  // 53.47 (100M) in millions
        assertEquals("7187.0", rowText(days, 0, R.id.ift_total_textview));
        // The month row shows the sum of every day's foreign figure with one decimal and an M. For
        // example, days of 5347.0 and −1200.0 would give "4147.0M".
        double foreign = 0;                                  // the month's foreign total
        for (int i = 0; i < days.getAdapter().getItemCount(); i++)
            foreign += Double.parseDouble(rowText(days, i, R.id.ift_foreign_textview));
        assertEquals(String.format("%.1fM", foreign), rowText(months, top, R.id.ii_desc_textview));
        Chart<?> chart = page.getView().findViewById(R.id.fft_chart);
        // Bars sit at x = day of month − 1, so a 31-day month ends at x 30. An x of 99 lies past
        // every bar, so the last one is selected.
        assertEquals(last.lengthOfMonth() - 1, entryAt(chart, 99).getX(), 0);     // a bar for each day of the month
        // The newest day's bar, at its day − 1, holds the same foreign figure as the first day
        // row.
        assertEquals(5347f, entryAt(chart, last.getDayOfMonth() - 1).getY(), 0.01);
        // The domestic tab refills the same chart with another series, which the newest day's bar
        // then shows as 36.
        page.getView().findViewById(R.id.fft_domestic_textview).performClick();
        idle();
        assertEquals(36f, entryAt(chart, last.getDayOfMonth() - 1).getY(), 0.01);
        // Tapping the previous month's row reloads both the chart and the day list for that month.
        rowView(months, top + 1).performClick();
        idle();
        assertEquals(before.lengthOfMonth() - 1, entryAt(chart, 99).getX(), 0);
        assertEquals(weekdays(before.withDayOfMonth(1), before.withDayOfMonth(before.lengthOfMonth())), days.getAdapter().getItemCount());
        // The day index passed to tradeDay equals this month's row count, which names the previous
        // month's newest trade day.
        assertEquals(format(tradeDay(weekdays(last.withDayOfMonth(1), last)), "dd"), rowText(days, 0, R.id.ift_date_textview));
    }

    @Test
    public void creditTradesByMonthWithMarginShortToggle() throws Exception {
        FragmentCreditTrade page = open(main, R.id.nav_credit_trade, FragmentCreditTrade.class);
        RecyclerView months = page.getView().findViewById(R.id.fct_index_recyclerview);
        RecyclerView days = page.getView().findViewById(R.id.fct_credit_trade_recyclerview);
        // The month list fills only after a fetch, so it is polled before any row is read.
        waitFor(() -> months.getAdapter().getItemCount() > 0);
        LocalDate last = tradeDay(0);
        int top = lastMonthShown(months, last);
        // The list runs from today's month down to the month before last's. It holds 2 rows when
        // today's month is last's month and 3 otherwise.
        assertEquals(top + 2, months.getAdapter().getItemCount());
        assertEquals(format(last.minusMonths(1), "yyyy/MM"), rowText(months, top + 1, R.id.ii_index_textview));
        assertEquals(weekdays(last.withDayOfMonth(1), last), days.getAdapter().getItemCount());
        assertEquals(format(last, "dd"), rowText(days, 0, R.id.ict_date_textview));
        assertEquals("247066", rowText(days, 0, R.id.ict_margin_amount_textview));
        assertEquals("-2399", rowText(days, 0, R.id.ict_short_piece_diff_textview));
        Chart<?> chart = page.getView().findViewById(R.id.fct_chart);
        // x 999 lies past every day, so the newest day is selected. Its margin amount matches the
        // first day row.
        assertEquals(247066f, entryAt(chart, 999).getY(), 1);    // the newest day is last
        // The short tab swaps the chart to short balances, read again at the newest point.
        page.getView().findViewById(R.id.fct_short_textview).performClick();
        idle();
        assertEquals(302758f, entryAt(chart, 999).getY(), 1);
    }

    @Test
    public void futuresOpenInterestTable() throws Exception {
        FragmentFuture page = open(main, R.id.nav_future, FragmentFuture.class);
        TableFixHeaders table = page.getView().findViewById(R.id.ff_future_listview);
        assertEquals(50, table.getAdapter().getRowCount());     // the 50 newest trade days
        // Column -1 is the fixed date column. Row 0 is the newest trade day, and row 49 is the
        // oldest of the 50.
        assertEquals(format(tradeDay(0), "MM/dd"), cell(table, 0, -1, R.id.itfs_textview));
        assertEquals("-11274", cell(table, 0, 0, R.id.itn_textview));
        assertEquals("101497", cell(table, 0, 7, R.id.itn_textview));
        assertEquals(format(tradeDay(49), "MM/dd"), cell(table, 49, -1, R.id.itfs_textview));
    }

    @Test
    public void shortSellingBansOfTheComingMonth() throws Exception {
        FragmentShortSellingBan page = open(main, R.id.nav_short_selling_ban, FragmentShortSellingBan.class);
        RecyclerView next = page.getView().findViewById(R.id.fssb_next_month_recyclerview);
        RecyclerView today = page.getView().findViewById(R.id.fssb_today_recyclerview);
        waitFor(() -> next.getAdapter().getItemCount() > 0);
        // No ban falls on the anchor day in the example data, so today's list stays empty.
        assertEquals(0, today.getAdapter().getItemCount());
        assertEquals(12, next.getAdapter().getItemCount());
        // The first coming ban is dated two days after ANCHOR.
        assertEquals(format(ANCHOR.plusDays(2), "MM-dd"), rowText(next, 0, R.id.issb_date_textview));
        assertEquals("8334", rowText(next, 0, R.id.issb_stock_id_textview));
        assertEquals("4,375", rowText(next, 0, R.id.issb_amount_textview));   // its short balance
    }

    @Test
    public void dailyOverviewShowsMarketAndOpensTopStock() throws Exception {
        FragmentOverview page = open(main, R.id.nav_overview, FragmentOverview.class);
        assertEquals(format(tradeDay(0), "yyyy/MM/dd"), text(page, R.id.fo_date_textview));
        assertEquals("24713.31", text(page, R.id.fo_twse_price_textview));
        assertEquals("▲158.19 (0.64%)", text(page, R.id.fo_twse_diff_textview));
        assertEquals("24530", text(page, R.id.fo_tx_price_textview));
        assertEquals("▼58 (0.2%)", text(page, R.id.fo_tx_diff_textview));     // 58 over 24588
        assertEquals("5347", text(page, R.id.fo_foreign_stock_textview));
        assertEquals("7187", text(page, R.id.fo_total_stock_textview));
        assertEquals("-9279", text(page, R.id.fo_total_future_textview));
        assertEquals("1112.00 M", text(page, R.id.fo_margin_textview));       // 11.12 (100M)
        assertEquals("6520 控電", text(page, R.id.fo_high_1_stock_textview));
        assertEquals("502.22", text(page, R.id.fo_high_1_price_textview));
        // Tapping the first top stock opens its price page in the stock container.
        page.getView().findViewById(R.id.fo_high_1_layout).performClick();
        assertContainer(main, "6520", "TAG_PRICE_FRAGMENT");
    }

    @Test
    public void watchlistTradeListOfTenDays() throws Exception {
        FragmentTradeList page = open(main, R.id.nav_trade_list, FragmentTradeList.class);
        RecyclerView list = page.getView().findViewById(R.id.ftl_trade_recyclerview);
        // The list fills after a fetch, so it is polled before the group dialog opens.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        ((ViewGroup) page.getView().findViewById(R.id.bf_option_container)).getChildAt(0).performClick();
        pickItem(main.getString(R.string.all));                                 // the group button
        // The all group must list as many rows as getUserStocks returns for group -1.
        int held = UserStock.getUserStocks(main, -1).size();
        waitFor(() -> list.getAdapter().getItemCount() == held);
        assertEquals(format(tradeDay(9), "MM/dd"), text(page, R.id.ftl_day0_textview));   // the 10 newest trade days
        assertEquals(format(tradeDay(0), "MM/dd"), text(page, R.id.ftl_day9_textview));
        assertEquals("2412", rowText(list, 0, R.id.it_stock_textview));
        assertEquals("-1498", rowText(list, 0, R.id.it_f_d9_v));     // -1,498,000 shares in lots
        assertEquals("-423", rowText(list, 0, R.id.it_m_d9_v));
        assertEquals("2773", rowText(list, 0, R.id.it_f_d0_v));      // the oldest of the ten days
        assertEquals("-45", rowText(list, 0, R.id.it_m_d0_v));
        // Tapping the stock id opens the strategy dialog. Picking Buy and confirming stores BUY as
        // 2412's comment. A second tap closed with the negative button clears the comment, so the
        // later assertion finds none.
        rowView(list, 0).findViewById(R.id.it_stock_textview).performClick();
        pickItem(main.getString(R.string.buy));                                 // the stock's strategy,
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(UserStock.STRATEGY.BUY, DBHelper.getStockComment(main, "2412").getKey());
        rowView(list, 0).findViewById(R.id.it_stock_textview).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertNull(DBHelper.getStockComment(main, "2412"));
        ((ViewGroup) page.getView().findViewById(R.id.bf_option_container)).getChildAt(1).performClick();
        pickItem(main.getString(R.string.credit_trade));                        // the type button
        // In the credit trade view only the margin figures of each row show.
        View row = rowView(list, 0);
        assertEquals(View.GONE, row.findViewById(R.id.it_foreign_layout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.it_margin_layout).getVisibility());
        // A row tap opens the stock's news page in the container.
        row.performClick();
        assertContainer(main, "2412", "TAG_NEWS_FRAGMENT");
    }

    // --- helpers ---

    static <T extends Fragment> T open(MainActivity main, int navItem, Class<T> page) {
        // Calls the activity's navigation handler directly rather than tapping the drawer, then
        // idles so the fragment transaction commits. The page is looked up by its class name as
        // tag and must be visible.
        NavigationView nav = main.findViewById(R.id.am_nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        idle();
        T fragment = page.cast(main.getSupportFragmentManager().findFragmentByTag(page.getName()));
        assertNotNull(fragment);
        assertTrue(fragment.isVisible());
        return fragment;
    }

    /**
     * Checks the month list from today's month back to the month before the newest trade day's,
     * selects the newest trade day's month and returns its row: today's month can hold no trade
     * day yet.
     */
    static int lastMonthShown(RecyclerView months, LocalDate last) {
        // Row 0 is today's month whether or not it holds a trade day yet.
        assertEquals(format(ANCHOR, "yyyy/MM"), rowText(months, 0, R.id.ii_index_textview));
        // Only the months are compared. If ANCHOR's month has no trade day yet, last lies in the
        // month before, and its row is 1.
        int top = last.getMonth() == ANCHOR.getMonth() ? 0 : 1;
        // The tap selects the month so the page loads its days and chart.
        rowView(months, top).performClick();
        idle();
        assertEquals(format(last, "yyyy/MM"), rowText(months, top, R.id.ii_index_textview));
        return top;
    }

    static void assertContainer(MainActivity main, String stock, String page) {
        // Idles first so the container's fragment transaction has committed before its STOCK and
        // INIT_PAGE arguments are read.
        idle();
        Fragment container = main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
        assertNotNull(container);
        assertEquals(stock, container.getArguments().getString("STOCK"));
        assertEquals(page, container.getArguments().getString("INIT_PAGE"));
    }

    /** Taps the row showing {@code item} in the list of the MaterialDialog showing now. */
    static void pickItem(String item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // indexOf gives the item's adapter position. The dialog's list is laid out first so that
        // position has a bound holder to click.
        int index = dialog.getItems().indexOf(item);
        layout(dialog.getRecyclerView());
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, which the test thread has to drive itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Work on other threads runs in real time, so the poll sleeps 20 ms between checks and
        // throws an AssertionError after 20 seconds. Each round idles the main looper so results
        // posted back to it are applied.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle();
            Thread.sleep(20);
        }
        // One more idle after success runs anything posted together with the awaited change.
        idle();
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** Lays the list out tall enough for its rows and reads a text of one row. */
    static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) rowView(list, row).findViewById(id)).getText().toString();
    }

    static View rowView(RecyclerView list, int row) {
        // Laying out first makes the list bind the rows that fit in its height. A row beyond them
        // has no holder and fails the assertion.
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        assertNotNull("row " + row + " shown", holder);
        return holder.itemView;
    }

    static void layout(View root) {
        // Exact specs of 1080 by 4000 pixels fix the size, whatever the list's own layout
        // parameters say.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The text the table's adapter gives one cell (row or column -1: the fixed header or column). */
    static String cell(TableFixHeaders table, int row, int column, int id) {
        // A null convert view makes the adapter build a fresh view, so each call reads the cell's
        // current text.
        View view = table.getAdapter().getView(row, column, null, table);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The entry the chart selects nearest x, as a tap on it would. */
    static Entry entryAt(Chart<?> chart, float x) {
        Entry[] picked = new Entry[1];
        // This listener replaces any selection listener set on the chart before.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                picked[0] = e;
            }

            @Override
            public void onNothingSelected() {
            }
        });
        // Data set 0's entry nearest x is highlighted, and the listener is called before
        // highlightValue returns, so picked is filled by the next line. An x past either end
        // selects the end entry.
        chart.highlightValue(x, 0);
        assertNotNull(picked[0]);
        return picked[0];
    }
}
