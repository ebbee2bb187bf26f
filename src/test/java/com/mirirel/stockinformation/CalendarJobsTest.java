package com.mirirel.stockinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.calendar.FragmentCalendarPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Jobs 6 and 7: the weekly stock calendar and the new-stock list. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
    static void waitFor(BooleanSupplier condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out tall enough for every row and returns each row's texts joined by "|". */
    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** Taps row {@code index} of the list in the MaterialDialog showing now. */
    static void pickItem(int index) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        rows(dialog.getRecyclerView());
        dialog.getRecyclerView().findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calendarShowsTheWeeksEventsAndFiltersByGroup() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = AppStart.start();
            FragmentCalendarPage page = (FragmentCalendarPage) main.getSupportFragmentManager()
                    .findFragmentByTag(FragmentCalendarPage.class.getName());
            View view = page.getView();
            TextView title = view.findViewById(R.id.fcp_title_textview);
            RecyclerView list = view.findViewById(R.id.fcp_event_recyclerview);
            System.out.println("EXPLORE title " + title.getText() + " rows " + rows(list));

            // In the example data 3045 goes ex-dividend (cash and stock) on Tue 2027-01-12.
            LocalDate today = LocalDate.now(ZoneId.of("Asia/Taipei"));
            LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
            long weeks = ChronoUnit.WEEKS.between(sunday, LocalDate.of(2027, 1, 10));
            View next = view.findViewById(R.id.bf_right_imagebutton);
            ViewGroup options = view.findViewById(R.id.bf_option_container);
            for (long i = 0; i < Math.abs(weeks); i++) {
                (weeks > 0 ? next : options.getChildAt(0)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            waitFor(() -> title.getText().toString().startsWith("01/10 - 01/16"), "week of 2027-01-10");
            List<String> rows = rows(list);
            System.out.println("EXPLORE title " + title.getText() + " rows " + rows);
        }
    }
}
