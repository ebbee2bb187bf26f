/*
 * Opens each ranking page of the drawer on the example data. It checks the first rows, sorting by
 * a column header, the option dialogs and market filters, and the stock page a row opens. Each
 * test starts the stub server before the app and closes it afterwards. The page helpers come from
 * MarketJobsTest, while sortBy here taps a header and waits for the new adapter it builds.
 */
package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.MarketJobsTest.assertContainer;
import static com.mirirel.stockinformation.MarketJobsTest.cell;
import static com.mirirel.stockinformation.MarketJobsTest.idle;
import static com.mirirel.stockinformation.MarketJobsTest.open;
import static com.mirirel.stockinformation.MarketJobsTest.pickItem;
import static com.mirirel.stockinformation.MarketJobsTest.text;
import static com.mirirel.stockinformation.MarketJobsTest.waitFor;
import static com.mirirel.stockinformation.AppStart.ANCHOR;
import static com.mirirel.stockinformation.AppStart.format;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.mirirel.stockinformation.fund.FragmentFundRank;
import com.mirirel.stockinformation.revenue.FragmentRevenueProfit;
import com.mirirel.stockinformation.stock.FragmentStockRank;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import tablefixheaders.TableFixHeaders;
import tablefixheaders.adapters.TableAdapter;

