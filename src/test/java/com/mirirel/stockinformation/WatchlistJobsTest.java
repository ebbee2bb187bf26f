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
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fragment.FragmentContainer;
import com.mirirel.stockinformation.userstock.FragmentStockGrid;
import com.mirirel.stockinformation.userstock.FragmentStockSummary;
import com.mirirel.stockinformation.userstock.FragmentUserStockEdit;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer;

/**
 * The watchlist and the screens it opens. The database file can outlive a test in
 * this JVM, so each test starts by putting back the seeded watchlist.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobsTest {
    /**
     * Starts the app; then the list's loading tasks run on the main thread, as the list's rows
     * are refilled off it and a layout in between would see them half done.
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

    /** Waits for the list's reload: its progress dialog shows until the rows are in place. */
    static void loaded() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * A finger pressed on {@code list} at (x, y), held {@code holdMs}, moved by (dx, dy) and
     * lifted. Frames come only as the clock moves while a row is dragged: its scrolling would
     * otherwise repeat without end.
     */
    static void drag(RecyclerView list, float x, float y, long holdMs, float dx, float dy) {
        ShadowChoreographer.setPaused(holdMs > 0);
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes {@code row} to the left and returns the confirmation it brings up. */
    static AlertDialog swipe(RecyclerView list, View row) throws Exception {
        drag(list, 250, row.getTop() + row.getHeight() / 2f, 0, -300, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), "swiped");
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Back to the seeded watchlist (My stocks empty, Telecom with 2412, 3045 and 4904 unheld and
     * in that order, no other group) shown whole, by id, with every field, whatever an earlier
     * test left.
     */
    static void restore(MainActivity main) {
        DBHelper.setUserConf(main, "KEY_USER_LIST_SORT_TYPE", 0L, null);
        DBHelper.setUserConf(main, "KEY_USER_LIST_SELECT_GRUOP", -1L, null);
        for (FIELD_US field : FIELD_US.values()) AppConfig.setUserStockBlockEnabled(main, field, true);
        long telecom = DBHelper.getGroupIdByName(main, "Telecom");
        long mine = DBHelper.getGroupIdByName(main, "My stocks");
        for (KeyValuePair<Long, String> group : DBHelper.getGroupList(main))
            if (group.getKey() != telecom && group.getKey() != mine) DBHelper.removeGroup(main, group.getKey());
        DBHelper.removeUserStock(main, mine, null);
        List<String> seeded = Arrays.asList("2412", "3045", "4904");
        for (String id : ids(main, telecom)) if (!seeded.contains(id)) DBHelper.removeUserStock(main, telecom, id);
        for (String id : seeded) {
            if (!ids(main, telecom).contains(id)) DBHelper.addUserStock(main, telecom, id);
            DBHelper.updateUserStock(main, telecom, id, 0, 0);
        }
        List<UserStock> stocks = DBHelper.loadUserStocks(main, telecom); // by id
        for (int i = 0; i < stocks.size(); i++) stocks.get(i).index = i;
        DBHelper.updateStockIndices(main, stocks);
    }

    @Test
    public void watchlistListsSortsFiltersAndOpensAStock() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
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
        try (StubServer server = StubServer.start(AppStart.DATA)) {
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
        }
    }

    @Test
    public void swipeRemovesARowAndDragReordersThem() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            long telecom = DBHelper.getGroupIdByName(main, "Telecom");
            View view = openWatchlist(main);
            RecyclerView list = view.findViewById(R.id.fsl_stock_recyclerview);
            option(view, 0, "Telecom");
            loaded();

            // Swipe the first row left: Cancel keeps it, Delete removes it from the group.
            View first = list.getChildAt(0);
            AlertDialog confirm = swipe(list, first);
            confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(() -> ids(list).equals(Arrays.asList("2412", "3045", "4904")), "row kept");
            assertFalse(confirm.isShowing());
            assertEquals(3, ids(main, telecom).size());
            swipe(list, first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            loaded();
            assertEquals(Arrays.asList("3045", "4904"), ids(list));
            assertEquals(Arrays.asList("3045", "4904"), ids(main, telecom));

            // In the user's order, hold the first row, then drag it down below the second.
            option(view, 1, "User order");
            loaded();
            assertEquals("Hold and drag a stock to reorder it", ShadowToast.getTextOfLatestToast());
            List<String> dragged = Arrays.asList(ids(list).get(1), ids(list).get(0));
            drag(list, 100, first.getHeight() / 2f, 900, 0, first.getHeight() * 1.3f);
            assertEquals(dragged, ids(main, telecom));
            waitFor(() -> ids(list).equals(dragged), "rows in the dragged order");
        }
    }

    @Test
    public void settingsShowAndHideRowFields() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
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
        try (StubServer server = StubServer.start(AppStart.DATA)) {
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
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("15.12\n252.04\n228.75\n", send.getStringExtra(Intent.EXTRA_TEXT));
            String subject = send.getStringExtra(Intent.EXTRA_SUBJECT);
            assertTrue(subject, subject.startsWith("Export price data ") && subject.endsWith(" - All"));
            assertEquals("me@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals("me@example.com", DBHelper.getUserConfig(main, "KEY_RECENT_EMAIL").getValue());
        }
    }

    /** For each card of the grid, the values its chart {@code chartId} plots, data set after data set. */
    static List<String> plotted(RecyclerView cards, int chartId) {
        List<String> out = new ArrayList<>();
        rows(cards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            ChartData<?> data = ReflectionHelpers.getField(cards.getChildAt(i).findViewById(chartId), "mData");
            List<String> values = new ArrayList<>();
            for (DataSet<?> set : data.getDataSets())
                for (Entry e : set.getValues()) values.add(String.valueOf(e.getY()));
            out.add(String.join(" ", values));
        }
        return out;
    }

    /** The dialog of the dialog fragment of type {@code type} showing now. */
    static Dialog dialogOf(MainActivity main, Class<?> type) {
        return ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get()).getDialog();
    }

    @Test
    public void editorAddsMovesAndDeletesStocks() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            long telecom = DBHelper.getGroupIdByName(main, "Telecom");
            long mine = DBHelper.getGroupIdByName(main, "My stocks");
            View view = openWatchlist(main);
            option(view, 0, "Telecom");
            loaded();
            menu(view, 0);
            Dialog editor = dialogOf(main, FragmentUserStockEdit.class);
            RecyclerView groups = editor.findViewById(R.id.fue_stock_group_recyclerview);
            RecyclerView stocks = editor.findViewById(R.id.fue_userstock_recyclerview);
            RecyclerView candidates = editor.findViewById(R.id.fue_candidate_recyclerview);
            Button move = editor.findViewById(R.id.fue_move_button);
            assertEquals(Arrays.asList("My stocks", "Telecom"), rows(groups));
            assertEquals(Arrays.asList("2412|示範電信", "3045|範例通訊", "4904|樣本網通"), rows(stocks));

            // Search opens candidates; a tap adds one to the group shown (Telecom, as in the list).
            ((EditText) editor.findViewById(R.id.fue_input_edittext)).setText("1101");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList("1101|範例水泥|$356.21"), rows(candidates));
            clickable(candidates.getChildAt(0)).performClick();
            waitFor(() -> rows(stocks).size() == 4, "1101 added");
            assertEquals(Arrays.asList("2412", "3045", "4904", "1101"), ids(main, telecom));

            // Check it and move it to My stocks.
            clickable(stocks.getChildAt(ids(stocks).indexOf("1101"))).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Move (1)", move.getText().toString());
            move.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            pickItem("My stocks");
            assertEquals(Arrays.asList("2412", "3045", "4904"), ids(main, telecom));
            assertEquals(Arrays.asList("1101"), ids(main, mine));

            // Show My stocks, check 1101 and delete it, confirmed.
            clickable(groups.getChildAt(0)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            clickable(stocks.getChildAt(0)).performClick();
            editor.findViewById(R.id.fue_delete_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ids(main, mine).isEmpty());
            assertEquals(1L, (long) DBHelper.getUserConfig(main, "com.mirirel.stockinformation.UPDATE_STOCK_LIST").getKey());
        }
    }

    @Test
    public void stockGridShowsChartsAndOpensStocks() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            View view = openWatchlist(main);
            menu(view, 1);
            Dialog grid = dialogOf(main, FragmentStockGrid.class);
            // From here tasks run off the main thread, as the price charts' download must.
            ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            RecyclerView cards = grid.findViewById(R.id.fsg_recyclerview);
            // Dividend tab first: a card per listed stock, a bar per year of dividends.
            assertEquals(Arrays.asList("2412 示範電信", "3045 範例通訊", "4904 樣本網通"), rows(cards));
            assertEquals(2, plotted(cards, R.id.isgb_barchart).get(0).split(" ").length);
            // EPS tab: a bar a quarter of the three years that 2412's eight quarters touch.
            grid.findViewById(R.id.fsg_eps_textview).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> bars = Arrays.asList(plotted(cards, R.id.isgb_barchart).get(0).split(" "));
            assertEquals(12, bars.size());
            assertTrue(bars.toString(), bars.containsAll(Arrays.asList("4.84", "4.46", "4.74", "5.26", "4.87", "4.4", "3.55", "4.17")));
            // Profit tab: gross, operating and net margins of 2412's eight quarters, oldest first.
            grid.findViewById(R.id.fsg_profit_textview).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("37.5 25.41 8.89 41.04 20.6 16.4 28.55 26.59 29.22 5.87 26.98 -8.06 5.15 14.7 -2.44 3.98 "
                    + "24.34 28.1 -2.64 12.46 -3.06 8.61 -6.84 17.27", plotted(cards, R.id.isgl_linechart).get(0));

            // On the revenue tab a card opens its stock at the revenue page.
            grid.findViewById(R.id.fsg_revenue_textview).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            rows(cards);
            cards.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment container = main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
            assertEquals("3045", container.getArguments().getString("STOCK"));
            assertEquals("TAG_REVENUE_FRAGMENT", container.getArguments().getString("INIT_PAGE"));
        }
    }

    @Test
    public void gridCardMoreEditsTheStocksGroups() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            long mine = DBHelper.getGroupIdByName(main, "My stocks");
            View view = openWatchlist(main);
            menu(view, 1);
            RecyclerView cards = dialogOf(main, FragmentStockGrid.class).findViewById(R.id.fsg_recyclerview);
            rows(cards);
            cards.getChildAt(0).findViewById(R.id.isgb_more_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MaterialDialog groups = (MaterialDialog) ShadowDialog.getLatestDialog();
            RecyclerView boxes = (RecyclerView) groups.getCustomView();
            assertEquals(Arrays.asList("My stocks", "Telecom"), rows(boxes));
            CheckBox myStocks = boxes.getChildAt(0).findViewById(R.id.ic_checkbox);
            assertFalse(myStocks.isChecked());
            assertTrue(((CheckBox) boxes.getChildAt(1).findViewById(R.id.ic_checkbox)).isChecked());
            // A box per group adds 2412 to it or takes it out.
            myStocks.performClick();
            assertEquals(Arrays.asList("2412"), ids(main, mine));
            myStocks.performClick();
            assertTrue(ids(main, mine).isEmpty());

            // "New group" makes a group holding 2412.
            groups.getActionButton(DialogAction.NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
            ((EditText) add.getCustomView().findViewById(R.id.fge_group_edittext)).setText("Watch");
            add.getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            long watch = DBHelper.getGroupIdByName(main, "Watch");
            assertEquals(Arrays.asList("2412"), ids(main, watch));
            DBHelper.removeGroup(main, watch);
        }
    }

    @Test
    public void compareTableListsEachStocksFigures() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            View view = openWatchlist(main);
            menu(view, 2);
            ViewGroup cells = dialogOf(main, FragmentStockSummary.class).findViewById(R.id.fcl_stock_recyclerview);
            waitFor(() -> rows(cells).size() > 10, "table filled");
            // Row after row, 7 figures a stock: EPS and gross margin (a year before / latest
            // quarter), revenue YoY, price change over 1 week, 1 and 3 months (they depend on
            // today's date), big holders (the example data has one week of them).
            List<String> texts = rows(cells);
            assertEquals(Arrays.asList("2412|示範電信|15.12", "3045|範例通訊|252.04", "4904|樣本網通|228.75"),
                    texts.subList(21, 24));
            assertEquals(Arrays.asList("5.26 / 4.17", "41 / 26.6", "22.24%"), texts.subList(0, 3));
            assertEquals(Arrays.asList("1.88 / 1.26", "22.4 / 49.5", "-28.79%"), texts.subList(7, 10));
            for (String change : texts.subList(3, 6))
                assertTrue(change, change.matches("-?\\d+\\.\\d\\d%"));
        }
    }
}
