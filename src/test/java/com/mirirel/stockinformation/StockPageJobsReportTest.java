package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.StockPageJobsTest.cell;
import static com.mirirel.stockinformation.StockPageJobsTest.find;
import static com.mirirel.stockinformation.StockPageJobsTest.idle;
import static com.mirirel.stockinformation.StockPageJobsTest.open;
import static com.mirirel.stockinformation.StockPageJobsTest.tab;
import static com.mirirel.stockinformation.StockPageJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The container's report tabs (revenue, finance, growth) and the field notes on their cells, on
 * the example data (revenue for 2026/10-11, finance for 2026 Q2-Q3). The device is in Taiwan.
 */
@RunWith(RobolectricTestRunner.class)
public class StockPageJobsReportTest {
    @Rule
    public final AppStart.TaiwanZone taiwan = new AppStart.TaiwanZone();

    @Test
    public void revenueTabShowsMonthlyRevenueAndChanges() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            container.getView().findViewById(R.id.fc_revenue_button).performClick();
            idle();
            View v = ((FragmentRevenue) tab(container)).getView();
            // 26 327 026 and 17 668 231 thousand NT$, in 100 millions; no January, no year before
            assertEquals(Arrays.asList("26/11", "263.27", "--", "49.01%", "--", "--"), row(v, R.id.mr_revenue_listview, 0, 5));
            assertEquals(Arrays.asList("26/10", "176.68", "--", "--", "--", "--"), row(v, R.id.mr_revenue_listview, 1, 5));
        }
    }

    @Test
    public void financeTabShowsQuartersAndChartsPickedColumn() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            container.getView().findViewById(R.id.fc_finance_button).performClick();
            idle();
            View v = ((FragmentFinance) tab(container)).getView();
            assertEquals(Arrays.asList(main.getString(R.string.year_quar, 26, 3), "4.17", "20.12%", "26.59%", "3.98%", "17.27%",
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
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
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

    /** The note on 2412's November 2026 revenue field, or null. */
    static String note(MainActivity main, String field) {
        for (MarkField mark : DBHelper.getReportMarks(main, "2412", null, null))
            if (mark.field.equals(field) && mark.period.get(java.util.Calendar.MONTH) == java.util.Calendar.NOVEMBER)
                return mark.comment;
        return null;
    }

    @Test
    public void growthTabShowsFreeCashAgainstInvestedCapital() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = AppStart.start();
            FragmentContainer container = open(main, "2412", "TAG_FUND_FRAGMENT", null);
            container.getView().findViewById(R.id.fc_finance_button).performLongClick();
            idle();
            View v = ((FragmentGrowth) tab(container)).getView();
            // 2026 Q3: operating 6 241 068 + investing -208 354; equity and debts 315 218 018
            assertEquals("6,032,714", text(v, R.id.fg_free_cash_textview));
            assertEquals("315,218,018", text(v, R.id.fg_invest_capital_textview));
            assertEquals("1.91", text(v, R.id.fg_fcfr_textview));
            // two quarters are too few for an annual EPS, and two months for revenue growth
            assertEquals("--", text(v, R.id.fg_current_eps_textview));
            assertEquals("--", text(v, R.id.fg_avg_npm_textview));
            assertEquals("--", text(v, R.id.fg_est_revenue_textview));
            assertEquals("--", text(v, R.id.fg_peg_textview));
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