/** The ranking pages of the drawer on the example data, in Taiwan's time zone. */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {
    @Rule
    public final AppStart.TaiwanZone taiwan = new AppStart.TaiwanZone();
    private StubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The server comes up before the app so the ranking fetches find the example data.
        server = StubServer.start(AppStart.DATA);
        main = AppStart.start();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void revenueEpsRankingSortsAndStepsMonths() throws Exception {
        FragmentRevenueProfit page = open(main, R.id.nav_rank_revenue_eps, FragmentRevenueProfit.class);
        TableFixHeaders table = page.getView().findViewById(R.id.frp_revenue_listview);
        // The table has no adapter until the page's data arrive.
        waitFor(() -> table.getAdapter() != null);
        // One row for each of the 1199 stocks, in id order before any sort.
        assertEquals(1199, table.getAdapter().getRowCount());
        assertEquals("0050", cell(table, 0, -1, R.id.itf_textview_1));          // last month, by id
        assertEquals("38.81", cell(table, 0, 0, R.id.itn_textview));            // revenue, 100M
        assertEquals("-94.9%", cell(table, 0, 1, R.id.itn_textview));           // month on month
        assertEquals("-89.3%", cell(table, 0, 2, R.id.itn_textview));           // year on year
        assertEquals("3.78", cell(table, 0, 4, R.id.itn_textview));             // EPS of the newest quarter
        // Sorting body column 0 puts the largest revenue, 2008's, on top.
        sortBy(table, 0);                                                       // largest revenue
        assertEquals("2008", cell(table, 0, -1, R.id.itf_textview_1));
        TableAdapter sorted = table.getAdapter();
        // The right button lifts the user's group above the rest. Within the group, 4904 has the
        // largest revenue, then 2412.
        page.getView().findViewById(R.id.bf_right_button).performClick();       // group on top
        waitFor(() -> table.getAdapter() != sorted);
        assertEquals("4904", cell(table, 0, -1, R.id.itf_textview_1));          // the largest of 2412, 3045, 4904
        assertEquals("2412", cell(table, 1, -1, R.id.itf_textview_1));
        // Tapping row 0's fixed cell opens 4904's price page.
        table.getAdapter().getView(0, -1, null, table).performClick();
        assertContainer(main, "4904", "TAG_PRICE_FRAGMENT");

        // The second option steps to the next month. This month has no revenue yet, so the page
        // hides the table, shows a message naming the month and disables the button.
        View next = ((ViewGroup) page.getView().findViewById(R.id.bf_option_container)).getChildAt(1);
        next.performClick();                                                    // this month
        waitFor(() -> page.getView().findViewById(R.id.frp_message_textview).getVisibility() == View.VISIBLE);
        assertEquals("No revenue data for " + format(ANCHOR, "MMMM") + " yet", text(page, R.id.frp_message_textview));
        assertEquals(View.GONE, table.getVisibility());
        assertFalse(next.isEnabled());
    }

    @Test
    public void fundFlowRankingSortsByForeignOverDurations() throws Exception {
        FragmentFundRank page = open(main, R.id.nav_fund_rank, FragmentFundRank.class);
        TableFixHeaders table = page.getView().findViewById(R.id.ffr_fund_listview);
        // As on the revenue page, the adapter only appears once the data are in.
        waitFor(() -> table.getAdapter() != null);
        assertEquals(1199, table.getAdapter().getRowCount());
        assertEquals("0050", cell(table, 0, -1, R.id.itf_textview_1));
        assertEquals("-1077", cell(table, 0, 0, R.id.itn_textview));            // last day, lots
        // Sorting the foreign column of the last day puts 3232, with 2994 lots, first.
        sortBy(table, 0);                                                       // foreign, largest
        assertEquals("3232", cell(table, 0, -1, R.id.itf_textview_1));
        assertEquals("2994", cell(table, 0, 0, R.id.itn_textview));

        ViewGroup options = page.getView().findViewById(R.id.bf_option_container);
        TableAdapter before = table.getAdapter();
        // The first option picks the duration. At five days the column holds each stock's five-day
        // sum, led by 8724 with 11532.
        options.getChildAt(0).performClick();
        pickItem(main.getString(R.string.day_5));
        waitFor(() -> table.getAdapter() != before);
        assertEquals("8724", cell(table, 0, -1, R.id.itf_textview_1));          // 5-day sum
        assertEquals("11532", cell(table, 0, 0, R.id.itn_textview));
        TableAdapter all = table.getAdapter();
        // The second option picks the type. ETF leaves 62 rows, still sorted.
        options.getChildAt(1).performClick();
        pickItem(main.getString(R.string.type_etf));
        waitFor(() -> table.getAdapter() != all);
        assertEquals(62, table.getAdapter().getRowCount());                     // ETFs listed and OTC
        table.getAdapter().getView(0, -1, null, table).performClick();
        // The expected id is read from the table, since the ETF list's first row is not fixed
        // here.
        assertContainer(main, cell(table, 0, -1, R.id.itf_textview_1), "TAG_DIVIDEND_FRAGMENT");
    }

    @Test
    public void quoteRankingByChangeRatioPerMarket() throws Exception {
        FragmentStockRank page = open(main, R.id.nav_stock_rank, FragmentStockRank.class);
        TableFixHeaders table = page.getView().findViewById(R.id.dsr_recyclerview);
        // With every market box checked, all 1199 quotes show, sorted by change ratio with the
        // largest first.
        waitFor(() -> table.getAdapter().getRowCount() == 1199);                // all four markets
        assertEquals("4112", cell(table, 0, -1, R.id.itf_textview_1));          // +5.22%, the most
        // Unchecking OTC, ETF and DR leaves the 759 listed stocks. 4112 is listed, so it stays
        // first.
        for (int box : new int[]{R.id.dsr_otc_checkbox, R.id.dsr_etf_checkbox, R.id.dsr_dr_checkbox})
            ((CheckBox) page.getView().findViewById(box)).performClick();
        waitFor(() -> table.getAdapter().getRowCount() == 759);                 // listed stocks
        assertEquals("4112", cell(table, 0, -1, R.id.itf_textview_1));
        assertEquals("6373", cell(table, 1, -1, R.id.itf_textview_1));
        // Unchecking the last market empties the table, and checking it again restores the 759
        // rows.
        page.getView().findViewById(R.id.dsr_twse_checkbox).performClick();
        waitFor(() -> table.getAdapter().getRowCount() == 0);                   // no market checked
        page.getView().findViewById(R.id.dsr_twse_checkbox).performClick();
        waitFor(() -> table.getAdapter().getRowCount() == 759);
        // Tapping the id text of row 1 opens 6373's price page.
        table.getAdapter().getView(1, -1, null, table).findViewById(R.id.itf_textview_1).performClick();
        assertContainer(main, "6373", "TAG_PRICE_FRAGMENT");
    }

    /** Taps the header of a body column and waits for the table the page rebuilds. */
    private static void sortBy(TableFixHeaders table, int column) throws Exception {
        // The old adapter is kept so waitFor can tell when the page has swapped in the rebuilt
        // one. The idle afterwards applies anything posted with it.
        TableAdapter before = table.getAdapter();
        before.getView(-1, column, null, table).findViewById(R.id.ith_textview).performClick();
        waitFor(() -> table.getAdapter() != before);
        idle();
    }
}
