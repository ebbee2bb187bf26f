/*
 * Starts the app the ways a user does, from the launcher on an empty database, with data, and from
 * shared text. It checks the drawer header's stock search and business-indicator lights, the
 * indicator dialog and its link, and how the drawer, back presses and notices work together. Tests
 * with data run the stub server only while the app starts. The offline tests run with no server at
 * all, and launchWithoutData does the splash-to-main handoff and binds the update service by hand.
 */
package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.BackgroundJobsTest.waitFor;
import static com.mirirel.stockinformation.StockPageJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.mirirel.stockinformation.calendar.FragmentCalendarPage;
import com.mirirel.stockinformation.dataclass.BIndicator;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.fund.FragmentFundTrade;
import com.mirirel.stockinformation.indicator.BusinessIndicator;
import com.mirirel.stockinformation.update.Receiver;
import com.mirirel.stockinformation.update.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The start, the header of the drawer and the drawer itself, as a user meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
    /**
     * The application under test, used for strings, colours, preferences and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** No server runs, so the update's connectivity check fails with nothing imported yet. */
    @Test
    public void offlineFirstStartAsksToCheckNetworkThenCloses() throws Exception {
        MainActivity main = launchWithoutData(true);
        waitFor(() -> dialogSays(R.string.message_check_network));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button of the network dialog finishes the main activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void headerSearchSuggestsAndOpensStock() throws Exception {
        MainActivity main = startWithData();
        SearchView search = header(main).findViewById(R.id.nhm_stock_edittext);
        // Typing without submitting fills the suggestion cursor with STOCK, NAME and PRICE
        // columns. The price must differ from the unavailable placeholder.
        search.setQuery("2412", false);
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        assertTrue(suggestions.moveToFirst());
        assertEquals("2412", suggestions.getString(suggestions.getColumnIndex("STOCK")));
        assertEquals(Stock.getName(main, "2412"), suggestions.getString(suggestions.getColumnIndex("NAME")));
        assertNotEquals(app.getString(R.string.value_unavailable), suggestions.getString(suggestions.getColumnIndex("PRICE")));

        // Submitting opens the stock's container on its fund page and stores the id as the recent
        // stock list.
        search.setQuery("2412", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensStock(main, "2412");
        assertEquals("2412", DBHelper.getUserConfig(main, "KEY_RECENT_STOCK_LIST").getValue());
    }

    @Test
    public void sharedTextOpensStock() throws Exception {
        startWithData();
        // startWithData fills the database first. The share then builds a second MainActivity
        // whose intent carries 3045 as its text.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "3045")
                .setClassName(app, MainActivity.class.getName());
        MainActivity shared = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensStock(shared, "3045");
    }

    /**
     * From the start on the example data, the header shows the newest score's lights; its dialog
     * shows the year's scores with their months and lights, and the items with their arrows.
     */
    @Test
    public void businessIndicatorDialogLinksToIndicatorDatabase() throws Exception {
        // The expected scores come from the same file the stub server serves for the indicator, so
        // the test follows the example data.
        BIndicator reply = new Gson().fromJson(new String(Files.readAllBytes(AppStart.DATA.resolve("index.ndc.gov.tw/lightscore")),
                StandardCharsets.UTF_8), BIndicator.class);
        MainActivity main = startWithData();
        LinearLayout row = header(main).findViewById(R.id.nhm_score_layout);
        waitFor(() -> row.getChildCount() > 0);
        // The header shows only the newest score, the last of line.
        assertScores(Arrays.copyOfRange(reply.line, reply.line.length - 1, reply.line.length), row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.business_indicator), dialog.getTitleView().getText().toString());
        assertScores(reply.line, (LinearLayout) dialog.findViewById(R.id.dbs_score_layout));
        RecyclerView items = (RecyclerView) dialog.findViewById(R.id.dbs_recyclerview);
        items.layout(0, 0, items.getWidth(), 2000);   // tall enough for every item, as on a larger screen
        // The dialog's items follow the order of the reply's right values.
        List<BIndicator.IndexItem> right = new ArrayList<>(reply.right.values());
        assertEquals(right.size(), items.getChildCount());
        for (int i = 0; i < right.size(); i++) {
            BIndicator.IndexItem.MonthValue[] d = right.get(i).d;
            // Each item compares its two newest monthly values. Equal ones show one number and no
            // image, while 3 then 4 would show "3→4" with an image.
            int previous = d[d.length - 2].n, newest = d[d.length - 1].n;
            assertEquals(right.get(i).trans, text(items.getChildAt(i), R.id.ist_textview1));
            assertEquals(previous == newest ? "" + previous : previous + "→" + newest, text(items.getChildAt(i), R.id.ist_textview2));
            assertEquals(previous != newest, ((ImageView) items.getChildAt(i).findViewById(R.id.ist_imageview)).getDrawable() != null);
        }

        // The neutral button starts the web activity with the indicator site's address and AD set
        // to false.
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://index.ndc.gov.tw/m/zh_tw", web.getStringExtra("URL"));
        assertFalse(web.getBooleanExtra("AD", true));
    }

    @Test
    public void drawerOpensPageAndBackReturnsToDrawer() throws Exception {
        MainActivity main = startWithData();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A fund notice is posted first so the test can show that opening the fund trade page
        // clears it.
        Receiver.showNotice(main, Stock.NOTICE_TYPE.FUND);
        assertNotNull(shadowOf(manager).getNotification(Stock.NOTICE_TYPE.FUND.value));
        DrawerLayout drawer = main.findViewById(R.id.am_drawer_layout);
        // The app starts with the drawer open.
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ((NavigationView) main.findViewById(R.id.am_nav_view)).getMenu().performIdentifierAction(R.id.nav_big_fund_trade, 0);
        // settle lets the drawer finish closing before its state is read.
        settle(drawer);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentFundTrade.class.getName()).isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentCalendarPage.class.getName()).isHidden());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(manager).getNotification(Stock.NOTICE_TYPE.FUND.value));

        // The first back press reopens the drawer instead of leaving. Only a second one, with the
        // drawer open, finishes the activity.
        main.onBackPressed();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private MainActivity startWithData() throws Exception {
        // The server closes as soon as start returns, so anything fetched later fails as if
        // offline.
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            return AppStart.start();
        }
    }

    /** Offline, the header shows the stored score, whether NEXT is still ahead (no fetch) or has passed (the fetch fails). */
    @Test
    public void businessIndicatorHeaderShowsStoredScoreWhenNotFetched() throws Exception {
        // Two rounds with the stored list "17,40": NEXT one day (86,400,000 ms) ahead, and NEXT at
        // 1, long past. Both show 17 first and leave NEXT unchanged.
        for (long next : new long[]{System.currentTimeMillis() + 86_400_000L, 1}) {
            app.getSharedPreferences(BIndicator.KEY_BI_PREF, 0).edit().putString("LIST", "17,40").putLong("NEXT", next).commit();
            LinearLayout row = header(launchWithoutData(false)).findViewById(R.id.nhm_score_layout);
            waitFor(() -> row.getChildCount() > 0);
            assertEquals("17", text(row, R.id.ibi_score_textview));
            assertEquals(next, app.getSharedPreferences(BIndicator.KEY_BI_PREF, 0).getLong("NEXT", 0));
        }
    }

    /** The row shows these scores in this order, each with its month and its two lights. */
    private void assertScores(BIndicator.Score[] line, LinearLayout row) throws Exception {
        assertEquals(line.length, row.getChildCount());
        // x is parsed as year-month and shown as its short month name. lightsForValue gives two
        // lights per score, which colour the up and down views.
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM"), label = new SimpleDateFormat("MMM");
        for (int i = 0; i < line.length; i++) {
            View score = row.getChildAt(i);
            BusinessIndicator.LightType[] lights = BusinessIndicator.LightType.lightsForValue(line[i].y);
            assertEquals(String.valueOf(line[i].y), text(score, R.id.ibi_score_textview));
            assertEquals(label.format(month.parse(line[i].x)), text(score, R.id.ibi_month_textview));
            assertEquals(app.getColor(lights[0].colorRes), ((ColorDrawable) score.findViewById(R.id.ibi_up_view).getBackground()).getColor());
            assertEquals(app.getColor(lights[1].colorRes), ((ColorDrawable) score.findViewById(R.id.ibi_down_view).getBackground()).getColor());
        }
    }

    private static View header(MainActivity main) {
        // The drawer's search field and score row sit in its first header view.
        return ((NavigationView) main.findViewById(R.id.am_nav_view)).getHeaderView(0);
    }

    private static void assertOpensStock(MainActivity main, String id) {
        Fragment container = main.getSupportFragmentManager().findFragmentByTag("CONTAINER");
        assertNotNull("no stock page", container);
        assertEquals(id, container.getArguments().getString("STOCK"));
        // Both the search and a shared text open the stock on its fund page.
        assertEquals("TAG_FUND_FRAGMENT", container.getArguments().getString("INIT_PAGE"));
    }

    /** Lets the drawer's slide finish, as the frames drawn meanwhile would. */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock a second runs the drawer's animation steps. computeScroll then
        // applies its final position, and the last idle runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The launcher's start as AppStart does it, on an empty database, leaving the update to run
     * (or not) and returning at once.
     */
    private MainActivity launchWithoutData(boolean runUpdate) {
        // The launcher intent goes to SplashActivity. The intent the splash then starts is used to
        // build MainActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // A bind to UpdateService gets this binder of the service created here, so the app talks
        // to it inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class), service.new MyBinder());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Only with runUpdate is onBind called, with the intent the app passed when it started the
        // service.
        if (runUpdate)
            service.onBind(shadowOf(app).getNextStartedService());
        return main;
    }

    private boolean dialogSays(int text) {
        // Checks the newest dialog. It must be a showing MaterialDialog whose content text equals
        // the given string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog).getContentView() != null
                && app.getString(text).equals(((MaterialDialog) dialog).getContentView().getText().toString());
    }
}
