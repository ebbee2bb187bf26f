package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.StockPageJobsTest.cell;
import static com.mirirel.stockinformation.StockPageJobsTest.find;
import static com.mirirel.stockinformation.StockPageJobsTest.idle;
import static com.mirirel.stockinformation.StockPageJobsTest.open;
import static com.mirirel.stockinformation.StockPageJobsTest.tab;
import static com.mirirel.stockinformation.StockPageJobsTest.text;
import static com.mirirel.stockinformation.AppStart.ANCHOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.dataclass.MarkField;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.fragment.FragmentFinance;
import com.mirirel.stockinformation.fragment.FragmentGrowth;
import com.mirirel.stockinformation.fragment.FragmentRevenue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The container's report tabs (revenue, finance, growth) and the field notes on their cells, on
 * the example data (25 months of revenue up to last month, 8 quarters of finance). The device is in
 * Taiwan.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPageJobsReportTest {
    @Rule
    public final AppStart.TaiwanZone taiwan = new AppStart.TaiwanZone();

    @Test
    public void revenueTabShowsMonthlyRevenueAndChanges() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            container.getView().findViewById(R.id.fc_revenue_button).performClick();
            idle();
            View v = ((FragmentRevenue) tab(container)).getView();
            // last month 26 327 026 thousand NT$, in 100 millions, against 17 668 231 the month
            // before and 21 537 216 a year before; the accumulated columns count from January
            List<String> newest = row(v, R.id.mr_revenue_listview, 0, 5);
            assertEquals(Arrays.asList(AppStart.format(ANCHOR.minusMonths(1), "yy/MM"), "263.27", "49.01%", "22.24%"),
                    Arrays.asList(newest.get(0), newest.get(1), newest.get(3), newest.get(4)));
            assertNotEquals("--", newest.get(2));
            assertEquals(Arrays.asList(AppStart.format(ANCHOR.minusMonths(2), "yy/MM"), "176.68"), row(v, R.id.mr_revenue_listview, 1, 5).subList(0, 2));
        }
    }

    @Test
    public void financeTabShowsQuartersAndChartsPickedColumn() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            container.getView().findViewById(R.id.fc_finance_button).performClick();
            idle();
            View v = ((FragmentFinance) tab(container)).getView();
            // the newest quarter: the one before this one, or in January to March Q3 of last year
            LocalDate quarter = ANCHOR.minusMonths(ANCHOR.getMonthValue() <= 3 ? 6 : 3);
            assertEquals(Arrays.asList(main.getString(R.string.year_quar, quarter.getYear() % 100, (quarter.getMonthValue() + 2) / 3),
                    "4.17", "20.12%", "26.59%", "3.98%", "17.27%",
                    "49.26%", "201.22%", "213.50%", "25.15"), row(v, R.id.fr_data_listview, 0, 9));
            assertEquals(View.VISIBLE, v.findViewById(R.id.fr_barchart).getVisibility());

            // tapping the ROE header charts ROE over the quarters and keeps the choice
            find(v.findViewById(R.id.fr_data_listview), main.getString(R.string.roe)).performClick();
            idle();
            assertEquals(2L, (long) DBHelper.getUserConfig(main, "KEY_FINANCE_SELECT_CHART").getKey());
            assertEquals(View.GONE, v.findViewById(R.id.fr_barchart).getVisibility());
            assertEquals(View.VISIBLE, v.findViewById(R.id.fr_linechart).getVisibility());
        }
    }

    @Test
    public void noteOnRevenueCellIsSavedAndMarksCell() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_REVENUE_FRAGMENT", null);
            View page = tab(container).getView();
            // the table reuses its cell views, so the cell is looked up again after each layout
            assertNull(find(page, "263.27").getBackground());

            // Cancel leaves no note and no mark
            find(page, "263.27").performClick();
            idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
            idle();
            assertNull(find(page, "263.27").getBackground());
            assertNull(note(main, "RV"));

            find(page, "263.27").performClick();
            idle();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.getCustomView()).setText("telecom bundle sales");
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            assertEquals("telecom bundle sales", note(main, "RV"));
            assertNotNull(find(page, "263.27").getBackground());

            // a cell with a note offers Update and Delete
            find(page, "263.27").performClick();
            idle();
            dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("telecom bundle sales", ((EditText) dialog.getCustomView()).getText().toString());
            assertEquals(main.getString(R.string.update), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        }
    }

    /** The note on 2412's revenue field of last month, or null. */
    static String note(MainActivity main, String field) {
        for (MarkField mark : DBHelper.getReportMarks(main, "2412", null, null))
            if (mark.field.equals(field) && mark.period.get(java.util.Calendar.MONTH) == ANCHOR.minusMonths(1).getMonthValue() - 1)
                return mark.comment;
        return null;
    }

    @Test
    public void growthTabShowsEstimatesAndFreeCash() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "6488", "TAG_FUND_FRAGMENT", null);
            container.getView().findViewById(R.id.fc_finance_button).performLongClick();
            idle();
            View v = ((FragmentGrowth) tab(container)).getView();
            // the four newest quarters' net margin and EPS; the estimated EPS (from the revenue and
            // this year's quarters, so it changes with the date) lies above it, which gives a PEG
            assertEquals("30.15%", text(v, R.id.fg_avg_npm_textview));
            assertEquals("16.96", text(v, R.id.fg_current_eps_textview));
            for (int id : new int[]{R.id.fg_est_eps_textview, R.id.fg_est_revenue_textview, R.id.fg_peg_textview})
                assertNotEquals("--", text(v, id));
            // EPS, yield and PE price ranges
            assertEquals(3, ((RecyclerView) v.findViewById(R.id.fg_recyclerview)).getAdapter().getItemCount());
            // the newest quarter: operating 3 864 403 + investing -3 676 120; equity and debts 241 745 452
            assertEquals("188,283", text(v, R.id.fg_free_cash_textview));
            assertEquals("241,745,452", text(v, R.id.fg_invest_capital_textview));
            assertEquals("0.08", text(v, R.id.fg_fcfr_textview));
        }
    }

    /** Row's fixed first cell and its columns 0..last-1 as the table shows them. */
    static List<String> row(View root, int tableId, int row, int columns) {
        List<String> texts = new ArrayList<>();
        texts.add(cell(root, tableId, row, -1));
        for (int column = 0; column < columns; column++) texts.add(cell(root, tableId, row, column));
        return texts;
    }
}
