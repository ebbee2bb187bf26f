/*
 * Drives settings, backup and restore, and the Dropbox account link through MainActivity's own
 * screens under Robolectric. Each test starts the app against the StubServer, opens a page with
 * DividendJobsTest.open, lays it out with ListJobsTest.relayout and taps items by their text. It
 * then waits with waitFor for the database, the folder or a preference summary to change. A
 * sign-in is simulated by setting AuthActivity.result, and DropboxApi serves Dropbox file requests
 * from a temporary folder. watchlist gives a snapshot of the groups, compared before a backup and
 * after a restore.
 */
package com.mirirel.stockinformation;

import static com.mirirel.stockinformation.DividendJobsTest.find;
import static com.mirirel.stockinformation.DividendJobsTest.open;
import static com.mirirel.stockinformation.AppStart.start;
import static com.mirirel.stockinformation.DividendJobsTest.waitFor;
import static com.mirirel.stockinformation.ListJobsTest.relayout;
import static com.mirirel.stockinformation.ListJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.core.android.AuthActivity;
import com.mirirel.stockinformation.backup.FragmentRestore;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.TradeRecord;
import com.mirirel.stockinformation.dataclass.UserStock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.dropbox.DropboxHelper;
import com.mirirel.stockinformation.settings.FragmentSettings;
import com.mirirel.stockinformation.userstock.FragmentUserStockList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import stubserver.DropboxApi;
import stubserver.StubServer;

