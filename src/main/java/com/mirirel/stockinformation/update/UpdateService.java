/*
 * Downloads changed data files and imports them into the local database, running as an Android
 * service that a screen binds to. Binding creates an UpdateHandler and posts a start message, and
 * the handler runs runUpdate on a new thread. runUpdate checks the time window and network, then
 * compares each remote file's timestamp with the stored one. It imports the changed files in
 * parallel through importOperation and importFile, broadcasts the outcome and stops the service.
 * Progress counters and downloadOk are fields that all parallel imports share and that are reset
 * at the end of each full run. While nothing is bound, progress and completion are shown as
 * notifications.
 */
package com.mirirel.stockinformation.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.Parallel;
import com.mirirel.stockinformation.dataclass.FileItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.dropbox.DropboxUpdater;
import com.mirirel.stockinformation.news.UpdateNews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A bound service that also calls startForeground when the last client unbinds mid-run, so the
 * import can finish without a screen attached.
 */
public class UpdateService extends Service {
    /**
     * Handed to clients in onBind; MyBinder.getService returns this instance, so a bound client
     * can read updating and needInit directly.
     */
    private final IBinder binder = new MyBinder();
    /**
     * Shared by the three notification methods, so a progress update after
     * showForegroundNotification edits the same builder and notification id.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * True between onBind or onRebind and onUnbind; decides whether runUpdate does any work and
     * whether progress goes to a notification.
     */
    private boolean bound = false;
    /**
     * Set only while runUpdate is running; onUnbind reads it to choose between stopping the
     * service and going foreground.
     */
    public boolean updating = false;
    /**
     * Set when the database counts as empty, an initial import is pending, or there is no network
     * with nothing to fall back on; it gates the completion notification.
     */
    public boolean needInit = false;
    private PowerManager.WakeLock wakeLock;
    /**
     * Created in onBind, so it uses the main thread's looper; runUpdate and the import operation
     * post stop and progress messages through it.
     */
    private UpdateHandler handler;

