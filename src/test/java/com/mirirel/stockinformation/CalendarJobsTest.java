/*
 * Robolectric tests drive the running app's weekly calendar and new-stock list against a
 * StubServer serving AppStart.DATA, tapping views as a user would and reading back what the rows
 * and counters show. waitFor pumps the main looper until a condition holds. rows lays a list out
 * and flattens each row's visible texts into one string, which collect gathers depth-first.
 * pickItem chooses an entry in whichever MaterialDialog opened last. Each test opens the server in
 * try-with-resources, so it closes even when an assertion fails.
 */
package com.mirirel.stockinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.calendar.FragmentCalendarPage;
import com.mirirel.stockinformation.calendar.FragmentNewStock;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The weekly stock calendar and the new-stock list. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    /**
     * Polls for up to 20 seconds of wall-clock time. Each round advances the Robolectric main
     * looper by 20 ms of virtual time, so delayed runnables run, then sleeps 20 ms of real time so
     * background threads can post their results back. Once time runs out it throws an
     * AssertionError naming what was awaited.
     */
    static void waitFor(BooleanSupplier condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets animations end too
            Thread.sleep(20);
        }
        // One last idle runs whatever the final poll posted, so callers see settled views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out tall enough for every row and returns each row's texts joined by "|". */
    static List<String> rows(ViewGroup list) {
        // The exact 40000-pixel height makes the RecyclerView bind and attach far more rows than a
        // screen would, so getChildCount covers the whole list at these sizes, top to bottom.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            // A row whose visible texts are "3045", a name and a label becomes "3045|name|label",
            // which lets the tests match its leading fields with startsWith.
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped along with its whole subtree, so text from collapsed
        // parts of a row never appears.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing, so a row string never holds an empty field between two "|".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Taps the row showing {@code item} in the list of the MaterialDialog showing now. */
    static void pickItem(String item) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The position in the dialog's item list is also the adapter position. An item that is not
        // listed gives -1, no view holder is found, and the tap throws a NullPointerException.
        int index = dialog.getItems().indexOf(item);
        // Laying the dialog's list out first creates its view holders; before layout,
        // findViewHolderForAdapterPosition finds none.
        rows(dialog.getRecyclerView());
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        // Idling runs the click's callbacks, so the dialog closes and the page reloads before the
        // caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Steps the calendar to the week of a known ex-dividend date, checks that week's events, then
     * narrows them to the Telecom group and follows a row to the stock page.
     */
    @Test
    public void calendarShowsTheWeeksEventsAndFiltersByGroup() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            FragmentCalendarPage page = (FragmentCalendarPage) main.getSupportFragmentManager()
                    .findFragmentByTag(FragmentCalendarPage.class.getName());
            View view = page.getView();
            TextView title = view.findViewById(R.id.fcp_title_textview);
            RecyclerView list = view.findViewById(R.id.fcp_event_recyclerview);

            ViewGroup options = view.findViewById(R.id.bf_option_container);
            options.getChildAt(1).performClick(); // the group button: all stocks
            // "All" clears any stored group choice, so every stock's events appear.
            pickItem("All");

            // In the example data 3045 goes ex-dividend (cash and stock) on the Tuesday five weeks
            // after the anchor's week (and 2412 on the Sunday before, which the calendar leaves out).
            LocalDate exDate = AppStart.ANCHOR.with(DayOfWeek.MONDAY).plusDays(36);
            // The page opens on the current week in Taipei time, so the week steps are counted
            // from today's date there, not from the anchor.
            LocalDate today = LocalDate.now(ZoneId.of("Asia/Taipei"));
            // getDayOfWeek().getValue() is 1 for Monday through 7 for Sunday, and % 7 turns Sunday
            // into 0. A Wednesday (3) steps back 3 days to the Sunday that starts its week, and a
            // Sunday stays put.
            LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
            // exDate is a Tuesday, so exDate minus 2 days is the Sunday starting its week. Between
            // two Sundays WEEKS.between is an exact count, and it is negative when that week is
            // already past.
            long weeks = ChronoUnit.WEEKS.between(sunday, exDate.minusDays(2));
            View next = view.findViewById(R.id.bf_right_imagebutton);
            // Each tap moves one week: forward with the right image button, back with the first
            // option button, for as many taps as the count's absolute value.
            for (long i = 0; i < Math.abs(weeks); i++) {
                (weeks > 0 ? next : options.getChildAt(0)).performClick();
                // Idling after every tap lets the page apply one week before the next tap.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The title runs from the week's Sunday (exDate minus 2) to its Saturday (exDate plus
            // 4).
            String week = AppStart.format(exDate.minusDays(2), "MM/dd") + " - " + AppStart.format(exDate.plusDays(4), "MM/dd");
            // The title only shows the new range once the page has moved, so the wait is on the
            // title and not on the list.
            waitFor(() -> title.getText().toString().startsWith(week), "week of " + week);
            List<String> rows = rows(list);
            // A day header row holds nothing but its formatted date, so indexOf finds it, and the
            // row after it is that day's first event.
            String day = AppStart.format(exDate, "yyyy-MM-dd EEE");
            int header = rows.indexOf(day);
            assertTrue(rows.toString(), header >= 0);
            // Both of 3045's ex-dates on that day share one row, with their labels joined by a
            // comma.
            assertTrue(rows.get(header + 1), rows.get(header + 1).startsWith(
                    "3045|範例通訊|Cash dividend ex-date, Stock dividend ex-date|"));
            // More than three rows means that under "All" the week holds more than the single
            // ex-date day and its one event.
            assertTrue(rows.size() > 3);

            // The group button: the seeded telecom group (2412, 3045, 4904) leaves 3045 alone.
            options.getChildAt(1).performClick();
            pickItem("Telecom");
            // Exactly two rows: the ex-date day's header and 3045's event.
            waitFor(() -> rows(list).size() == 2, "telecom events only");
            assertEquals(day, rows(list).get(0));
            assertTrue(rows(list).get(1).startsWith("3045|"));
            // The choice is stored as the group's id in the user config under the key the page
            // reads.
            assertEquals(DBHelper.getGroupIdByName(main, "Telecom"),
                    (long) DBHelper.getUserConfig(main, "KEY_CALENDAR_SELECT_GRUOP").getKey());

            // "more" on a row opens the stock's page at its dividend tab.
            list.getChildAt(1).findViewById(R.id.ici_more_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The stock page is a fragment tagged "CONTAINER"; its arguments name the stock and
            // the tab it shows first.
            Fragment container = main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
            assertEquals("3045", container.getArguments().getString("STOCK"));
            assertEquals("TAG_DIVIDEND_FRAGMENT", container.getArguments().getString("INIT_PAGE"));
            ((FragmentContainer) container).dismiss();
            // Writes -2 back to the stored calendar group after the test has checked the Telecom
            // id.
            DBHelper.setUserConf(main, "KEY_CALENDAR_SELECT_GRUOP", -2L, null);
        }
    }

    /**
     * Opens the new-stock list from the calendar, checks its rows and summary counts, taps an
     * unlisted and a listed stock, then goes back.
     */
    @Test
    public void newStockListCountsPricesAndOpensListedStocks() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = AppStart.start();
            View calendar = main.getSupportFragmentManager()
                    .findFragmentByTag(FragmentCalendarPage.class.getName()).getView();
            ViewGroup options = calendar.findViewById(R.id.bf_option_container);
            ((TextView) options.getChildAt(2)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The list page is found by its class name used as the fragment tag.
            View view = main.getSupportFragmentManager().findFragmentByTag(FragmentNewStock.class.getName()).getView();
            TextView all = view.findViewById(R.id.fns_all_textview);
            // The total stays empty until the list has loaded.
            waitFor(() -> all.getText().length() > 0, "new-stock list");
            // Six offerings, newest first; only 6915 trades already (64.34, below its 93.2 offer).
            RecyclerView list = view.findViewById(R.id.fns_newstock_recyclerview);
            List<String> rows = rows(list);
            // Six rows, one per offering, because the list has no header rows.
            assertEquals(6, rows.size());
            assertTrue(rows.get(0), rows.get(0).startsWith("6915|通電路|初上市|Offer price: $93.2|$64.34(below offer)|"));
            // "--" stands where a stock that does not trade yet would show its price.
            assertTrue(rows.get(5), rows.get(5).startsWith("6910|示例新創0|初上市|Offer price: $110.2|--|"));
            // Of the 6 offerings, 5 have no price, 0 trade above their offer and 1 trades below
            // it.
            assertEquals("6", all.getText().toString());
            assertEquals("5", ((TextView) view.findViewById(R.id.fns_no_price_textview)).getText().toString());
            assertEquals("0 (0%)", ((TextView) view.findViewById(R.id.fns_higher_textview)).getText().toString());
            // Percentages are taken of all six: 1 / 6 = 16.7%, which shows as 17%, and 0 / 6 shows
            // as 0%.
            assertEquals("1 (17%)", ((TextView) view.findViewById(R.id.fns_lower_textview)).getText().toString());

            // A stock not yet public opens nothing; a listed one opens its price tab.
            list.getChildAt(5).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(main.getSupportFragmentManager().findFragmentByTag("CONTAINER"));
            list.getChildAt(0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment container = main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
            assertEquals("6915", container.getArguments().getString("STOCK"));
            // A listed new stock opens on its price tab rather than the dividend tab the calendar
            // uses.
            assertEquals("TAG_PRICE_FRAGMENT", container.getArguments().getString("INIT_PAGE"));
            ((FragmentContainer) container).dismiss();

            // Back returns to the calendar.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // isShown is true only when the view and all of its ancestors are visible and attached
            // to a window.
            assertTrue(calendar.isShown());
        }
    }
}