/** Settings, backup and restore (Dropbox and local), and the Dropbox account link. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
    /**
     * Holds the folder DropboxApi uses as the account's files; a new one for each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void forgetSignIn() {
        // AuthActivity.result is static, so a sign-in left by one test would still be there for
        // the next.
        AuthActivity.result = null;
    }

    /** What the Dropbox app hands back after a sign-in (see stubs/README-dropbox.md). */
    static void signedIn() {
        Intent result = new Intent();
        result.putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:");
        result.putExtra(AuthActivity.EXTRA_ACCESS_SECRET, "test-token");
        result.putExtra(AuthActivity.EXTRA_UID, "1");
        // The extras use AuthActivity's own keys for the access token, secret and user id.
        AuthActivity.result = result;
    }

    /** Group name -> "id amount cost" of each watched stock, for groups that hold stocks. */
    static Map<String, String> watchlist(MainActivity main) {
        // A TreeMap keeps the groups sorted by name, so failing assertions print the snapshots in
        // a stable order.
        Map<String, String> list = new TreeMap<>();
        for (KeyValuePair<Long, String> group : DBHelper.getGroupList(main)) {
            StringBuilder stocks = new StringBuilder();
            // Amount and cost are cut to ints and each stock ends with ';': id 2412, amount 2000
            // and cost 100000 give "2412 2000 100000;".
            for (UserStock stock : UserStock.getUserStocks(main, group.getKey()))
                stocks.append(stock.id).append(' ').append(stock.amount.intValue()).append(' ')
                        .append(stock.cost.intValue()).append(';');
            // Groups without stocks are left out, so emptying a group changes the map.
            if (stocks.length() > 0) list.put(group.getValue(), stocks.toString());
        }
        return list;
    }

    static void grantStorageAndLocation() {
        // Granted on the shadow application, so the app's permission checks pass without showing a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Selects the newest backup in the list and restores it, then waits for the watchlist page. */
    static void restoreNewest(MainActivity main, FragmentRestore page) throws Exception {
        // Laying the page out first gives the RecyclerView child views; row 0 is taken as the
        // newest backup.
        relayout(main);
        RecyclerView list = page.getView().findViewById(R.id.fr_recyclerview);
        list.getChildAt(0).performClick();
        // Idling runs the work the row click posted before the restore text is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(page.getView(), main.getString(R.string.restore));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(FragmentUserStockList.class.getName()) != null
                && main.getSupportFragmentManager().findFragmentByTag(FragmentUserStockList.class.getName()).isVisible(),
                "the watchlist after the restore");
    }

    /** A Robolectric controller for the running (resumed) activity. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> controller(MainActivity main) {
        // The controller is built by reflection around the existing activity and its intent, then
        // marked attached and set to the RESUMED state, so that pause() and resume() start from
        // where the activity really is.
        ActivityController<MainActivity> controller = ReflectionHelpers.callConstructor(ActivityController.class,
                ReflectionHelpers.ClassParameter.from(Activity.class, main),
                ReflectionHelpers.ClassParameter.from(Intent.class, main.getIntent()));
        ReflectionHelpers.setField(controller, "attached", true);
        ReflectionHelpers.setField(controller, "currentState", ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(
                ActivityController.class.getClassLoader(), ActivityController.class.getName() + "$LifecycleState"), "RESUMED"));
        return controller;
    }

    /** The activity pauses for the sign-in and resumes after it, as Robolectric's controller does it. */
    static void resumeAfterSignIn(MainActivity main) {
        // Pause, resume and postResume run the activity's callbacks in that order, as the return
        // from the sign-in would.
        controller(main).pause().resume().postResume();
    }

    @Test
    public void settingsStoreNoticeTimeAndConfirmWifiOnly() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            MainActivity main = start();
            FragmentSettings page = open(main, R.id.nav_settings, FragmentSettings.class);
            relayout(main);
            // The preference title shows the current notice time, so the tap finds it by the
            // default text.
            tap(page.getListView(), "Notice time: 16:10");
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(9, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The time is stored as minutes since midnight: 9 x 60 + 5 = 545.
            assertEquals(9 * 60 + 5, PreferenceManager.getDefaultSharedPreferences(main).getInt("settings_notice_time", 0));
            // The title pads the hour to two digits.
            assertEquals("Notice time: 09:05", page.findPreference("settings_notice_time").getTitle().toString());

            // Picking "Wi-Fi only" in the list asks first; Yes keeps it for the data updates.
            ListPreference network = page.findPreference("settings_network_type");
            relayout(main);
            tap(page.getListView(), main.getString(R.string.pref_network_type));
            AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
            // Position 1 is the list's second entry, which is expected as the "Wi-Fi only" summary
            // and stored as network type 1.
            choices.getListView().performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, AppConfig.getNetworkType(main));
            assertEquals("Wi-Fi only", network.getSummary().toString());
        }
    }

    @Test
    public void dropboxBackupLandsInTheFolderAndRestoresTheWatchlist() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            Path dropbox = temp.newFolder("dropbox").toPath();
            // The API is routed through the same server and keeps uploaded files in the dropbox
            // folder.
            DropboxApi api = DropboxApi.start(server, dropbox);
            grantStorageAndLocation();
            MainActivity main = start();
            signedIn();
            // Adds 2412 to group 2, so the snapshot holds a row that a restore must bring back.
            DBHelper.updateUserStock(main, 2, "2412", 2000, 100000);
            Map<String, String> before = watchlist(main);

            FragmentRestore page = open(main, R.id.nav_backup_restore, FragmentRestore.class);
            // The link is made from the sign-in result once the page is open, so it is waited for
            // before the backup button is pressed.
            waitFor(() -> DropboxHelper.getInstance().isLinked(main), "the Dropbox link");
            // The right button asks first; its positive button starts the upload.
            page.getView().findViewById(R.id.bf_right_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // Counted by file name in the folder, so exactly one backup must have landed.
            waitFor(() -> backups(dropbox) == 1, "the backup file in the Dropbox folder");
            relayout(main);
            waitFor(() -> find(page.getView(), main.getString(R.string.dropbox_backup)) != null, "the listed backup");

            // While the Dropbox files can't be reached, a backup shows no "done" and a restore
            // keeps the watchlist as it is.
            server.route("content.dropboxapi.com", exchange -> exchange.sendResponseHeaders(500, -1));
            page.getView().findViewById(R.id.bf_right_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared before confirming, so a "done" toast from the first backup cannot make the
            // check below pass.
            ShadowToast.reset();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // The latest dialog after the confirm is the upload's; its closing marks the end of
            // the failed upload.
            Dialog uploading = ShadowDialog.getLatestDialog();
            waitFor(() -> !uploading.isShowing(), "the failed upload");
            assertFalse(ShadowToast.showedToast(main.getString(R.string.backup_done)));
            // The watchlist is changed after the failed backup, so a restore that did anything
            // would show up as a difference from this snapshot.
            DBHelper.removeUserStock(main, 2, "3045");
            DBHelper.updateUserStock(main, 2, "2412", 0, 0);
            Map<String, String> changed = watchlist(main);
            relayout(main);
            ((RecyclerView) page.getView().findViewById(R.id.fr_recyclerview)).getChildAt(0).performClick();
            tap(page.getView(), main.getString(R.string.restore));
            Dialog restoring = ShadowDialog.getLatestDialog();
            waitFor(() -> !restoring.isShowing(), "the failed download");
            assertEquals(changed, watchlist(main));

            // With the content host served again, the selection made above still stands and the
            // same restore is tapped once more.
            server.route("content.dropboxapi.com", api);
            tap(page.getView(), main.getString(R.string.restore));
            waitFor(() -> before.equals(watchlist(main)), "the restored watchlist");
        }
    }

    private static long backups(Path folder) {
        // A missing folder counts as no backups, so waitFor keeps polling until the folder is
        // made.
        if (!Files.isDirectory(folder)) return 0;
        try (Stream<Path> files = Files.list(folder)) {
            // Names are stockdb_ followed by four digits, five underscore-and-two-digit groups,
            // then .csv.
            return files.filter(f -> f.getFileName().toString().matches("stockdb_\\d{4}(_\\d\\d){5}\\.csv")).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void localBackupIsWrittenUnderStockinfoAndRestoresTheWatchlist() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            grantStorageAndLocation();
            MainActivity main = start();
            // Group 2 gets 4904, amount 3000 and cost 250000, before the snapshot is taken.
            DBHelper.updateUserStock(main, 2, "4904", 3000, 250000);
            Map<String, String> before = watchlist(main);
            // A trade record of a new listing goes into the backup as well.
            DBHelper.addTradeRecords(main, new TradeRecord[]{new TradeRecord("4904", GTools.todayMidnight(), "A1",
                    new BigDecimal("52.5"), 1000, 52500, 0, 20, 0, 0, 0, TradeRecord.TRADE_TYPE.NEW_STOCK, "")});

            // The app fixes its folder when the class loads; the storage root it sits in always
            // exists on a device, but Robolectric makes a new one for each test.
            new File(FragmentRestore.backupDirectory).getParentFile().mkdirs();
            FragmentRestore page = open(main, R.id.nav_backup_restore, FragmentRestore.class);
            // No confirm dialog is pressed here before the file is waited for.
            page.getView().findViewById(R.id.bf_right_button).performClick();
            File dir = new File(FragmentRestore.backupDirectory);
            waitFor(() -> backups(dir.toPath()) == 1, "the backup file under stockinfo");
            relayout(main);
            waitFor(() -> find(page.getView(), main.getString(R.string.local_backup)) != null, "the listed backup");

            // The watchlist change and the trade_record rows deleted in the dividend_notification
            // database are what the restore must bring back.
            DBHelper.removeUserStock(main, 2, null);
            main.openOrCreateDatabase("dividend_notification", 0, null).delete("trade_record", null, null);
            restoreNewest(main, page);
            assertEquals(before, watchlist(main));
            // The restored trade record keeps its order id and its NEW_STOCK type.
            TradeRecord[] records = DBHelper.getTradeRecords(main, new String[]{"4904"});
            assertEquals(1, records.length);
            assertEquals("A1", records[0].orderId);
            assertEquals(TradeRecord.TRADE_TYPE.NEW_STOCK, records[0].type);
        }
    }

    @Test
    public void dropboxAccountLinksAndUnlinksFromSettings() throws Exception {
        try (StubServer server = StubServer.start(AppStart.DATA)) {
            // The API is only routed, not kept; the folder is needed for the account details after
            // sign-in.
            DropboxApi.start(server, temp.newFolder("dropbox").toPath());
            MainActivity main = start();
            FragmentSettings page = open(main, R.id.nav_settings, FragmentSettings.class);
            relayout(main);
            // While not linked, the account preference starts the Dropbox AuthActivity.
            tap(page.getListView(), main.getString(R.string.pref_dropbox_account));
            assertEquals(AuthActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            // Sign-in returns to the app, which resumes and shows the account.
            signedIn();
            resumeAfterSignIn(main);
            // The summary changes to the account's e-mail only after the resume has read the
            // sign-in result.
            waitFor(() -> "user@example.com".equals(String.valueOf(page.findPreference("settings_dropbox_account").getSummary())),
                    "the linked account");

            relayout(main);
            // Once linked, the same preference asks to unlink; its positive button confirms.
            tap(page.getListView(), main.getString(R.string.pref_dropbox_account));
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            waitFor(() -> main.getString(R.string.unlink).equals(String.valueOf(page.findPreference("settings_dropbox_account").getSummary())),
                    "the unlinked account");
            // Unlinking must also remove the stored access token from the "prefs" preferences.
            assertTrue(main.getSharedPreferences("prefs", 0).getString("access-token", null) == null);
        }
    }
}
