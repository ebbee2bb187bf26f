/*
 * Handles scheduled alarm broadcasts and system time, boot and connectivity broadcasts, runs the
 * matching data check and then re-arms the next alarm through StockCalendar. For fund, credit and
 * open-interest data, each check first looks in the local database for rows dated today at
 * midnight GMT+8. If none exist, a hidden background task reads the Dropbox file map, imports the
 * remote file when its timestamp differs from the stored one, and checks the database again. Each
 * check reports true or false to a TaskComplete callback, and the reschedule helpers turn false
 * into an incremented retry count. showNotice builds the per-type notifications from
 * StockCalendar's schedule message; separate builders cover article and morning price-list
 * notifications.
 */
package com.mirirel.stockinformation.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.mirirel.stockinformation.MainActivity;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.TaiwanStockApplication;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.CommonAsyncTask;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.FileItem;
import com.mirirel.stockinformation.dataclass.FutureItem;
import com.mirirel.stockinformation.dataclass.NotificationItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.dataclass.StockJson;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.dropbox.DropboxUpdater;
import com.mirirel.stockinformation.news.UpdateNews;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every method is static except the receiver entry points, so the check and notice methods can
 * also be called from elsewhere with any Context and callback.
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Switching on a null String throws NullPointerException, so intents without an action are
        // dropped here before reaching the switch.
        if (intent == null || intent.getAction() == null) return;

        handleAction(context, intent, intent.getAction());
    }

    private void handleAction(Context context, Intent intent, String action) {
        // The first alarm carries no RETRY extra and reads as 0. The value is captured once and
        // shared by the check and by its reschedule lambda, so both see the same attempt number.
        int retry = intent.getIntExtra("RETRY", 0);
        switch (action) {
            case "com.mirirel.stockinformation.ACTION_STOCK_NOTICE_EVENT":
                // Stock events and news ignore the callback result and always re-arm the same way.
                // Fund, credit and open interest pass the retry count so a failed attempt can be
                // rescheduled as a retry.
                notifyStockEvent(context, (result) -> rescheduleStockEvent(context, result));
                break;
            case "com.mirirel.stockinformation.ACTION_FUND_NOTICE_EVENT":
                checkFundNotice(context, retry, (result) -> rescheduleFund(context, retry, result));
                break;
            case "com.mirirel.stockinformation.ACTION_NEWS_NOTICE_EVENT":
                updateNews(context, false, (result) -> rescheduleNews(context, result));
                break;
            case "com.mirirel.stockinformation.ACTION_CREDIT_NOTICE_EVENT":
                checkCreditNotice(context, retry, (result) -> rescheduleCredit(context, retry, result));
                break;
            case "com.mirirel.stockinformation.ACTION_OPEN_INTEREST_NOTICE_EVENT":
                checkFutureNotice(context, retry, (result) -> rescheduleFuture(context, retry, result));
                break;
            // The test action only posts a notice through showNotice and schedules nothing
            // afterwards.
            case "com.mirirel.stockinformation.ACTION_TEST_EVENT":
                showNotice(context, Stock.NOTICE_TYPE.TEST);
                break;
            // Time zone change, time set and boot share one block by falling through. Every alarm
            // is re-armed, and fund, credit and future restart with retry 0.
            case "android.intent.action.TIMEZONE_CHANGED":
            case "android.intent.action.TIME_SET":
                //reschedule alarm when device reboot
            case Intent.ACTION_BOOT_COMPLETED:
                StockCalendar.setStockEventSchedule(context);
                StockCalendar.setFundSchedule(context, 0);
                StockCalendar.setCreditSchedule(context, 0);
                StockCalendar.setFutureSchedule(context, 0);
                StockCalendar.setNewsSchedule(context);
                break;
            // On a connectivity change only the news alarm is re-armed, and only while the network
            // is reported connected; a disconnect changes nothing.
            case ConnectivityManager.CONNECTIVITY_ACTION:
                if (GTools.isNetworkConnected(context)) {
                    StockCalendar.setNewsSchedule(context);
                }
                break;
        }
    }

    /**
     * The result is ignored, so the next stock-event alarm is set whether or not the notice was
     * shown.
     */
    private static void rescheduleStockEvent(Context context, Boolean result) {
        StockCalendar.setStockEventSchedule(context);
    }

    /**
     * Success resets the retry count and failure increments it. For example, a failed attempt with
     * retry 2 schedules retry 3. The checks report true once retry reaches 5, so the count then
     * returns to 0 and a new cycle begins.
     */
    private static void rescheduleFund(Context context, int retry, Boolean result) {
        StockCalendar.setFundSchedule(context, result ? 0 : retry + 1);
    }

    /**
     * Same retry rule as the fund schedule: true resets to 0, false passes retry + 1.
     */
    private static void rescheduleCredit(Context context, int retry, Boolean result) {
        StockCalendar.setCreditSchedule(context, result ? 0 : retry + 1);
    }

    /**
     * Same retry rule for the open-interest schedule; the count only grows while checkFutureNotice
     * reports false, which happens for retries 0 to 4.
     */
    private static void rescheduleFuture(Context context, int retry, Boolean result) {
        StockCalendar.setFutureSchedule(context, result ? 0 : retry + 1);
    }

    /**
     * News is re-armed unconditionally; the news check has no retry counter.
     */
    private static void rescheduleNews(Context context, Boolean result) {
        StockCalendar.setNewsSchedule(context);
    }

    /**
     * Reports true if today's open-interest item is already stored or gets imported now. If it is
     * still missing it reports false for retries below 5 and true at 5 or above, which ends the
     * retry chain.
     */
    public static void checkFutureNotice(Context context, int retry, Interfaces.TaskComplete taskComplete) {
        //check if open interest already existed
        Calendar calendar = GTools.todayMidnightGmt8();
        // When today's item is already in the database the notice is shown straight away and no
        // download happens. showNotice still skips the notice if this schedule was already
        // notified.
        FutureItem futureItem = DBHelper.getFutureItem(context, calendar);
        if (futureItem != null) {
            showNotice(context, Stock.NOTICE_TYPE.OPEN_INTEREST);
            if (taskComplete != null) {
                taskComplete.onDone(true);
            }
            return;
        }

        //load from dropbox and notice if open-interest item refreshed
        CommonAsyncTask asyncTask = new CommonAsyncTask(null, CommonAsyncTask.TYPE.HIDE, new CommonAsyncTask.OnTaskWithResult() {
            @Override
            public void onCompleted(Object object) {
               // The cast relies on loadFutureItem returning a FutureItem or null.
               handleFuture((FutureItem) object);
            }

            @Override
            public Object onExecute(Handler handler) {
                // Network and import work run inside the background task, and a null return means
                // nothing new was imported for today.
                return loadFutureItem(handler);
            }

            public void handleFuture(FutureItem futureItem) {
                if (futureItem != null) {
                    showNotice(context, Stock.NOTICE_TYPE.OPEN_INTEREST);
                    if (taskComplete != null) {
                        taskComplete.onDone(true);
                    }
                } else {
                    // Retries 0 to 4 report false so the alarm is re-armed as a retry. From retry
                    // 5 on, true is reported without a notice, and the next schedule starts from
                    // 0.
                    if (retry < 5) {
                        if (taskComplete != null) {
                            taskComplete.onDone(false);
                        }
                    } else {
                        if (taskComplete != null) {
                            taskComplete.onDone(true);
                        }
                    }
                }
            }

            // Returns today's item only when a newer remote file was imported and that import
            // produced a row for today. Every other path returns null, including a missing map, a
            // missing key or an unchanged timestamp.
            public FutureItem loadFutureItem(Handler handler) {
                //get dropbox file
                LinkedHashMap<String, FileItem> dropboxItems = DropboxUpdater.fetchFileMap(context, context.getPackageName());
                // The map may be null, for example when the file list could not be fetched. That
                // case and a missing file both fall through to null.
                if (dropboxItems != null && dropboxItems.containsKey("zip_future_option.ztxt")) {
                    Long futureTimestamp = dropboxItems.get("zip_future_option.ztxt").timestamp;
                    final long localFileTimestamp = DBHelper.getFileTimestamp(context, "zip_future_option.ztxt");
                    // The boxed remote Long is unboxed for this comparison, so the values are
                    // compared numerically. Equal timestamps mean the file was already imported,
                    // so the import is skipped.
                    if (localFileTimestamp != futureTimestamp) {
                        //import file from dropbox
                        DBHelper.IMPORT_RESULT importResult = DBHelper.importFile(context, dropboxItems.get("zip_future_option.ztxt").fullName, dropboxItems.get("zip_future_option.ztxt"));

                        //if got future item then update timestamp
                        FutureItem futureItem = DBHelper.getFutureItem(context, calendar);
                        if (importResult == DBHelper.IMPORT_RESULT.IMPORT_RESULT_DONE && futureItem != null) {
                            //update latest local file timestamp
                            DBHelper.setFileTimestamp(context, "zip_future_option.ztxt", futureTimestamp);
                            return futureItem;
                        }
                    }
                }

                // Null leads handleFuture into the retry branch.
                return null;
            }
        });
        asyncTask.execute();
    }

    /**
     * Same flow as the open-interest check, but for credit trades. Here the background task
     * returns nothing, so onComplete queries the database again to decide the outcome.
     */
    public static void checkCreditNotice(Context context, int retry, Interfaces.TaskComplete taskComplete) {
        //check if credit open interest already existed
        Calendar calendar = GTools.todayMidnightGmt8();
        // Passing the same calendar as both range ends limits the query to today's midnight GMT+8.
        if (DBHelper.getCreditTrades(context, calendar, calendar).size() > 0) {
            showNotice(context, Stock.NOTICE_TYPE.CREDIT);
            if (taskComplete != null) {
                taskComplete.onDone(true);
            }
            return;
        }

        //load from dropbox and notice if credit item refreshed
        CommonAsyncTask asyncTask = new CommonAsyncTask(null, CommonAsyncTask.TYPE.HIDE, new CommonAsyncTask.OnTask() {
            @Override
            public void onComplete() {
                // The import result is not passed over from execute, so success here means only
                // that today's credit rows now exist, whoever wrote them.
                if (DBHelper.getCreditTrades(context, calendar, calendar).size() > 0) {
                    showNotice(context, Stock.NOTICE_TYPE.CREDIT);
                    if (taskComplete != null) {
                        taskComplete.onDone(true);
                    }
                } else {
                    // Below 5 retries, failure reports false and leads to a retry. At 5 or above
                    // it reports true so the chain stops.
                    if (retry < 5) {
                        if (taskComplete != null) {
                            taskComplete.onDone(false);
                        }
                    } else {
                        if (taskComplete != null) {
                            taskComplete.onDone(true);
                        }
                    }
                }
            }

            @Override
            public void execute(Handler handler) {
                //get dropbox file
                LinkedHashMap<String, FileItem> dropboxItems = DropboxUpdater.fetchFileMap(context, context.getPackageName());
                // The file name is built from year and month in GMT+8, so every day of one month
                // maps to the same remote file. The time zone is set explicitly so that the device
                // zone cannot shift the month near its boundaries.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
                String dateString = dateFormat.format(calendar.getTime());

                // The remote map is keyed by this relative path, made of folder, six-digit month
                // and file extension.
                final String indexFileName = "credit/" + dateString + ".ztxt";
                if (dropboxItems != null && dropboxItems.containsKey(indexFileName)) {
                    Long creditTimestamp = dropboxItems.get(indexFileName).timestamp;
                    final long localFileTimestamp = DBHelper.getFileTimestamp(context, indexFileName);
                    // An unchanged remote timestamp means the monthly file was already imported,
                    // so nothing is downloaded. onComplete then finds today's rows missing unless
                    // they were there before.
                    if (localFileTimestamp != creditTimestamp) {
                        //import file from dropbox
                        DBHelper.IMPORT_RESULT importResult = DBHelper.importFile(context, dropboxItems.get(indexFileName).fullName, dropboxItems.get(indexFileName));

                        //if imported then update timestamp
                        if (importResult == DBHelper.IMPORT_RESULT.IMPORT_RESULT_DONE) {
                            //update latest local file timestamp
                            DBHelper.setFileTimestamp(context, indexFileName, creditTimestamp);
                        }
                    }
                }
            }
        });
        asyncTask.execute();
    }

    /**
     * A null callback is allowed and simply means the result is not reported.
     */
    private static void invokeComplete(Interfaces.TaskComplete taskComplete, boolean result) {
        if (taskComplete != null) {
            taskComplete.onDone(result);
        }
    }

    /**
     * The news update runs on a new plain thread, not on the async task helper. Its result goes to
     * the caller's callback through invokeComplete, so a null callback is allowed. The receiver
     * always passes force as false.
     */
    public static void updateNews(Context context, boolean force, Interfaces.TaskComplete taskComplete) {
        UpdateNews newsUpdater = new UpdateNews(context, null, force, (result) -> invokeComplete(taskComplete, result));
        Thread thread = new Thread(newsUpdater);
        thread.start();
    }

    /**
     * Same flow as the credit check for fund trades. The database returns an array here, so
     * emptiness is tested by length.
     */
    public static void checkFundNotice(Context context, int retry, Interfaces.TaskComplete taskComplete) {
        //check if fund item already existed
        Calendar calendar = GTools.todayMidnightGmt8();
        // Today's fund rows already exist, so the notice is attempted and true is reported without
        // any download.
        if (DBHelper.getFundTrades(context, calendar, calendar).length > 0) {
            showNotice(context, Stock.NOTICE_TYPE.FUND);
            if (taskComplete != null) {
                taskComplete.onDone(true);
            }
            return;
        }

        //download and notice if fund item refreshed
        CommonAsyncTask asyncTask = new CommonAsyncTask(null, CommonAsyncTask.TYPE.HIDE, new CommonAsyncTask.OnTask() {

            @Override
            public void onComplete() {
                // The database is queried again after the background import, and the retry rule
                // matches the other checks: false below retry 5, otherwise true.
                if (DBHelper.getFundTrades(context, calendar, calendar).length > 0) {
                    showNotice(context, Stock.NOTICE_TYPE.FUND);
                    if (taskComplete != null) {
                        taskComplete.onDone(true);
                    }
                } else {
                    if (retry < 5) {
                        if (taskComplete != null) {
                            taskComplete.onDone(false);
                        }
                    } else {
                        if (taskComplete != null) {
                            taskComplete.onDone(true);
                        }
                    }
                }
            }

            @Override
            public void execute(Handler handler) {
                //get dropbox file
                LinkedHashMap<String, FileItem> dropboxItems = DropboxUpdater.fetchFileMap(context, context.getPackageName());
                // Fund files are also monthly, under the fund folder, with the month formatted in
                // GMT+8.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
                String dateString = dateFormat.format(calendar.getTime());

                final String indexFileName = "fund/" + dateString + ".ztxt";
                if (dropboxItems != null && dropboxItems.containsKey(indexFileName)) {
                    Long creditTimestamp = dropboxItems.get(indexFileName).timestamp;
                    final long localFileTimestamp = DBHelper.getFileTimestamp(context, indexFileName);
                    // The import is skipped when the stored timestamp already equals the remote
                    // one.
                    if (localFileTimestamp != creditTimestamp) {
                        //import file from dropbox
                        DBHelper.IMPORT_RESULT importResult = DBHelper.importFile(context, dropboxItems.get(indexFileName).fullName, dropboxItems.get(indexFileName));

                        //if imported then update timestamp
                        if (importResult == DBHelper.IMPORT_RESULT.IMPORT_RESULT_DONE) {
                            //update latest local file timestamp
                            DBHelper.setFileTimestamp(context, indexFileName, creditTimestamp);
                        }
                    }
                }
            }
        });
        asyncTask.execute();
    }

    /**
     * The message key holds strings by position: 0 title, 1 text, 2 an integer count, 3 expanded
     * text and 4 an action label. Only the first two are required, and the value is the schedule
     * time. Fund, credit and open interest store the last notified time per type and skip older or
     * equal times. News and stock events have no such check.
     */
    public static void showNotice(Context context, Stock.NOTICE_TYPE type) {
        // The message is fetched before the type is known to be enabled; a disabled type returns
        // right after.
        KeyValuePair<ArrayList<String>, Calendar> message = StockCalendar.getScheduleMessage(context, type);

        if (type == Stock.NOTICE_TYPE.FUND) {
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.FUND)) return;

            //check if notified already
            KeyValuePair<Long, String> lastNotice = DBHelper.getUserConfig(context, "KEY_NOTICE_FUND_TIMESTAMP");
            // A missing stored value becomes -1, which turns off the duplicate check below.
            long notifiedTimestamp = (lastNotice != null && lastNotice.getKey() != null) ? lastNotice.getKey() : -1;
            long newTimestamp = (message != null && message.getValue() != null) ? message.getValue().getTimeInMillis() : -1;
            // Example: stored 5000 and new 5000 or 4000 returns here, while new 6000 continues. A
            // stored value of zero or less never blocks. A missing message gives -1, so it is
            // skipped whenever a positive time is stored.
            if (notifiedTimestamp > 0 && newTimestamp <= notifiedTimestamp) return;

            //set latest timestamp
            DBHelper.setUserConf(context, "KEY_NOTICE_FUND_TIMESTAMP", newTimestamp, null);

            //show notice when not notified before
            if (message != null && message.getKey().size() > 1) {
                NotificationCompat.Builder builder = GTools.buildNotification(context, type.id, message.getKey().get(0), message.getKey().get(1), false);

                if (message.getKey().size() > 2) {
                    // Element 2 must be a decimal integer string; Integer.parseInt throws
                    // NumberFormatException otherwise.
                    int titleNumber = Integer.parseInt(message.getKey().get(2));
                    // getQuantityString picks the plural form for titleNumber and also formats the
                    // number into the text.
                    builder.setSubText(context.getResources().getQuantityString(R.plurals.event, titleNumber, titleNumber));
                }
                if (message.getKey().size() > 3) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getKey().get(3)));
                }
                if (message.getKey().size() > 4) {
                    // Adds a labelled action with no intent attached.
                    builder.addAction(0, message.getKey().get(4), null);
                }
                builder.setSmallIcon(R.drawable.ic_big_fund_white);

                Intent notifyIntent = new Intent(context, MainActivity.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The notice type enum goes in as a Serializable extra so MainActivity can tell
                // which page the notification belongs to.
                notifyIntent.putExtra("INIT_PAGE", type);
                // Using the type's value as request code keeps one pending intent per type, and
                // FLAG_CANCEL_CURRENT replaces the old one so its extras are refreshed.
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, type.value, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.setContentIntent(notifyPendingIntent);
                builder.setColor(ContextCompat.getColor(context, R.color.icon_background_notification));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The channel is created with the type's id and name before notify posts to it.
                GTools.createNotificationChannel(context, type.id, context.getString(type.nameRes));
                if (notificationManager != null) {
                    Notification notification = builder.build();
                    // FLAG_ONLY_ALERT_ONCE lets a re-post under the same id update silently
                    // instead of alerting again.
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    // The notification id is the type's value, so a newer notice replaces the
                    // earlier one of the same type.
                    notificationManager.notify(type.value, notification);
                }

                TaiwanStockApplication.logNotice(R.string.big_fund_trade);
            }
        } else if (type == Stock.NOTICE_TYPE.CREDIT) {
            // Same steps as the fund branch with its own stored key and icon. This is the only
            // branch that also sets high priority.
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.CREDIT)) return;

            //check if notified already
            KeyValuePair<Long, String> lastNotice = DBHelper.getUserConfig(context, "KEY_NOTICE_CREDIT_TIMESTAMP");
            long notifiedTimestamp = (lastNotice != null && lastNotice.getKey() != null) ? lastNotice.getKey() : -1;
            long newTimestamp = (message != null && message.getValue() != null) ? message.getValue().getTimeInMillis() : -1;
            if (notifiedTimestamp > 0 && newTimestamp <= notifiedTimestamp) return;

            //set latest timestamp
            DBHelper.setUserConf(context, "KEY_NOTICE_CREDIT_TIMESTAMP", newTimestamp, null);

            //show notice when not notified before
            if (message != null && message.getKey().size() > 1) {
                NotificationCompat.Builder builder = GTools.buildNotification(context, type.id, message.getKey().get(0), message.getKey().get(1), false);

                if (message.getKey().size() > 2) {
                    int titleNumber = Integer.parseInt(message.getKey().get(2));
                    builder.setSubText(context.getResources().getQuantityString(R.plurals.event, titleNumber, titleNumber));
                }
                if (message.getKey().size() > 3) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getKey().get(3)));
                }
                if (message.getKey().size() > 4) {
                    builder.addAction(0, message.getKey().get(4), null);
                }
                builder.setSmallIcon(R.drawable.ic_credit_trade_white);

                Intent notifyIntent = new Intent(context, MainActivity.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notifyIntent.putExtra("INIT_PAGE", type);
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, type.value, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.setContentIntent(notifyPendingIntent);
                // PRIORITY_HIGH is set only for credit notices; the other types keep the builder's
                // default priority.
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setColor(ContextCompat.getColor(context, R.color.icon_background_notification));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                GTools.createNotificationChannel(context, type.id, context.getString(type.nameRes));
                if (notificationManager != null) {
                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    notificationManager.notify(type.value, notification);
                }

                TaiwanStockApplication.logNotice(R.string.credit_trade);
            }

        } else if (type == Stock.NOTICE_TYPE.OPEN_INTEREST) {
            // Open-interest branch: same duplicate check as fund, stored under its own key so each
            // type is tracked separately.
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.OPEN_INTEREST)) return;

            //check if notified already
            KeyValuePair<Long, String> lastNotice = DBHelper.getUserConfig(context, "KEY_NOTICE_FUTURE_TIMESTAMP");
            long notifiedTimestamp = (lastNotice != null && lastNotice.getKey() != null) ? lastNotice.getKey() : -1;
            long newTimestamp = (message != null && message.getValue() != null) ? message.getValue().getTimeInMillis() : -1;
            if (notifiedTimestamp > 0 && newTimestamp <= notifiedTimestamp) return;

            //set latest timestamp
            DBHelper.setUserConf(context, "KEY_NOTICE_FUTURE_TIMESTAMP", newTimestamp, null);

            //show notice when not notified before
            if (message != null && message.getKey().size() > 1) {
                NotificationCompat.Builder builder = GTools.buildNotification(context, type.id, message.getKey().get(0), message.getKey().get(1), false);

                if (message.getKey().size() > 2) {
                    int titleNumber = Integer.parseInt(message.getKey().get(2));
                    builder.setSubText(context.getResources().getQuantityString(R.plurals.event, titleNumber, titleNumber));
                }
                if (message.getKey().size() > 3) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getKey().get(3)));
                }
                if (message.getKey().size() > 4) {
                    builder.addAction(0, message.getKey().get(4), null);
                }
                builder.setSmallIcon(R.drawable.ic_future_white);

                Intent notifyIntent = new Intent(context, MainActivity.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notifyIntent.putExtra("INIT_PAGE", type);
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, type.value, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.setContentIntent(notifyPendingIntent);
                builder.setColor(ContextCompat.getColor(context, R.color.icon_background_notification));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                GTools.createNotificationChannel(context, type.id, context.getString(type.nameRes));
                if (notificationManager != null) {
                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    notificationManager.notify(type.value, notification);
                }

                TaiwanStockApplication.logNotice(R.string.open_interest);
            }

        } else if (type == Stock.NOTICE_TYPE.STOCK_NEWS) {
            // News notices have no stored timestamp, so every call with a valid message posts
            // again and replaces the previous one under the same id.
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.STOCK_NEWS)) return;

            if (message != null && message.getKey().size() > 1) {
                NotificationCompat.Builder builder = GTools.buildNotification(context, type.id, message.getKey().get(0), message.getKey().get(1), false);

                if (message.getKey().size() > 2) {
                    int titleNumber = Integer.parseInt(message.getKey().get(2));
                    builder.setSubText(context.getResources().getQuantityString(R.plurals.event, titleNumber, titleNumber));
                }
                if (message.getKey().size() > 3) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getKey().get(3)));
                }
                if (message.getKey().size() > 4) {
                    builder.addAction(0, message.getKey().get(4), null);
                }
                builder.setSmallIcon(R.drawable.ic_news_white);

                Intent notifyIntent = new Intent(context, MainActivity.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notifyIntent.putExtra("INIT_PAGE", type);
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, type.value, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.setContentIntent(notifyPendingIntent);
                builder.setColor(ContextCompat.getColor(context, R.color.icon_background_notification));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                GTools.createNotificationChannel(context, type.id, context.getString(type.nameRes));
                if (notificationManager != null) {
                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    notificationManager.notify(type.value, notification);
                }

                TaiwanStockApplication.logNotice(R.string.stock_news);
            }
        } else if (type == Stock.NOTICE_TYPE.STOCK_EVENT) {
            // Stock-event notices also skip the duplicate check and reuse the news icon; only the
            // channel, id and log label differ.
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.STOCK_EVENT)) return;

            if (message != null && message.getKey().size() > 1) {
                NotificationCompat.Builder builder = GTools.buildNotification(context, type.id, message.getKey().get(0), message.getKey().get(1), false);

                if (message.getKey().size() > 2) {
                    int titleNumber = Integer.parseInt(message.getKey().get(2));
                    builder.setSubText(context.getResources().getQuantityString(R.plurals.event, titleNumber, titleNumber));
                }
                if (message.getKey().size() > 3) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.getKey().get(3)));
                }
                if (message.getKey().size() > 4) {
                    builder.addAction(0, message.getKey().get(4), null);
                }
                builder.setSmallIcon(R.drawable.ic_news_white);

                Intent notifyIntent = new Intent(context, MainActivity.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                notifyIntent.putExtra("INIT_PAGE", type);
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, type.value, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                builder.setContentIntent(notifyPendingIntent);
                builder.setColor(ContextCompat.getColor(context, R.color.icon_background_notification));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                GTools.createNotificationChannel(context, type.id, context.getString(type.nameRes));
                if (notificationManager != null) {
                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    notificationManager.notify(type.value, notification);
                }

                TaiwanStockApplication.logNotice(R.string.stock_calendar);
            }
        }
    }

    /**
     * The result is always true, because the stock-event alarm does not retry whether or not a
     * notice was posted.
     */
    public static void notifyStockEvent(Context context, Interfaces.TaskComplete taskComplete) {
        showNotice(context, Stock.NOTICE_TYPE.STOCK_EVENT);
        if (taskComplete != null) {
            taskComplete.onDone(true);
        }
    }

    /**
     * One row per displayed stock, with columns in the order name, change, price and change
     * percent. The four rows cap how many stocks the morning notice can show.
     */
    private static final int[][] stockRowViewIds = {
            {R.id.nsl_stock1_name_textview, R.id.nsl_stock1_diff_textview, R.id.nsl_stock1_price_textview, R.id.nsl_stock1_ratio_textview},
            {R.id.nsl_stock2_name_textview, R.id.nsl_stock2_diff_textview, R.id.nsl_stock2_price_textview, R.id.nsl_stock2_ratio_textview},
            {R.id.nsl_stock3_name_textview, R.id.nsl_stock3_diff_textview, R.id.nsl_stock3_price_textview, R.id.nsl_stock3_ratio_textview},
            {R.id.nsl_stock4_name_textview, R.id.nsl_stock4_diff_textview, R.id.nsl_stock4_price_textview, R.id.nsl_stock4_ratio_textview},
    };

    /**
     * Posts one article notice whose title serves as headline, expanded text and action label. No
     * INIT_PAGE extra is added, so the tap intent names no page.
     */
    public static void showArticleNotice(Context context, NotificationItem notificationItem) {
        if (notificationItem == null) return;

        NotificationCompat.Builder builder = GTools.buildNotification(context, Stock.NOTICE_TYPE.ARTICLE.id, notificationItem.title, notificationItem.content, false);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationItem.title));
        builder.addAction(0, notificationItem.title, null);
        builder.setSmallIcon(R.drawable.baseline_fiber_new_white_48);

        Intent notifyIntent = new Intent(context, MainActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The fixed ARTICLE request code and FLAG_CANCEL_CURRENT mean each new article notice
        // replaces the previous pending intent.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, Stock.NOTICE_TYPE.ARTICLE.value, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(notifyPendingIntent);
        builder.setColor(ContextCompat.getColor(context, R.color.icon_background_notification));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        GTools.createNotificationChannel(context, Stock.NOTICE_TYPE.ARTICLE.id, context.getString(Stock.NOTICE_TYPE.ARTICLE.nameRes));
        if (notificationManager != null) {
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(Stock.NOTICE_TYPE.ARTICLE.value, notification);
        }
    }

    /**
     * Nothing is posted for a null or empty list. Otherwise the first up to four results fill a
     * custom layout, and the notification is posted under the MORNING id.
     */
    public static void showMorningNotice(Context context, ArrayList<StockJson> results) {
        //show stock names and prices in a custom notification
        if (results != null && !results.isEmpty()) {
            NotificationCompat.Builder builder = GTools.buildTickerNotification(context, Stock.NOTICE_TYPE.MORNING.id, true);
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_stock_list);

            //set decimal format
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.00;-#,##0.00");
            // A change always shows its sign: 1.5 becomes +1.50, -1.5 becomes -1.50, and zero uses
            // the positive pattern, +0.00.
            DecimalFormat diffDecimalFormat = new DecimalFormat("+#,##0.00;-#,##0.00");
            // The percentage uses a white up triangle for zero or positive values and a white down
            // triangle for negatives in place of a sign. For example, -0.75 is shown as a down
            // triangle and 0.75, and a percent sign is appended below.
            DecimalFormat diffPerDecimalFormat = new DecimalFormat("\u25B3#,##0.00;\u25BD#,##0.00");

            //update time
            remoteViews.setTextViewText(R.id.nsl_update_textview, App.formatDateTime(results.get(0).update));
            //stock row
            for (int i = 0; i < Math.min(stockRowViewIds.length, results.size()); i++) {
                remoteViews.setTextViewText(stockRowViewIds[i][0], results.get(i).name);
                remoteViews.setTextViewText(stockRowViewIds[i][1], diffDecimalFormat.format(results.get(i).diff));
                remoteViews.setTextViewText(stockRowViewIds[i][2], decimalFormat.format(results.get(i).price));
                remoteViews.setTextViewText(stockRowViewIds[i][3], diffPerDecimalFormat.format(results.get(i).diffPer) + "%");
                // The change and percent columns share one colour chosen by the sign of the
                // change: up colour for positive, down colour for negative, normal colour for
                // exactly zero.
                if (results.get(i).diff > 0) {
                    remoteViews.setTextColor(stockRowViewIds[i][1], ContextCompat.getColor(context, R.color.text_up));
                    remoteViews.setTextColor(stockRowViewIds[i][3], ContextCompat.getColor(context, R.color.text_up));
                } else if (results.get(i).diff < 0) {
                    remoteViews.setTextColor(stockRowViewIds[i][1], ContextCompat.getColor(context, R.color.text_down));
                    remoteViews.setTextColor(stockRowViewIds[i][3], ContextCompat.getColor(context, R.color.text_down));
                } else {
                    remoteViews.setTextColor(stockRowViewIds[i][1], ContextCompat.getColor(context, R.color.text_normal));
                    remoteViews.setTextColor(stockRowViewIds[i][3], ContextCompat.getColor(context, R.color.text_normal));
                }
            }

            //open app when click item
            Intent notifyIntent = new Intent(context, MainActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notifyIntent.putExtra("INIT_PAGE", Stock.NOTICE_TYPE.MORNING);
            // The MORNING request code keeps this pending intent separate from the per-type notice
            // intents.
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(context, Stock.NOTICE_TYPE.MORNING.value, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // The decorated style keeps the system header around the custom view. The same
            // RemoteViews is used for both collapsed and expanded layouts, so they look identical.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setSmallIcon(R.drawable.baseline_wb_sunny_white_48);
            builder.setContentIntent(notifyPendingIntent);
            builder.setColor(ContextCompat.getColor(context, R.color.icon_background_notification));
            builder.setCustomContentView(remoteViews);
            builder.setCustomBigContentView(remoteViews);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            GTools.createNotificationChannel(context, Stock.NOTICE_TYPE.MORNING.id, context.getString(Stock.NOTICE_TYPE.MORNING.nameRes));
            if (notificationManager != null) {
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                notificationManager.notify(Stock.NOTICE_TYPE.MORNING.value, notification);
            }
        }
    }
}
