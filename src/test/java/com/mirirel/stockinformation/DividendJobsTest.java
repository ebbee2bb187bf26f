/*
 * Robolectric tests drive the group dividend pages against a StubServer: the dividend table and
 * its totals, the stacked distribution chart, and the estimation sheet that shows dividends after
 * a planned purchase. Each test first stores a holding of 2412 in group 2 through DBHelper, then
 * opens the page from the navigation drawer and waits for totals worked out in the background. The
 * static helpers waitFor, open, layout and find are shared with the other job tests. waitFor here
 * only runs tasks that are already due and never advances the looper clock.
 */
package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.StockPageJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.dividend.FragmentDistribution;
import com.mirirel.stockinformation.dividend.FragmentEstimation;
import com.mirirel.stockinformation.dividend.FragmentStockDividend;
import com.mirirel.stockinformation.fragment.FragmentContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The dividend table of a group, its distribution chart and the dividend estimation.
 * In the example data 2412 pays 2.37 cash and 0.50 stock for this year and 0.05 cash for last year; the
 * telecom group (id 2) holds 2412, 3045 and 4904.
 */
@RunWith(RobolectricTestRunner.class)
public class DividendJobsTest {
    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void waitFor(BooleanSupplier condition, String what) throws Exception {
        // Gives up after 20 seconds of wall-clock time and throws an AssertionError naming what
        // was awaited.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            // idle() runs only what is already due on the main looper; the 20 ms sleep gives
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a drawer item as a user would and returns the page it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(MainActivity main, int navId, Class<T> page) {
        // Calling the activity's own handler works even for menu items hidden in the drawer, which
        // ListJobsTest relies on.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(navId));
        shadowOf(Looper.getMainLooper()).idle();
        // Each page is added with its class name as the tag. The cast is unchecked, and the result
        // is null when no such page was added.
        return (T) main.getSupportFragmentManager().findFragmentByTag(page.getName());
    }

    /** Lays a view out on a 1080x1920 screen, so lists and tables create their rows. */
    static void layout(View root) {
        // A screen-sized 1080x1920 layout creates only the rows that fit, so a caller must not
        // expect rows further down.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The first visible TextView under root whose text is exactly text, or null. */
    static TextView find(View root, String text) {
        // A hidden or gone view hides its whole subtree, so text that is not on screen is never
        // found.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The text must match exactly; a TextView that merely contains it does not count.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                // Children are searched in order, depth first, so the first match in drawing order
                // wins.
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Checks the table's totals for a group holding 10000 shares of 2412, its rows, and that a row
     * opens that stock's dividend tab.
     */
    @Test
    public void dividendTableSumsTheGroupAndOpensTheStocksDividendTab() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            // The holding goes into group 2, the telecom group: 10000 shares of 2412 with a cost
            // of 500000, which the yield check below divides by.
            DBHelper.updateUserStock(main, 2, "2412", 10000, 500000);
            FragmentStockDividend page = open(main, R.id.nav_stock_dividend, FragmentStockDividend.class);
            View view = page.getView();
            // The total reads "0" or "--" until the background work has finished, so the wait is
            // for any other value.
            waitFor(() -> !text(view, R.id.fsd_total_cash_dividend_textview).equals("0")
                    && !text(view, R.id.fsd_total_cash_dividend_textview).equals("--"), "dividend totals");
            // 10000 shares x 2.37 cash; premium 1.91% of 23700 + 5000; cost yield 23700 / 500000.
            assertEquals("23,700", text(view, R.id.fsd_total_cash_dividend_textview));
            // 1.91% of 23700 + 5000 = 28700 is 548.17, shown as "548".
            assertEquals("548", text(view, R.id.fsd_total_premium_textview));
            // 23700 / 500000 = 0.0474, shown as "4.74%".
            assertEquals("4.74%", text(view, R.id.fsd_cost_yield_textview));
            // Last year's 0.05 cash on 10000 shares is 500, followed by the year before the
            // anchor's year in parentheses.
            assertEquals("500 (" + (AppStart.ANCHOR.getYear() - 1) + ")", text(view, R.id.fsd_old_cash_dividend_textview));

            // Laying out the whole window makes the table create its rows, so find can see them.
            layout(main.getWindow().getDecorView());
            View table = view.findViewById(R.id.fsd_stock_dividend_listview);
            for (String id : new String[]{"2412", "3045", "4904"})
                assertTrue(id + " listed", find(table, id) != null);
            assertTrue("2412's cash per share", find(table, "2.37") != null);

            ((View) find(table, "2412").getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            FragmentContainer container = (FragmentContainer) main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
            assertEquals("2412", container.getArguments().getString("STOCK"));
            assertEquals("TAG_DIVIDEND_FRAGMENT", container.getArguments().getString("INIT_PAGE"));
        }
    }

    /**
     * Checks that the chart stacks each stock's cash and stock dividend into one bar, sorted by
     * cash.
     */
    @Test
    public void distributionChartStacksCashAndStockPerStock() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            // 2000 shares of 2412 in group 2, with a cost of 0.
            DBHelper.updateUserStock(main, 2, "2412", 2000, 0);
            FragmentStockDividend page = open(main, R.id.nav_stock_dividend, FragmentStockDividend.class);
            ViewGroup options = page.getView().findViewById(R.id.bf_option_container);
            // The second option button opens the distribution chart page.
            options.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            FragmentDistribution chartPage = (FragmentDistribution) main.getSupportFragmentManager()
                    .findFragmentByTag(FragmentDistribution.class.getName());
            HorizontalBarChart chart = chartPage.getView().findViewById(R.id.fdb_barchart);
            // The chart stand-in keeps its data in MPAndroidChart's protected field mData.
            Field data = Chart.class.getDeclaredField("mData");
            data.setAccessible(true);
            waitFor(() -> {
                try { return data.get(chart) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); }
            }, "the chart");
            assertEquals(View.VISIBLE, chart.getVisibility());
            List<BarEntry> bars = ((BarData) data.get(chart)).getDataSets().get(0).getValues();
            // Three bars, one for each stock in the telecom group.
            assertEquals(3, bars.size());
            // Sorted by cash: 2412 (2000 x 2.37 cash, 2000 x 0.50 stock) is the last bar.
            BarEntry last = bars.get(2);
            // Cash is stored negative, 2000 x 2.37 = 4740 as -4740, so cash and stock grow on
            // opposite sides of the axis.
            assertEquals(-4740f, last.getYVals()[0], 0.01f);
            // 2000 x 0.50 stock dividend gives 1000.
            assertEquals(1000f, last.getYVals()[1], 0.01f);
            // Each entry carries the stock's name as its data, for labelling the bar.
            assertEquals(Stock.getName(main, "2412"), last.getData());
        }
    }

    /**
     * Plans a purchase of 1000 more shares of 2412 in the estimation sheet, checks the
     * after-purchase figures, and checks that they survive the activity being recreated.
     */
    @Test
    public void estimationShowsDividendAfterAPlannedPurchase() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            DBHelper.updateUserStock(main, 2, "2412", 2000, 0);
            FragmentStockDividend page = open(main, R.id.nav_stock_dividend, FragmentStockDividend.class);
            // 2000 x 2.37 = 4740, shown as "4,740".
            waitFor(() -> text(page.getView(), R.id.fsd_total_cash_dividend_textview).equals("4,740"), "totals");
            // The right image button on the dividend page opens the estimation sheet.
            page.getView().findViewById(R.id.bf_right_imagebutton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View sheet = estimationSheet(main);
            // Only the amount before the parenthesis is checked; the text inside it is not.
            assertTrue(text(sheet, R.id.fde_before_cash_textview).startsWith("4,740 ("));

            // Tap 2412's row, clear the change, raise it by 1000 and save: 3000 x 2.37 after the
            // change.
            RecyclerView rows = sheet.findViewById(R.id.fde_recyclerview);
            View row = null;
            for (int i = 0; i < rows.getChildCount(); i++)
                if (find(rows.getChildAt(i), "2412\n" + Stock.getName(main, "2412")) != null) row = rows.getChildAt(i);
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.dee_change_amount_edittext)).setText("");
            edit.findViewById(R.id.dee_add_button).performClick();
            // One press of add on an empty change gives "+1,000".
            assertEquals("+1,000", text(edit.getCustomView(), R.id.dee_change_amount_edittext));
            // The positive button saves the planned change into the sheet.
            edit.getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // (2000 + 1000) x 2.37 = 7110, shown as "7,110".
            assertTrue(text(sheet, R.id.fde_after_cash_textview).startsWith("7,110 ("));
            assertEquals("150", text(sheet, R.id.fde_after_stock_textview));

            // Android recreates the activity, as on a rotation: the estimation keeps its rows and
            // the planned change.
            MainActivity recreated = BackupJobsTest.controller(main).recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The after-purchase cash still reading 7,110 shows that the sheet kept both its rows
            // and the planned change.
            assertTrue(text(estimationSheet(recreated), R.id.fde_after_cash_textview).startsWith("7,110 ("));
        }
    }

    /** The open estimation's window, laid out. */
    static View estimationSheet(MainActivity main) {
        // Takes the last FragmentEstimation among the added fragments. With none open, estimation
        // stays null and the next line throws.
        FragmentEstimation estimation = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentEstimation) estimation = (FragmentEstimation) f;
        // The sheet is drawn in the fragment's dialog window, so the lookup starts at that
        // window's decor view and not at the activity's.
        View sheet = estimation.getDialog().getWindow().getDecorView();
        layout(sheet);
        return sheet;
    }
}
