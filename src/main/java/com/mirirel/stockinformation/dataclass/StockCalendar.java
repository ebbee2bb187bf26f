/*
 * Loads one stock's event dates, keyed by event type code, and turns stored market data into
 * notification content and schedules. getScheduleMessage reads from DBHelper for one notice kind
 * and returns a list of strings with a date. The set*Schedule methods re-arm each notice: on API
 * 21 and above through FirebaseJobDispatcher or the job classes, and below that through an
 * AlarmManager broadcast built by getPendingIntent. updateStockCalendar uses an instance's
 * per-type dates to fill a layout with date-sorted event tiles. No state is shared between static
 * calls; each reads the database afresh.
 */
package com.mirirel.stockinformation.dataclass;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.mirirel.stockinformation.R;
import com.mirirel.stockinformation.common.GTools;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.job.CreditJob;
import com.mirirel.stockinformation.job.EventJob;
import com.mirirel.stockinformation.job.FundJob;
import com.mirirel.stockinformation.job.FutureJob;
import com.mirirel.stockinformation.job.NewsJob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class StockCalendar {
    public static final int BEFORE_NOTIFICATION_DAY = 3;
    /**
     * Caps how many unread news titles go into a news notice body; when more are unread, an extra
     * count line is added after the titles.
     */
    private static final int MAX_NOTIFICATION_SHOW_NEWS = 3;
    private static final boolean SHOW_NEWS_TITLE_ENABLED = true;

    /**
     * Event type codes. Each value is both an index into EventArray and a key into calendarHash,
     * so the values and the array order must stay aligned.
     */
    public final static int TYPE_MEETING = 0;
    public final static int TYPE_CASH = 1;
    public final static int TYPE_STOCK = 2;
    public final static int TYPE_CASH_DIV = 3;
    public final static int TYPE_STOCK_DIV = 4;
    public final static int TYPE_DR = 4;
    public final static int TYPE_NEW_STOCK = 5;
    public final static int TYPE_NEW_STOCK_DIV = 6;
    public final static int TYPE_NEW_STOCK_START = 7;
    public final static int TYPE_NEW_STOCK_END = 8;
    public final static int TYPE_NEW_STOCK_BALLOT = 9;
    public final static int TYPE_NEW_STOCK_PUBLISH = 10;

    /**
     * A second numbering that restarts at 0, so these values overlap the event codes above and
     * must not be used as keys into EventArray or calendarHash.
     */
    public final static int TYPE_TWSE = 0;
    public final static int TYPE_OTC = 1;
    public final static int TYPE_ETF = 2;
    public final static int TYPE_OETF = 3;

    /**
     * Label resources indexed by event type code; for example, code 9 (TYPE_NEW_STOCK_BALLOT)
     * shows R.string.new_stock_ballot.
     */
    private final static Integer EventArray[] = {
            R.string.meeting_of_shareholders, R.string.cash_dividend_event, R.string.stock_dividend_event,
            R.string.cash_payout, R.string.stock_payout, R.string.capital_increase,
            R.string.effective_date, R.string.new_stock_start, R.string.new_stock_end,
            R.string.new_stock_ballot, R.string.new_stock_publish
    };

    public static final int TYPE_NUM = 5;
    /**
     * Event codes 0 through 6 are the ones updateStockCalendar walks; the new-stock codes 7 to 10
     * lie past this bound and appear only in notices.
     */
    public static final int TYPE_STOCK_EVENT_NUM = 7;

    /**
     * Event dates for one stock keyed by type code, filled once in the constructor and never
     * reloaded, so an instance reflects the database as of its creation.
     */
    private SparseArray<Calendar> calendarHash;

    public StockCalendar(Context context, String stockId) {
        calendarHash = DBHelper.getStockCalendar(context, stockId);
    }

    /**
     * Returns the stored date for an event type code, or null when this stock has none of that
     * type.
     */
    private Calendar getCalendar(int type) {
        if (calendarHash.get(type) != null) {
            return calendarHash.get(type);
        } else {
            return null;
        }
    }

    /**
     * Builds notice content for one notice kind. The list holds a heading, a summary line, a count
     * as a string and a body, with an optional extra line for news. The date is now for stock
     * events, the record's date for fund, credit and open interest, and null otherwise.
     */
    public static KeyValuePair<ArrayList<String>, Calendar>  getScheduleMessage(Context context, Stock.NOTICE_TYPE type) {
        ArrayList<String> details = new ArrayList<>();
        Calendar scheduledDate = null;
        // Gives month/day plus the short weekday name in the default locale, always computed at a
        // fixed UTC+8 offset whatever the device time zone is.
        SimpleDateFormat sfc = new SimpleDateFormat("MM/dd(E)", Locale.getDefault());
        sfc.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

        if (type == Stock.NOTICE_TYPE.STOCK_EVENT) {
            scheduledDate = Calendar.getInstance();
            // Both queries take the current time; each row pairs a stock id, or a new-stock
            // record, with the event type code that is due.
            ArrayList<KeyValuePair<String,Integer>> scheduledList = DBHelper.getScheduledStocks(context, Calendar.getInstance());
            ArrayList<KeyValuePair<NewStock,Integer>> newScheduledList = DBHelper.getScheduledNewStocks(context, Calendar.getInstance());
            // The heading is added before any check, so for STOCK_EVENT the list is never empty
            // and the method never returns null, even when nothing is scheduled.
            details.add(context.getString(R.string.event_ticker));
            StringBuilder titleBuilder = new StringBuilder();
            boolean scheduleShouldShow = false;
            int scheduledCount = 0;

            ArrayList<KeyValuePair<Calendar, String>> messageList = new ArrayList<>();

            if (scheduledList.size()>0) {
                for (int i=0; i<scheduledList.size(); i++) {
                    String stockId = scheduledList.get(i).getKey();
                    String stockName = DBHelper.getStockName(context, stockId);
                    if (stockName == null) {
                        stockName = "????";
                    }

                    int eventType = scheduledList.get(i).getValue();
                    StockCalendar sc = new StockCalendar(context, stockId);
                    Calendar eventDate;
                    // Runs before the date lookup, so when notices are not daily an event is
                    // flagged even if it has no stored date and produces no line.
                    if (!AppConfig.isNoticeDaily(context)) {
                        DBHelper.setNotifiedForType(context, stockId, eventType, true);
                    }
                    eventDate = sc.getCalendar(eventType);
                    // An event with no stored date adds no line, but it is still counted, because
                    // the count below adds the full list size.
                    if (eventDate != null) {
                        String message = sfc.format(eventDate.getTime()) + " - " +
                                stockName + " " +
                                context.getString(EventArray[eventType]) + "\n";

                        // Each name appears once, found by a substring test. If "AB" is already in
                        // the title, a stock named "A" is not appended.
                        if (titleBuilder.indexOf(stockName) < 0) {
                            titleBuilder.append(stockName);
                            titleBuilder.append(", ");
                        }

                        messageList.add(new KeyValuePair<>(eventDate, message));
                    }
                }
                scheduleShouldShow = true;
                scheduledCount += scheduledList.size();
            }

            if (newScheduledList.size()>0) {
                for (int i=0; i<newScheduledList.size(); i++) {
                    NewStock ns = newScheduledList.get(i).getKey();

                    if (!AppConfig.isNoticeDaily(context)) {
                        DBHelper.setNotifiedForType(context, ns.stockId, newScheduledList.get(i).getValue(), true);
                    }

                    // If the code is none of the four new-stock codes, eventDate stays null. The
                    // line then has no date prefix and the sort puts it last.
                    Calendar eventDate = null;
                    StringBuilder message = new StringBuilder();
                    if (newScheduledList.get(i).getValue() == StockCalendar.TYPE_NEW_STOCK_START) {
                        message.append(sfc.format(newScheduledList.get(i).getKey().start.getTime()));
                        message.append(" - ");
                        eventDate = newScheduledList.get(i).getKey().start;

                        // New-stock names are not de-duplicated. Each event appends the name and
                        // its label, e.g. "X(start), ", so one stock can appear several times.
                        titleBuilder.append(ns.stockName);
                        titleBuilder.append("(");
                        titleBuilder.append(context.getString(R.string.new_stock_start));
                        titleBuilder.append("), ");
                    } else if (newScheduledList.get(i).getValue() == StockCalendar.TYPE_NEW_STOCK_END) {
                        message.append(sfc.format(newScheduledList.get(i).getKey().end.getTime()));
                        message.append(" - ");

                        eventDate = newScheduledList.get(i).getKey().end;

                        titleBuilder.append(ns.stockName);
                        titleBuilder.append("(");
                        titleBuilder.append(context.getString(R.string.new_stock_end));
                        titleBuilder.append("), ");
                    } else if (newScheduledList.get(i).getValue() == StockCalendar.TYPE_NEW_STOCK_BALLOT) {
                        message.append(sfc.format(newScheduledList.get(i).getKey().ballot.getTime()));
                        message.append(" - ");

                        eventDate = newScheduledList.get(i).getKey().ballot;

                        titleBuilder.append(ns.stockName);
                        titleBuilder.append("(");
                        titleBuilder.append(context.getString(R.string.new_stock_ballot));
                        titleBuilder.append("), ");
                    } else if (newScheduledList.get(i).getValue() == StockCalendar.TYPE_NEW_STOCK_PUBLISH) {
                        message.append(sfc.format(newScheduledList.get(i).getKey().getPublishDate().getTime()));
                        message.append(" - ");

                        eventDate = newScheduledList.get(i).getKey().getPublishDate();

                        titleBuilder.append(ns.stockName);
                        titleBuilder.append("(");
                        titleBuilder.append(context.getString(R.string.new_stock_publish));
                        titleBuilder.append("), ");
                    }
                    // The label comes from EventArray using the same type code that picked the
                    // date branch above.
                    message.append(ns.stockName).append(" ").append(context.getString(StockCalendar.EventArray[newScheduledList.get(i).getValue()])).append("\n");

                    messageList.add(new KeyValuePair<>(eventDate, message.toString()));
                }
                scheduledCount += newScheduledList.size();
                scheduleShouldShow = true;
            }

            if (scheduleShouldShow) {
                // Drops only the trailing separator: "A, X(start), " becomes "A, X(start)". The
                // title and count land at list positions 1 and 2 after the heading.
                details.add(titleBuilder.toString().replaceAll(", $", ""));
                details.add(String.valueOf(scheduledCount));

                // Entries without a date go last
                Collections.sort(messageList, (e1, e2) -> {
                    if (e1.getKey() == null && e2.getKey() == null) {
                        return 0;
                    } else if (e1.getKey() == null) {
                        return 1;
                    } else if (e2.getKey() == null) {
                        return -1;
                    }
                    // Dated entries go in ascending order of their instant, so the body reads from
                    // the earliest event to the latest.
                    return e1.getKey().compareTo(e2.getKey());
                });

                StringBuilder sb = new StringBuilder();
                for (KeyValuePair<Calendar, String> pair : messageList) {
                    sb.append(pair.getValue());
                }

                // Joins the sorted lines and removes only the last newline, so the body has no
                // trailing blank line.
                details.add(sb.toString().replaceAll("\n$", ""));
            }

        } else if (type == Stock.NOTICE_TYPE.FUND) {
            // Steps back from today's midnight to the latest trade day. If today and yesterday are
            // not trade days, now ends two days back and begin falls ten days before that.
            Calendar now = GTools.todayMidnight();
            Calendar begin = GTools.todayMidnight();
            while (!TradeDay.isTradeDay(context, now)) {
                now.add(Calendar.DAY_OF_YEAR, -1);
            }
            begin.setTime(now.getTime());
            begin.add(Calendar.DAY_OF_YEAR, -10);
            // Only the first returned record is reported; which one comes first depends on the
            // order DBHelper returns.
            FundTrade[] fundTrades = DBHelper.getFundTrades(context, begin, now);
            if (fundTrades.length>0) {
                FundTrade fundTrade = fundTrades[0];
                scheduledDate = fundTrade.date;
                details.add(context.getString(R.string.title_big_fund_trade, sfc.format(fundTrade.date.getTime())));
                // The summary shows the three trade amounts combined through add, and the body
                // lists each one on its own line.
                details.add(context.getString(R.string.message_fund_notice,
                        fundTrade.foreignTrade.add(fundTrade.domesticTrade).add(fundTrade.dealerTrade).toString()));
                // The count is fixed at "1" because exactly one record is reported.
                details.add("1");
                details.add(context.getString(R.string.message_foreign_notice, fundTrade.foreignTrade.toString()) + "\n"
                        + context.getString(R.string.message_domestic_notice, fundTrade.domesticTrade.toString()) + "\n"
                        + context.getString(R.string.message_dealer_notice, fundTrade.dealerTrade.toString()));
            }
        } else if (type == Stock.NOTICE_TYPE.CREDIT) {
            Calendar now = GTools.todayMidnight();
            Calendar begin = GTools.todayMidnight();
            while (!TradeDay.isTradeDay(context, now)) {
                now.add(Calendar.DAY_OF_YEAR, -1);
            }
            begin.setTime(now.getTime());
            begin.add(Calendar.DAY_OF_YEAR, -10);
            ArrayList<CreditTrade> creditTrades = DBHelper.getCreditTrades(context, begin, now);
            if (creditTrades.size()>0) {
                CreditTrade creditTrade = creditTrades.get(0);
                scheduledDate = creditTrade.date;
                details.add(context.getString(R.string.title_credit_trade, sfc.format(creditTrade.date.getTime())));
                // The short-sale part uses a plural resource, with shortDiff choosing the plural
                // form and also filling the number.
                details.add(context.getString(R.string.message_margin_diff, creditTrade.marginDiff) + ", "
                        + context.getResources().getQuantityString(R.plurals.message_short_diff, creditTrade.shortDiff, creditTrade.shortDiff));
                details.add("1");
                details.add(context.getString(R.string.message_margin_diff, creditTrade.marginDiff) + "\n"
                        + context.getResources().getQuantityString(R.plurals.message_short_diff, creditTrade.shortDiff, creditTrade.shortDiff));
            }
        } else if (type == Stock.NOTICE_TYPE.OPEN_INTEREST) {
            // The same trade-day walk as for fund data; the futures query below takes no date
            // range.
            Calendar now = GTools.todayMidnight();
            Calendar begin = GTools.todayMidnight();
            while (!TradeDay.isTradeDay(context, now)) {
                now.add(Calendar.DAY_OF_YEAR, -1);
            }
            begin.setTime(now.getTime());
            begin.add(Calendar.DAY_OF_YEAR, -10);
            FutureItem[] futureItems = DBHelper.getFutureItems(context);
            if (futureItems.length>0) {
                FutureItem item = futureItems[0];
                scheduledDate = item.date;
                details.add(context.getString(R.string.title_open_interest_trade, sfc.format(item.date.getTime())));
                // intValue drops any fractional part of each figure before it is formatted.
                details.add(context.getString(R.string.message_foreign_open_interest, item.foreign.intValue()) + ", "
                        + context.getString(R.string.message_local_open_interest, item.local.intValue()) + ", "
                        + context.getString(R.string.message_dealer_open_interest, item.dealer.intValue()));
                details.add("1");
                details.add(context.getString(R.string.message_foreign_open_interest, item.foreign.intValue()) + "\n"
                        + context.getString(R.string.message_local_open_interest, item.local.intValue()) + "\n"
                        + context.getString(R.string.message_dealer_open_interest, item.dealer.intValue()) + "\n"
                        + context.getString(R.string.message_power, item.power));
            }
        } else if (type == Stock.NOTICE_TYPE.STOCK_NEWS) {
            ArrayList<StockNews.News> newsList = DBHelper.queryUnviewedNews(context);
            if (newsList.size()>0) {
                details.add(context.getString(R.string.stock_news));
                details.add(context.getResources().getQuantityString(R.plurals.message_unread_news, newsList.size(), newsList.size()));
                details.add(String.valueOf(newsList.size()));
                if (details.size() == 3) {
                    StringBuilder sb = new StringBuilder();
                    // Titles are joined by newlines with a prefix on each, and the first has no
                    // leading newline. With 5 unread items, 3 titles are shown and a count line
                    // follows.
                    for (int i=0; i<Math.min(MAX_NOTIFICATION_SHOW_NEWS, newsList.size()); i++) {
                        if (sb.length()>0) {
                            sb.append("\n");
                            sb.append(context.getString(R.string.prefix_news_title));
                            sb.append(newsList.get(i).title);
                        } else {
                            sb.append(context.getString(R.string.prefix_news_title));
                            sb.append(newsList.get(i).title);
                        }
                    }
                    details.add(sb.toString());
                    if (newsList.size()>MAX_NOTIFICATION_SHOW_NEWS) {
                        details.add(context.getResources().getQuantityString(R.plurals.message_unread_news, newsList.size(), newsList.size()));
                    }
                }
            }
        } else if (type == Stock.NOTICE_TYPE.TEST) {
            // The test notice has only two entries and no date.
            details.add("test");
            details.add("test");
        }

        // Null means there is nothing to show, which happens for fund, credit, open interest and
        // news when their queries return nothing.
        if (details.size() > 0) {
            return new KeyValuePair<>(details, scheduledDate);
        } else {
            return null;
        }
    }

    /**
     * Maps a notice kind to a broadcast action, and returns null if none matches. RETRY is added
     * only when times is positive, and TEST only for test runs.
     */
    private static PendingIntent getPendingIntent(Context context, Stock.NOTICE_TYPE type, int times, boolean isTest) {
        String intentStr = null;
        switch (type) {
            case STOCK_EVENT:
                intentStr = "com.mirirel.stockinformation.ACTION_STOCK_NOTICE_EVENT";
                break;
            case FUND:
                intentStr = "com.mirirel.stockinformation.ACTION_FUND_NOTICE_EVENT";
                break;
            case CREDIT:
                intentStr = "com.mirirel.stockinformation.ACTION_CREDIT_NOTICE_EVENT";
                break;
            case OPEN_INTEREST:
                intentStr = "com.mirirel.stockinformation.ACTION_OPEN_INTEREST_NOTICE_EVENT";
                break;
            case STOCK_NEWS:
                intentStr = "com.mirirel.stockinformation.ACTION_NEWS_NOTICE_EVENT";
                break;
            case TEST:
                intentStr = "com.mirirel.stockinformation.ACTION_TEST_EVENT";
                break;
        }
        if (intentStr != null) {
            Intent intent = new Intent(intentStr);
            if (times>0) {
                intent.putExtra("RETRY", times);
            }
            if (isTest) {
                intent.putExtra("TEST", true);
            }
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any pending broadcast with the same
            // action. Extras take no part in this match, so the cancel path, which passes times 0,
            // still finds an alarm that was set with RETRY.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return null;
    }

    /**
     * On API 21 and above this cancels the dispatcher job tagged "EventJob" whatever the type is.
     * Below that it cancels the AlarmManager broadcast for the type's action.
     */
    private static void cancelNoticeSchedule(Context context, Stock.NOTICE_TYPE type) {
        if (Build.VERSION.SDK_INT >= 21) {
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            dispatcher.cancel("EventJob");
        } else {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = getPendingIntent(context, type, 0, false);
            if (am != null && pi != null) {
                am.cancel(pi);
            }
        }
    }


    /**
     * Always cancels first and only then checks the setting, so turning the notice off leaves
     * nothing scheduled.
     */
    public static void setStockEventSchedule(Context context, boolean isDebug) {
        if (Build.VERSION.SDK_INT >= 21) {
            cancelNoticeSchedule(context, Stock.NOTICE_TYPE.STOCK_EVENT);
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.STOCK_EVENT)) {
                return;
            }

            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            Calendar nextTime = EventJob.nextNoticeTime(context, isDebug);
            Calendar now = Calendar.getInstance();

            // The gap is in whole seconds: if nextTime is 90 minutes away, toWait is 5400 and the
            // job may run between 5400 and 5410 seconds from now.
            int toWait = (int) ((nextTime.getTimeInMillis()-now.getTimeInMillis())/1000);

            // The tag matches the one cancelNoticeSchedule cancels, and setReplaceCurrent replaces
            // any job already holding that tag.
            Job stockNoticeJob = dispatcher.newJobBuilder()
                    .setService(EventJob.class)
                    .setTag("EventJob")
                    .setTrigger(Trigger.executionWindow(toWait, toWait+10))
                    .setReplaceCurrent(true)
                    .build();
            // mustSchedule throws when scheduling fails instead of returning a result code.
            dispatcher.mustSchedule(stockNoticeJob);
        } else {
            cancelNoticeSchedule(context, Stock.NOTICE_TYPE.STOCK_EVENT);
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.STOCK_EVENT)) {
                return;
            }

            Calendar nextTime = EventJob.nextNoticeTime(context, isDebug);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = getPendingIntent(context, Stock.NOTICE_TYPE.STOCK_EVENT, 0, false);
            if (am != null) {
                // RTC_WAKEUP reads nextTime as wall-clock time and can wake the device.
                am.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), pi);
            }
        }
    }

    /**
     * Same as the debug overload with debug off.
     */
    public static void setStockEventSchedule(Context context) {
        setStockEventSchedule(context, false);
    }

    /**
     * On API 21 and above this hands off to FundJob.schedule with a retry count of 0. Below that
     * it re-arms the alarm and passes times on both to the time calculation and to the RETRY
     * extra.
     */
    public static void setFundSchedule(Context context, int times, boolean isDebug) {
        if (Build.VERSION.SDK_INT >= 21) {
            FundJob.schedule(context, 0, isDebug);
        } else {
            cancelNoticeSchedule(context, Stock.NOTICE_TYPE.FUND);
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.FUND)) {
                return;
            }

            Calendar nextTime = FundJob.nextNoticeTime(context, isDebug, times);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), getPendingIntent(context, Stock.NOTICE_TYPE.FUND, times, false));
            }
        }
    }

    /**
     * Same as the debug overload with debug off.
     */
    public static void setFundSchedule(Context context, int times) {
        setFundSchedule(context, times, false);
    }

    /**
     * Follows the same pattern as setFundSchedule, but for credit notices through CreditJob.
     */
    public static void setCreditSchedule(Context context, int times, boolean isDebug) {
        if (Build.VERSION.SDK_INT >= 21) {
            CreditJob.schedule(context, 0, isDebug);
        } else {
            cancelNoticeSchedule(context, Stock.NOTICE_TYPE.CREDIT);
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.CREDIT)) {
                return;
            }

            Calendar nextTime = CreditJob.nextNoticeTime(context, isDebug, times);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), getPendingIntent(context, Stock.NOTICE_TYPE.CREDIT, times, false));
            }
        }
    }

    /**
     * Same as the debug overload with debug off.
     */
    public static void setCreditSchedule(Context context, int times) {
        setCreditSchedule(context, times, false);
    }

    /**
     * Follows the same pattern as setFundSchedule, but for open interest notices through
     * FutureJob.
     */
    public static void setFutureSchedule(Context context, int times, boolean isDebug) {
        if (Build.VERSION.SDK_INT >= 21) {
            FutureJob.schedule(context, 0, isDebug);
        } else {
            cancelNoticeSchedule(context, Stock.NOTICE_TYPE.OPEN_INTEREST);
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.OPEN_INTEREST)) {
                return;
            }

            Calendar nextTime = FutureJob.nextNoticeTime(context, isDebug, times);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), getPendingIntent(context, Stock.NOTICE_TYPE.OPEN_INTEREST, times, false));
            }
        }
    }

    /**
     * Same as the debug overload with debug off.
     */
    public static void setFutureSchedule(Context context, int times) {
        setFutureSchedule(context, times, false);
    }

    /**
     * News notices take no retry count. Below API 21 the alarm is always built with times 0.
     */
    public static void setNewsSchedule(Context context, boolean isDebug) {
        if (Build.VERSION.SDK_INT >= 21) {
            NewsJob.schedule(context, isDebug);
        } else {
            cancelNoticeSchedule(context, Stock.NOTICE_TYPE.STOCK_NEWS);
            if (!AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.STOCK_NEWS)) {
                return;
            }
            Calendar nextTime = NewsJob.nextNoticeTime(context, isDebug);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Records the next trigger time in the default preferences under this key before the
            // alarm is set.
            sp.edit().putLong("KEY_DEBUG_NEWS_NOTICE_TIME", nextTime.getTimeInMillis()).apply();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                am.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), getPendingIntent(context, Stock.NOTICE_TYPE.STOCK_NEWS, 0, false));
            }
        }
    }

    /**
     * Same as the debug overload with debug off.
     */
    public static void setNewsSchedule(Context context) {
        setNewsSchedule(context, false);
    }

    /**
     * Fills the layout with one tile per stored event of codes 0 to 6, sorted by date with a gap
     * view after each tile. Returns true when at least one tile was added.
     */
    public static boolean updateStockCalendar(Context context, String stockId, LinearLayout calendar, boolean includeExpired) {
        // Cleared first so that repeated calls replace the tiles instead of stacking them.
        calendar.removeAllViews();
        SimpleDateFormat sdfChinese = new SimpleDateFormat("MM/dd", Locale.getDefault());
        sdfChinese.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
        ArrayList<KeyValuePair<Long,LinearLayout>> eventList = new ArrayList<>();
        Calendar today = GTools.todayMidnight();

        StockCalendar sc = new StockCalendar(context, stockId);

        for (int i=0; i<StockCalendar.TYPE_STOCK_EVENT_NUM; i++) {
            Calendar day = sc.getCalendar(i);
            if (day != null) {
                // With a non-null root, View.inflate attaches the item to that root and returns
                // the root, so the cast is to the new wrapper LinearLayout.
                LinearLayout icon = (LinearLayout)View.inflate(context, R.layout.item_calendar_event, new LinearLayout(context));
                TextView tvDate = (TextView)icon.findViewById(R.id.ice_date_textview);
                TextView tvEvent = (TextView)icon.findViewById(R.id.ice_event_textview);
                tvDate.setText(sdfChinese.format(day.getTime()));
                tvEvent.setText(StockCalendar.EventArray[i]);

                // The comparison uses exact milliseconds against today's midnight, so only a date
                // stored exactly at midnight gets the today style; a later time on the same day is
                // styled as upcoming.
                if (day.getTimeInMillis() >= today.getTimeInMillis()) {
                    if (day.getTimeInMillis() == today.getTimeInMillis()) {
                        icon.setBackgroundResource(R.drawable.event_today);
                    } else {
                        icon.setBackgroundResource(R.drawable.event_stock);
                    }
                } else {
                    if (includeExpired) {
                        icon.setBackgroundResource(R.drawable.event_expired);
                    } else {
                        // Past events are dropped entirely unless includeExpired is set, and then
                        // they get the expired style.
                        continue;
                    }
                }

                eventList.add(new KeyValuePair<>(day.getTimeInMillis(), icon));
            }
        }

        if (eventList.size()>0) {
            // Sorted ascending by millisecond value, and a gap follows every tile, including the
            // last one.
            Collections.sort(eventList, (e1,e2) -> e1.getKey().compareTo(e2.getKey()));
            for (KeyValuePair<Long, LinearLayout> pair : eventList){
                calendar.addView(pair.getValue());
                // With a null root, inflate returns the gap layout's own root view, which is then
                // added directly.
                LinearLayout space = (LinearLayout)View.inflate(context, R.layout.gap, null);
                calendar.addView(space);
            }
            return true;
        }
        return false;
    }

}
