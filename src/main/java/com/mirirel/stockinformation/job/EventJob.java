/*
 * Handles a stock event job: each run asks the receiver to send stock event notices, and its
 * callback rebuilds the event schedule through StockCalendar. nextNoticeTime computes a daily
 * notice moment from a user setting stored in minutes of the day, and saves the result to
 * preferences under a debug key.
 */
package com.mirirel.stockinformation.job;

import android.content.Context;
import android.preference.PreferenceManager;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.mirirel.stockinformation.dataclass.StockCalendar;
import com.mirirel.stockinformation.update.Receiver;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class EventJob extends JobService {
    public EventJob() { }

    private void rescheduleStockEvents(Boolean done) {
        // The completion flag is ignored, so the schedule is rebuilt whether or not the notices
        // were sent.
        StockCalendar.setStockEventSchedule(getApplicationContext());
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        Receiver.notifyStockEvent(getApplicationContext(), (done) -> rescheduleStockEvents(done));
        // Returning false tells the dispatcher no work is left running for this job.
        return false;
    }

    public static Calendar nextNoticeTime(Context context, boolean immediate) {
        Calendar nextRun = Calendar.getInstance();
        if (immediate) {
            nextRun.add(Calendar.SECOND, 10);
        } else {
            // notice time is stored as minutes of the day
            final int notice_time = PreferenceManager.getDefaultSharedPreferences(context).getInt("settings_notice_time", 970);
            // With the default of 970, the hour is 970/60 = 16 and the minutes are 970%60 = 10,
            // which gives 16:10.
            final int hour = (int)Math.ceil(notice_time/60);
            final int minutes = notice_time%60;

            nextRun.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
            nextRun.set(Calendar.HOUR_OF_DAY,hour);
            nextRun.set(Calendar.MINUTE,minutes);
            nextRun.set(Calendar.SECOND,new Random().nextInt(30));
            nextRun.set(Calendar.MILLISECOND,0);
            // Only the past is skipped here, not non-trade days. For example, 16:10 at 17:00 moves
            // to 16:10 the next day.
            while (nextRun.before(Calendar.getInstance())) {
                nextRun.add(Calendar.DAY_OF_YEAR,1);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("KEY_DEBUG_STOCK_NOTICE_TIME",nextRun.getTimeInMillis()).apply();
        return nextRun;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
