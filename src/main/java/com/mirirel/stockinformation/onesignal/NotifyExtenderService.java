/*
 * Processes OneSignal push payloads by parsing the notification's additional data with Gson into
 * OneSignalJson and dispatching on its type field. The fund, future and credit types save one
 * day's figures through DBHelper. Each records the payload's file timestamp only when that save
 * succeeds, then shows a notice. The *_clear types reset a stored notice timestamp, and
 * trigger_news starts a randomly delayed news update. morning_info and article show notices built
 * from the payload. The boolean returned to OneSignal, steered by the payload's notify flag,
 * decides whether OneSignal also displays the notification itself.
 */
package com.mirirel.stockinformation.onesignal;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.dataclass.FutureItem;
import com.mirirel.stockinformation.dataclass.NotificationItem;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.job.NewsJob;
import com.mirirel.stockinformation.update.Receiver;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NotifyExtenderService extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // Returning true tells OneSignal the notification was handled, so it displays nothing
        // itself. This stays the result unless notify is 1, so a payload without additional data
        // also returns true.
        boolean nextActivity = true;

        JSONObject data = receivedResult.payload.additionalData;
        if (data != null) {
            Gson gson = new Gson();
            OneSignalJson json = gson.fromJson(data.toString(), OneSignalJson.class);
            // A missing type becomes the empty string, because switching on a null String throws
            // NullPointerException. The empty string and any unknown type match no case, and only
            // the notify check below applies to them.
            switch (json.type != null ? json.type : "") {
                case "fund":
                    if (json.fundForeign != null && json.fundLocal != null && json.fundDealer != null) {
                        Calendar cal = GTools.todayMidnightGmt8();
                        // Calendar.set with three ints replaces only year, month and day, keeping
                        // the other fields from GTools.todayMidnightGmt8. The month is zero-based,
                        // so a payload month of 0 means January.
                        cal.set(json.year, json.month, json.day);
                        if (DBHelper.saveFundTrade(this, cal,
                                json.fundForeign, json.fundLocal, json.fundDealer)) {
                            // Written only after a successful save that has a positive timestamp
                            // and a path, so a failed save leaves the stored timestamp for that
                            // path unchanged.
                            if (json.timestamp > 0 && json.path != null) {
                                DBHelper.setFileTimestamp(this, json.path, json.timestamp);
                            }
                        }
                    }
                    // Shown whether or not the fields were complete and the save succeeded.
                    Receiver.showNotice(this, Stock.NOTICE_TYPE.FUND);
                    break;
                case "future":
                    // Every future field is checked here before it is converted to BigDecimal.
                    if (json.futureTwse != null && json.futureForeign != null && json.futureLocal != null
                            && json.futureDealer != null && json.futureBig5 != null && json.futureBig10 != null
                            && json.futureAll != null && json.futurePower != null && json.futureTwseDiff != null
                            && json.futureTwseVolume != null && json.futureOtc != null && json.futureOtcDiff != null
                            && json.futureOtcVolume != null && json.futureTx != null && json.futureTxDiff != null
                            && json.futureTxVolume != null && json.futureUpCount != null
                            && json.futureDownCount != null && json.futureTopCount != null
                            && json.futureBottomCount != null) {
                        Calendar cal = GTools.todayMidnightGmt8();
                        cal.set(json.year, json.month, json.day);
                        // Integer fields unbox to the int constructor, while Float fields widen to
                        // the double constructor, which keeps the float's exact binary value (0.1f
                        // becomes 0.100000001490116119384765625). Arguments follow the FutureItem
                        // constructor order, not the order of the checks above.
                        if (DBHelper.saveFutureItem(this, new FutureItem(cal,
                                new BigDecimal(json.futureForeign),
                                new BigDecimal(json.futureLocal),
                                new BigDecimal(json.futureDealer),
                                new BigDecimal(json.futureBig5),
                                new BigDecimal(json.futureBig10),
                                new BigDecimal(json.futureAll),
                                new BigDecimal(json.futurePower),
                                new BigDecimal(json.futureTwse),
                                new BigDecimal(json.futureTwseDiff),
                                new BigDecimal(json.futureTwseVolume),
                                new BigDecimal(json.futureOtc),
                                new BigDecimal(json.futureOtcDiff),
                                new BigDecimal(json.futureOtcVolume),
                                new BigDecimal(json.futureTx),
                                new BigDecimal(json.futureTxDiff),
                                new BigDecimal(json.futureTxVolume),
                                new BigDecimal(json.futureUpCount),
                                new BigDecimal(json.futureDownCount),
                                new BigDecimal(json.futureTopCount),
                                new BigDecimal(json.futureBottomCount)))) {
                            if (json.timestamp > 0 && json.path != null) {
                                DBHelper.setFileTimestamp(this, json.path, json.timestamp);
                            }
                        }
                    }
                    Receiver.showNotice(this, Stock.NOTICE_TYPE.OPEN_INTEREST);
                    break;
                case "credit":
                    if (json.creditMarginDiff != null && json.creditMarginStockDiff != null
                            && json.creditMarginAmount != null && json.creditShortDiff != null
                            && json.creditShortAmount != null) {
                        Calendar cal = GTools.todayMidnightGmt8();
                        cal.set(json.year, json.month, json.day);
                        if (DBHelper.saveCreditTrade(this, cal,
                                json.creditMarginDiff,
                                json.creditMarginStockDiff,
                                json.creditMarginAmount,
                                json.creditShortDiff,
                                json.creditShortAmount)) {
                            if (json.timestamp > 0 && json.path != null) {
                                DBHelper.setFileTimestamp(this, json.path, json.timestamp);
                            }
                        }
                    }
                    Receiver.showNotice(this, Stock.NOTICE_TYPE.CREDIT);
                    break;
                // The three *_clear types only store 0 under their notice timestamp key and show
                // no notice.
                case "fund_clear":
                    DBHelper.setUserConf(this, "KEY_NOTICE_FUND_TIMESTAMP", 0L, null);
                    break;
                case "credit_clear":
                    DBHelper.setUserConf(this, "KEY_NOTICE_CREDIT_TIMESTAMP", 0L, null);
                    break;
                case "future_clear":
                    DBHelper.setUserConf(this, "KEY_NOTICE_FUTURE_TIMESTAMP", 0L, null);
                    break;
                case "trigger_news":
                    if (AppConfig.isNoticeEnabled(this, Stock.NOTICE_TYPE.STOCK_NEWS)) {
                        Calendar newsCal = Calendar.getInstance();
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                        // A missing value reads as 0, the epoch, so the time check below passes;
                        // the -1 written further down also lies in the past.
                        newsCal.setTimeInMillis(sp.getLong("KEY_DEBUG_NEWS_NOTICE_TIME", 0));
                        if (json.test == 1 || Calendar.getInstance().after(newsCal)) {
                            Random random = new Random();
                            // The delay runs from 0 to 899 seconds, at most 899000 ms after the
                            // multiplication, well inside int range. Devices that receive the same
                            // push therefore start their updates at different times.
                            int delay = random.nextInt(15 * 60);
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The callback schedules NewsJob whatever Boolean it receives.
                                    Receiver.updateNews(NotifyExtenderService.this, json.test == 1, b -> runNewsJob(b));
                                    // Cancelling after the single run ends the Timer's background
                                    // thread.
                                    timer.cancel();
                                }

                                private void runNewsJob(Boolean b) {
                                    NewsJob.schedule(NotifyExtenderService.this, false);
                                }
                            }, delay * 1000);
                        } else {
                            // Reached only when the stored time still lies in the future; timeDiff
                            // is how far ahead it is.
                            long timeDiff = (newsCal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis());
                            // More than 12 hours ahead (43,200,000 ms) triggers a reset. A time 13
                            // hours ahead gives 46,800,000, so it is set to -1 and the news
                            // schedule is rebuilt. Within 12 hours the push is ignored.
                            if (timeDiff > 1000 * 60 * 60 * 12) {
                                sp.edit().putLong("KEY_DEBUG_NEWS_NOTICE_TIME", -1).apply();
                                StockCalendar.setNewsSchedule(this);
                            }
                        }
                    }
                    break;
                case "morning_info": {
                    if (json.stocks != null) {
                        Receiver.showMorningNotice(this, json.stocks);
                    }
                    break;
                }
                case "article": {
                    // An article needs only its type, since title and content may be null. It is
                    // saved before its notice is shown.
                    if (json.article_type != null) {
                        NotificationItem item = new NotificationItem();
                        item.type = json.article_type;
                        item.title = json.article_title;
                        item.content = json.article_content;
                        item.timestamp = json.timestamp;
                        DBHelper.saveNotification(this, item);
                        Receiver.showArticleNotice(this, item);
                    }
                    break;
                }
            }

            // Checked after every type, unknown ones included. notify 1 returns false, so
            // OneSignal displays the notification as well.
            if (json.notify == 1) {
                nextActivity = false;
            }
        }

        return nextActivity;
    }
}