    private void acquireWakeLock() {
        // A held lock object is reused. The 5-minute timeout releases the lock even if
        // releaseWakeLock is never reached.
        if (wakeLock == null || !wakeLock.isHeld()) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        this.getClass().getCanonicalName());
                // Hold the lock for at most 5 minutes.
                wakeLock.acquire(5 * 60 * 1000);
            }
        }
    }

    /**
     * Nulling the field makes the next acquireWakeLock create a fresh lock.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Decides whether a bound run should fetch files; with checkTime false it always says yes. A
     * last timestamp of zero or below means no update has run, and a gap over 5 minutes also means
     * yes. Within 5 minutes it is still yes if a daily 15:00 or 21:00 boundary was crossed: for
     * example, last at 14:58 and now at 15:01 gives true.
     */
    public static boolean shouldUpdate(Context context, boolean checkTime) {
        long lastUpdateTime = (Long) DBHelper.getUserConfig(context, "last_update_timestamp").getKey();
        Calendar nowCal = Calendar.getInstance();
        Calendar openCal = Calendar.getInstance();
        // Today at 15:00:00.000 in the device's local time zone; closeCal below is today at
        // 21:00:00.000.
        openCal.set(openCal.get(Calendar.YEAR), openCal.get(Calendar.MONTH), openCal.get(Calendar.DAY_OF_MONTH),
                15, 0, 0);
        openCal.set(Calendar.MILLISECOND, 0);
        Calendar closeCal = Calendar.getInstance();
        closeCal.set(openCal.get(Calendar.YEAR), closeCal.get(Calendar.MONTH), closeCal.get(Calendar.DAY_OF_MONTH),
                21, 0, 0);
        closeCal.set(Calendar.MILLISECOND, 0);
        Calendar lastUpdateCal = Calendar.getInstance();
        lastUpdateCal.setTimeInMillis(lastUpdateTime);

        // Both calendars are built before these early returns but are only read by the final
        // boundary check.
        if (!checkTime)
            return true;

        if (lastUpdateTime <= 0)
            return true;

        // 5 * 60 * 1000L is five minutes in milliseconds; the L keeps the product a long.
        if ((nowCal.getTimeInMillis() - lastUpdateTime) > (5 * 60 * 1000L))
            return true;

        // If one of the time period does not updated.
        return (nowCal.after(openCal) && lastUpdateCal.before(openCal)) ||
                (nowCal.after(closeCal) && lastUpdateCal.before(closeCal));
    }

    /**
     * Stores the in-progress flag in default shared preferences so other components can read it
     * with isUpdating; runUpdate sets it at the start and clears it on both exit paths.
     */
    public static void setUpdating(Context context, boolean val) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("com.mirirel.stockinformation.updating", val).apply();
    }

    /**
     * defaultVal is returned when the flag has never been written.
     */
    public static boolean isUpdating(Context context, boolean defaultVal) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("com.mirirel.stockinformation.updating", defaultVal);
    }

    /**
     * Marks that an initial full import is pending; runUpdate treats it like an empty database,
     * and only a successful run clears it.
     */
    public static void setInitUpdating(Context context, boolean val) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("com.mirirel.stockinformation.init_updating", val).apply();
    }

    public static boolean isInitUpdating(Context context, boolean defaultVal) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("com.mirirel.stockinformation.init_updating", defaultVal);
    }

    /**
     * Each flag is true when its table has fewer rows than the threshold set in checkDBEmpty, not
     * only when it has zero rows.
     */
    public static class CheckDBEmpty {
        boolean stockEmpty = false;
        boolean financeEmpty = false;
        boolean revenueEmpty = false;
        boolean oddStockEmpty = false;
        boolean creditEmpty = false;
        boolean fundEmpty = false;

        /**
         * True only if all six tables are under their thresholds; one full table makes the
         * database count as populated.
         */
        public boolean isAllEmpty() {
            return stockEmpty && financeEmpty && revenueEmpty && oddStockEmpty && creditEmpty && fundEmpty;
        }
    }

    /**
     * Counts rows in six tables and compares each with a fixed minimum, for example 999 rows in
     * stock_table gives stockEmpty true. It is called before the download to decide on
     * initialisation and again afterwards to judge the result.
     */
    public static CheckDBEmpty checkDBEmpty(final Context context) {
        CheckDBEmpty result = new CheckDBEmpty();

        int stockCount, financeCount, revenueCount, oddStockCount, creditCount, fundCount;
        stockCount = DBHelper.countRows(context, "stock_table");
        financeCount = DBHelper.countRows(context, "stock_finance");
        revenueCount = DBHelper.countRows(context, "revenue_table");
        oddStockCount = DBHelper.countRows(context, "odd_stock_table");
        creditCount = DBHelper.countRows(context, "stock_credit_table");
        fundCount = DBHelper.countRows(context, "stock_fund_table");

        // When table is empty, reset the file timestamp.
        if (stockCount == 0)
            DBHelper.setFileTimestamp(context, "stock_table.txt", -1L);

        // These thresholds are the row counts below which a table counts as empty.
        result.stockEmpty = stockCount < 1000;
        result.financeEmpty = financeCount < 10000;
        result.revenueEmpty = revenueCount < 50000;
        result.oddStockEmpty = oddStockCount < 30000;
        result.creditEmpty = creditCount < 25000;
        result.fundEmpty = fundCount < 25000;

        return result;
    }

    /**
     * Runs one whole update on the calling thread and blocks until every file import has finished.
     * Shared-preference and field flags are set first and cleared on every exit, and the service
     * is stopped at the end whether or not anything was imported.
     */
    private void runUpdate() {
        UpdateService.setUpdating(this, true);
        sendBroadcast(new Intent("com.mirirel.stockinformation.IMPORT_START"));
        updating = true;
        boolean ok = true;

        // Keeps the CPU awake during downloads; each exit path releases it before returning.
        acquireWakeLock();

        // When unbound, checkTime is false so this returns true, but the next test still fails on
        // bound and the run ends with IMPORT_SKIP.
        boolean needUpdate = shouldUpdate(this, bound);
        if (bound && needUpdate) {
            CheckDBEmpty checkDBEmpty = checkDBEmpty(this);
            // Without network, existing data lets the screen carry on (IMPORT_SKIP). An empty
            // database or a pending initial import instead raises NEED_INIT.
            if (!GTools.checkInternetAccess(this)) {
                if (!checkDBEmpty.isAllEmpty() && !UpdateService.isInitUpdating(this, false))
                    sendBroadcast(new Intent("com.mirirel.stockinformation.IMPORT_SKIP"));
                else {
                    needInit = true;
                    sendBroadcast(new Intent("com.mirirel.stockinformation.NEED_INIT"));
                }
                // Stop the service.
                handler.sendMessage(handler.obtainMessage(102502));
                // This early return skips the counter reset at the end of the method; nothing has
                // been added to them yet at this point.
                releaseWakeLock();
                updating = false;
                UpdateService.setUpdating(this, false);
                return;
            }

            if (checkDBEmpty.isAllEmpty() || UpdateService.isInitUpdating(this, false)) {
                needInit = true;
            }

            // The map's keys are the names whose stored timestamps are compared below.
            LinkedHashMap<String, FileItem> fileMap = DropboxUpdater.fetchFileMap(this, getPackageName());
            HashMap<String, Long> fileSizeGroup = new HashMap<>();
            boolean hasFundFiles = false;
            ArrayList<KeyValuePair<String, FileItem>> keyValuePairs = new ArrayList<>();
            if (fileMap != null && fileMap.size() > 0) {
                for (String fileEntry : fileMap.keySet()) {
                    long fileTimestamp = DBHelper.getFileTimestamp(this, fileEntry);
                    FileItem fileItem = fileMap.get(fileEntry);
                    if (fileItem == null)
                        continue;
                    long dropboxFileTimestamp = fileItem.timestamp;
                    long dropboxFileSize = fileItem.length;
                    // Any difference counts as changed, older or newer, so a stored timestamp of
                    // -1 set by checkDBEmpty forces a fetch.
                    if (dropboxFileTimestamp != fileTimestamp) {
                        if (fileEntry.startsWith("stock_fund/"))
                            hasFundFiles = true;

                        // Inserts the version before the first dot, for example "stock_table.txt"
                        // with version 3 becomes "stock_table_v3.txt"; this key is what progress
                        // broadcasts show as the file name.
                        if (fileItem.version > 1) {
                            String newFileName = fileEntry.substring(0, fileEntry.indexOf(".")) +
                                    "_v" + String.valueOf(fileItem.version) + fileEntry.substring(fileEntry.indexOf("."));
                            keyValuePairs.add(new KeyValuePair<>(newFileName, fileItem));
                        } else
                            keyValuePairs.add(new KeyValuePair<>(fileEntry, fileItem));

                        String suffix = null;
                        if (fileEntry.contains("/"))
                            suffix = fileEntry.substring(0, fileEntry.indexOf('/'));
                        else if (fileEntry.contains("_"))
                            suffix = fileEntry.substring(0, fileEntry.indexOf('_'));
                        if (suffix != null) {
                            Long currentSize = fileSizeGroup.get(suffix);
                            if (currentSize != null)
                                fileSizeGroup.put(suffix, currentSize + dropboxFileSize);
                            else
                                fileSizeGroup.put(suffix, dropboxFileSize);
                        }

                        // totalCount goes up once per pair added, so it equals
                        // keyValuePairs.size() and importOperation never divides by zero.
                        totalSize += dropboxFileSize;
                        totalCount ++;
                    }
                }

                // Runs importOperation for each pair and is expected to return after all have
                // finished, since the results are read right after.
                if (keyValuePairs.size() > 0)
                    Parallel.runParallel(this, handler, keyValuePairs, importOperation);

                // New fund files make the three trade-day frequency entries out of date, so they
                // are deleted here.
                if (hasFundFiles) {
                    DBHelper.deleteFreqByName(this, DBHelper.FreqType.FOREIGN_TRADE_DAY.name());
                    DBHelper.deleteFreqByName(this, DBHelper.FreqType.DOMESTIC_TRADE_DAY.name());
                    DBHelper.deleteFreqByName(this, DBHelper.FreqType.DEALER_TRADE_DAY.name());
                }
            }

            // Counted again after the import: still empty means a maintenance or initial state,
            // which wins over a download failure.
            checkDBEmpty = checkDBEmpty(this);
            if (checkDBEmpty.isAllEmpty()) {
                ok = true;
                sendBroadcast(new Intent("com.mirirel.stockinformation.SYSTEM_MAINTAIN_NEED_INIT"));
            } else if (!downloadOk) {
                ok = false;
                sendBroadcast(new Intent("com.mirirel.stockinformation.DOWNLOAD_FAIL"));
            } else {
                ok = true;

                Intent importDoneIntent = new Intent("com.mirirel.stockinformation.IMPORT_DONE");
                importDoneIntent.putExtra("COUNT", keyValuePairs.size());
                sendBroadcast(importDoneIntent);

                // Recorded only on success, so a failed or empty run lets shouldUpdate try again
                // on the next bind.
                DBHelper.setUserConf(this, "last_update_timestamp",
                        Calendar.getInstance().getTimeInMillis(),
                        null);
            }
        } else {
            ok = true;
            sendBroadcast(new Intent("com.mirirel.stockinformation.IMPORT_SKIP"));
        }

        releaseWakeLock();

        // Stop the service.
        handler.sendMessage(handler.obtainMessage(102502));
        updating = false;
        // The done notification appears only when no screen is bound, at least one file was
        // attempted, and the run was an initialisation.
        if (!bound && (totalCount > 0) && needInit)
            showDoneNotification(ok);

        // Reset so the next run starts counting from zero; downloadOk must be true again or every
        // future import would be skipped.
        totalSize = 0;
        progressSize = 0;
        downloadOk = true;
        totalCount = 0;
        stopSelf();
        UpdateService.setUpdating(this, false);
        // News is fetched only after a successful initial import, on its own thread so this method
        // can finish.
        if (ok && UpdateService.isInitUpdating(this, false)) {
            UpdateService.setInitUpdating(this, false);
            UpdateNews updateNews = new UpdateNews(this, null, false);
            Thread updateNewsThread = new Thread(updateNews);
            updateNewsThread.start();
        }
    }

    /**
     * Total bytes of the changed files, summed in runUpdate and sent with each progress broadcast.
     */
    private long totalSize = 0;
    /**
     * Despite its name, counts finished files and not bytes.
     */
    private long progressSize = 0;
    /**
     * Cleared by the first failed import; later imports then return at once.
     */
    private boolean downloadOk = true;
    private int totalCount = 0;
    /**
     * Invoked once per changed file by Parallel.runParallel; all invocations update the counter
     * fields above.
     */
    private Parallel.Operation<KeyValuePair<String, FileItem>> importOperation = new Parallel.Operation<KeyValuePair<String, FileItem>>() {
        @Override
        public void execute(Context context, Handler handler, KeyValuePair<String, FileItem> kvPair) {
            if (!downloadOk)
                return;

            // Imports under the item's fullName, not the possibly versioned key.
            if (importFile(kvPair.getValue().fullName, kvPair.getValue().timestamp, kvPair.getValue()) == DBHelper.IMPORT_RESULT.IMPORT_RESULT_FAIL) {
                downloadOk = false;
            } else {
                progressSize++;
                // Percentage of files done, for example 3 of 8 gives 300 / 8 = 37 with integer
                // division.
                int progress = (int) (progressSize * 100 / totalCount);

                Intent intent = new Intent("com.mirirel.stockinformation.UPDATE_FILE");
                intent.putExtra("FILE", kvPair.getKey());
                intent.putExtra("PROGRESS", progress);
                intent.putExtra("TOTAL", totalCount);
                intent.putExtra("TOTAL_SIZE", totalSize);
                intent.putExtra("PROGRESS_SIZE", progressSize);
                sendBroadcast(intent);
                // Update the progress notification.
                UpdateService.this.handler.sendMessage(UpdateService.this.handler.obtainMessage(102503,
                        progress, 0, kvPair.getKey()));
            }
        }
    };

    /**
     * Tries the given name first. If the import reports failure it retries once under the
     * unversioned base name and adds the byte counts of both attempts. The file's timestamp is
     * stored under the base name after whichever attempt succeeds. A result other than DONE or
     * FAIL leaves no timestamp and returns DONE.
     */
    private DBHelper.IMPORT_RESULT importFile(String fileName, long fileTimestamp, FileItem fileItem) {
        DBHelper.IMPORT_RESULT result = DBHelper.IMPORT_RESULT.IMPORT_RESULT_DONE;
        DBHelper.IMPORT_RESULT importResult = DBHelper.importFile(this, fileName, fileItem);
        long numBytes = importResult.getByteCount();
        String baseName = fileName;
        // This strips from "_v" up to the extension: "stock_table_v3.txt" becomes
        // "stock_table.txt". Dividend names are never versioned, as in DropboxUpdater.fetchFileMap.
        if (baseName.contains("_v") && !baseName.contains("dividend"))
            baseName = fileName.substring(0, fileName.indexOf("_v")) + fileName.substring(fileName.indexOf("."));
        if (importResult == DBHelper.IMPORT_RESULT.IMPORT_RESULT_DONE)
            DBHelper.setFileTimestamp(this, baseName, fileTimestamp);
        else if (importResult == DBHelper.IMPORT_RESULT.IMPORT_RESULT_FAIL) {
            importResult = DBHelper.importFile(this, baseName, fileItem);
            numBytes += importResult.getByteCount();
            if (importResult == DBHelper.IMPORT_RESULT.IMPORT_RESULT_DONE)
                DBHelper.setFileTimestamp(this,
                        baseName,
                        fileTimestamp);
            else
                result = DBHelper.IMPORT_RESULT.IMPORT_RESULT_FAIL;
        }

        // The returned constant carries the summed byte count of every attempt.
        result.setByteCount(numBytes);
        return result;
    }

    /**
     * Called from onUnbind while a run is active so the service keeps going in the foreground; the
     * progress bar is indeterminate until the first progress message.
     */
    private void showForegroundNotification() {
        notificationBuilder = new NotificationCompat.Builder(this, Stock.NOTICE_TYPE.UPDATE.id);
        GTools.createNotificationChannel(this,
                Stock.NOTICE_TYPE.UPDATE.id,
                getString(Stock.NOTICE_TYPE.UPDATE.nameRes));
        final Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notificationBuilder.setSmallIcon(R.drawable.ic_update)
                .setContentIntent(pendingIntent)
                .setProgress(0, 0, true)
                .setContentTitle(getString(R.string.message_service_is_running))
                .setColor(ContextCompat.getColor(this, R.color.icon_background_notification));

        @SuppressWarnings("deprecation")
        Notification notification = notificationBuilder.build();
        // Replaces all flags set by the builder with only this one.
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
        // Shares its id with the progress and done notifications, so each later notify replaces
        // this one.
        startForeground(Stock.NOTICE_TYPE.UPDATE.value, notification);
    }

    /**
     * Auto-cancels on tap and reuses the update id, so it replaces any progress notification that
     * is still showing.
     */
    private void showDoneNotification(boolean success) {
        notificationBuilder = new NotificationCompat.Builder(this, Stock.NOTICE_TYPE.UPDATE.id);
        GTools.createNotificationChannel(this,
                Stock.NOTICE_TYPE.UPDATE.id,
                getString(Stock.NOTICE_TYPE.UPDATE.nameRes));
        final Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notificationBuilder.setSmallIcon(R.drawable.ic_done)
                .setContentIntent(pendingIntent)
                .setColor(ContextCompat.getColor(this, R.color.icon_background_notification));

        if (success) {
            notificationBuilder.setContentTitle(getString(R.string.message_download_is_done));
        } else {
            notificationBuilder.setContentTitle(getString(R.string.message_download_is_interrupted));
        }

        @SuppressWarnings("deprecation")
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.notify(Stock.NOTICE_TYPE.UPDATE.value, notification);
    }

    /**
     * Wraps the file name in the localised "downloading" message used as the progress notification
     * title.
     */
    public static String formatStatusText(final Context context, String fileName) {
        return context.getString(R.string.message_downloading, fileName);
    }

    /**
     * Reuses the builder from showForegroundNotification when one exists, so the running
     * foreground notification is updated in place.
     */
    private void showProgressNotification(String statusText, int progress) {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, Stock.NOTICE_TYPE.UPDATE.id);
            GTools.createNotificationChannel(this,
                    Stock.NOTICE_TYPE.UPDATE.id,
                    getString(Stock.NOTICE_TYPE.UPDATE.nameRes));
        }

        // Progress 0 shows an indeterminate bar; the second setContentTitle overrides the first,
        // so the title shows statusText.
        notificationBuilder.setSmallIcon(R.drawable.ic_update)
                .setProgress(100, progress, progress == 0)
                .setColor(ContextCompat.getColor(this, R.color.icon_background_notification))
                .setContentTitle(getString(R.string.message_service_is_running))
                .setSubText(String.format("%s%%", progress))
                .setContentTitle(statusText)
                .setVibrate((long[]) null);

        @SuppressWarnings("deprecation")
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_FOREGROUND_SERVICE;

        // Notify new notification.
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.notify(Stock.NOTICE_TYPE.UPDATE.value, notification);
    }

    private void stopForegroundNotification() {
        stopForeground(true);
    }

    /**
     * Lets a bound client reach this service object in the same process.
     */
    public class MyBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a new handler and starts a new run.
        bound = true;
        handler = new UpdateHandler(this);
        // Start the update.
        handler.sendMessage(handler.obtainMessage(102501));
        return binder;
    }

    /**
     * A returning client gets IMPORT_START again and the foreground notification is removed,
     * because progress is now sent only as broadcasts.
     */
    @Override
    public void onRebind(Intent intent) {
        sendBroadcast(new Intent("com.mirirel.stockinformation.IMPORT_START"));
        bound = true;
        stopForegroundNotification();
    }

    /**
     * Returns true so the system calls onRebind, not onBind, when a client binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (!updating)
            // If updating errors or does not do update yet, try to stop update self.
            stopService(new Intent(UpdateService.this, UpdateService.class));
        else
            // If is still updating, don't stop service and change the notification.
            showForegroundNotification();
        bound = false;
        return true;
    }

    /**
     * Only the CREDIT, FUND and FUTURE actions start a run; others and a null intent after a
     * sticky restart do nothing. Such a run is unbound, so it ends with IMPORT_SKIP.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "CREDIT":
                case "FUND":
                case "FUTURE":
                    runUpdate();
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Carries messages 102501 (start), 102503 (progress) and 102502 (stop) from the update thread
     * to the main looper.
     */
    @SuppressLint("SdCardPath")
    public static class UpdateHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a destroyed service in memory.
         */
        private WeakReference<UpdateService> serviceRef;

        public UpdateHandler(UpdateService updateService) {
            serviceRef = new WeakReference<>(updateService);
        }

        @Override
        public void handleMessage(Message msg) {
            // May be null once the service is collected; every case checks before use.
            UpdateService updateService = serviceRef.get();
            switch (msg.what) {
                // Start the update.
                case 102501:
                    // runUpdate blocks on network and database work, so it runs on a new thread
                    // rather than the handler's looper.
                    Thread importStartThread = new Thread(() -> startUpdate(updateService));
                    importStartThread.start();
                    break;
                // Update the progress notification.
                case 102503:
                    // Progress goes to the notification only while unbound; arg1 holds the
                    // percentage and obj the file name.
                    if (updateService != null && !updateService.bound) {
                        updateService.showProgressNotification(
                                UpdateService.formatStatusText(updateService, (String) msg.obj), msg.arg1);
                    }
                    break;
                // Stop the service.
                case 102502:
                    // Posted both from runUpdate's early no-network exit and from its normal end.
                    if (updateService != null)
                        updateService.stopSelf();
                    break;
            }
        }

        /**
         * Static so the thread lambda holds no reference to the handler; the null check covers a
         * cleared reference.
         */
        private static void startUpdate(UpdateService updateService) {
            if (updateService != null)
                updateService.runUpdate();
        }
    }
}
