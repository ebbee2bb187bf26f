package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.CalendarJobsTest.pickItem;
import static com.mirirel.stockinformation.CalendarJobsTest.rows;
import static com.mirirel.stockinformation.CalendarJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.userstock.FragmentUserStockList;
import com.mirirel.stockinformation.userstock.FragmentUserStockList.FIELD_US;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer;

/**
 * Jobs 8 to 16: the watchlist and the screens it opens. The database outlives a test in this JVM, so
 * each test puts back the stocks, groups and settings it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobsTest {
    /**
     * Starts the app; then the list's loading tasks run on the main thread, as the list's rows
     * are refilled off it and any layout in between would see them half done.
     */
    static MainActivity start() throws Exception {
        MainActivity main = AppStart.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        restore(main);
        return main;
    }

    static View openWatchlist(MainActivity main) throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_userstock_list));
        shadowOf(Looper.getMainLooper()).idle();
        View view = main.getSupportFragmentManager().findFragmentByTag(FragmentUserStockList.class.getName()).getView();
        waitFor(() -> view.findViewById(R.id.fsl_main_layout).getVisibility() == View.VISIBLE, "watchlist");
        return view;
    }

    /**
     * Waits for the list's reload: its progress dialog shows until the rows are in place. No frame
     * is drawn until the reload has told the list (a frame between would see the rows half done).
     */
    static void loaded() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowChoreographer.setPaused(true);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(false);
        waitFor(() -> !progress.isShowing(), "list reloaded");
    }

    /** Taps header option {@code index} (0 group, 1 sort, 2 add) and, in the list it opens, {@code item}. */
    static void option(View view, int index, String item) {
        ((ViewGroup) view.findViewById(R.id.bf_option_container)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (item != null) pickItem(item);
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

    /** The stock ids of the rows shown, top to bottom. */
    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (String row : rows(list)) ids.add(row.split("\\|")[0]);
        return ids;
    }

    /** The stock ids of a group in the database, in the user's order. */
    static List<String> ids(MainActivity main, long group) {
        List<UserStock> stocks = DBHelper.loadUserStocks(main, group);
        stocks.sort(Comparator.comparingInt(us -> us.index));
        List<String> ids = new ArrayList<>();
        for (UserStock us : stocks) ids.add(us.id);
        return ids;
    }

    /** A finger pressed on {@code list} at (x, y), held {@code holdMs}, moved by (dx, dy) and lifted. */
    static void drag(RecyclerView list, float x, float y, long holdMs, float dx, float dy) {
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: no endless drag scrolling
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs + 16));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Back to the list's first settings (all groups, by id), which an earlier test may have changed. */
    static void restore(MainActivity main) {
        DBHelper.setUserConf(main, "KEY_USER_LIST_SORT_TYPE", 0L, null);
        DBHelper.setUserConf(main, "KEY_USER_LIST_SELECT_GRUOP", -1L, null);
    }

    @Test
    public void watchlistListsSortsFiltersAndOpensAStock() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = start();
            View view = openWatchlist(main);
            RecyclerView list = view.findViewById(R.id.fsl_stock_recyclerview);
            TextView count = view.findViewById(R.id.fsl_stock_count_textview);
            // All groups: the seeded telecom stocks by id, each with its group and latest quote.
            assertEquals(Arrays.asList("2412", "3045", "4904"), ids(list));
            assertTrue(rows(list).get(0), rows(list).get(0).startsWith("2412|示範電信|Telecom|15.12|▼ 0.42|"));
            assertEquals("3 stocks", count.getText().toString());

            // Sort by price: highest first; picking it again turns the order round.
            option(view, 1, "Price");
            loaded();
            assertEquals(Arrays.asList("3045", "4904", "2412"), ids(list));
            option(view, 1, "Price");
            loaded();
            assertEquals(Arrays.asList("2412", "4904", "3045"), ids(list));
            assertEquals(3L, (long) DBHelper.getUserConfig(main, "KEY_USER_LIST_SORT_TYPE").getKey());

            // A row opens the stock at its institutional-trades tab.
            clickable(list.getChildAt(2)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment container = main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
            assertEquals("3045", container.getArguments().getString("STOCK"));
            assertEquals("TAG_FUND_FRAGMENT", container.getArguments().getString("INIT_PAGE"));
            ((FragmentContainer) container).dismiss();

            // The group button: the seeded default group is empty.
            option(view, 0, "My stocks");
            loaded();
            assertEquals("0 stocks", count.getText().toString());
            assertTrue(ids(list).isEmpty());
        }
    }

    @Test
    public void addDialogAddsAStockToTheShownGroup() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = start();
            long telecom = DBHelper.getGroupIdByName(main, "Telecom");
            View view = openWatchlist(main);
            RecyclerView list = view.findViewById(R.id.fsl_stock_recyclerview);
            option(view, 0, "Telecom");
            loaded();
            option(view, 2, null);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            EditText box = dialog.getCustomView().findViewById(R.id.dss_edittext);
            RecyclerView found = dialog.getCustomView().findViewById(R.id.dss_recyclerview);
            box.setText("1"); // 100 matches or more: none listed
            assertEquals(0, rows(found).size());
            box.setText("1101");
            assertEquals(1, rows(found).size());
            assertTrue(rows(found).get(0), rows(found).get(0).startsWith("1101\n範例水泥|"));

            clickable(found.getChildAt(0)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("The stock was added", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("2412", "3045", "4904", "1101"), ids(main, telecom));
            loaded();
            assertEquals(Arrays.asList("1101", "2412", "3045", "4904"), ids(list));
            // A second tap only says it is there already.
            clickable(found.getChildAt(0)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("The stock is already in the list", ShadowToast.getTextOfLatestToast());
            assertEquals(4, ids(main, telecom).size());
            DBHelper.removeUserStock(main, telecom, "1101");
        }
    }

    @Test
    public void swipeRemovesARowAndDragReordersThem() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = start();
            long telecom = DBHelper.getGroupIdByName(main, "Telecom");
            View view = openWatchlist(main);
            RecyclerView list = view.findViewById(R.id.fsl_stock_recyclerview);
            option(view, 0, "Telecom");
            loaded();
            option(view, 1, "User order");
            loaded();
            assertEquals("Hold and drag a stock to reorder it", ShadowToast.getTextOfLatestToast());

            // Hold the first row, then drag it down below the second.
            View first = list.getChildAt(0);
            drag(list, 100, first.getTop() + first.getHeight() / 2f, 900, 0, first.getHeight() * 1.3f);
            assertEquals(Arrays.asList("3045", "2412", "4904"), ids(main, telecom));
            waitFor(() -> ids(list).equals(Arrays.asList("3045", "2412", "4904")), "rows in the dragged order");

            // Swipe the first row left: Cancel keeps it, Delete removes it from the group.
            drag(list, 250, first.getHeight() / 2f, 0, -300, 0);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> ids(list).equals(Arrays.asList("3045", "2412", "4904")), "row kept");
            assertFalse(confirm.isShowing());
            assertEquals(3, ids(main, telecom).size());
            drag(list, 250, first.getHeight() / 2f, 0, -300, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            loaded();
            assertEquals(Arrays.asList("2412", "4904"), ids(list));
            assertEquals(Arrays.asList("2412", "4904"), ids(main, telecom));
            DBHelper.addUserStock(main, telecom, "3045");
        }
    }

    @Test
    public void settingsShowAndHideRowFields() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = start();
            View view = openWatchlist(main);
            RecyclerView list = view.findViewById(R.id.fsl_stock_recyclerview);
            menu(view, 3);
            ListView fields = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals("Price", rows(fields).get(1)); // laid out, its boxes take the saved settings
            assertTrue(rows(list).get(0).contains("|15.12|"));

            // Price off: the quotes leave the rows; fund off: the fund header gives up its place.
            fields.performItemClick(null, 1, 1);
            fields.performItemClick(null, 3, 3);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(AppConfig.isUserStockBlockEnabled(main, FIELD_US.PRICE));
            assertFalse(rows(list).get(0), rows(list).get(0).contains("15.12"));
            assertEquals(View.INVISIBLE, view.findViewById(R.id.fsl_fund_layout).getVisibility());
            fields.performItemClick(null, 1, 1);
            fields.performItemClick(null, 3, 3);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AppConfig.isUserStockBlockEnabled(main, FIELD_US.PRICE));
            assertTrue(rows(list).get(0).contains("|15.12|"));
            assertEquals(View.VISIBLE, view.findViewById(R.id.fsl_fund_layout).getVisibility());
        }
    }

    @Test
    public void exportMailsTheListsPrices() throws Exception {
        try (StubServer server = StubServer.start(Paths.get("stubs/data"))) {
            MainActivity main = start();
            View view = openWatchlist(main);
            menu(view, 4);
            pickItem("Export price data");
            MaterialDialog mail = (MaterialDialog) ShadowDialog.getLatestDialog();
            EditText address = (EditText) mail.getCustomView();
            address.setText("");
            assertFalse(mail.getActionButton(DialogAction.POSITIVE).isEnabled());
            address.setText("me@example.com");
            mail.getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent chooser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals("15.12\n252.04\n228.75\n", send.getStringExtra(Intent.EXTRA_TEXT));
            String subject = send.getStringExtra(Intent.EXTRA_SUBJECT);
            assertTrue(subject, subject.startsWith("Export price data ") && subject.endsWith(" - All"));
            assertEquals("me@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals("me@example.com", DBHelper.getUserConfig(main, "KEY_RECENT_EMAIL").getValue());
        }
    }
}

