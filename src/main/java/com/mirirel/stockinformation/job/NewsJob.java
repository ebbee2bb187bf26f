/*
 * Refreshes news on a repeating period while keeping runs out of the night hours. schedule cancels
 * the job saved under "news_job_id", asks nextNoticeTime for the next moment, and forces that
 * moment into the future. It then stores the moment in preferences and books an exact job, saving
 * the new id. nextNoticeTime reads that stored moment back as its base, so each slot is stepped
 * from the previous one rather than from now. Each run calls the receiver's news update, and its
 * callback calls schedule whatever the result was.
 */
package com.mirirel.stockinformation.job;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.mirirel.stockinformation.common.App;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.update.Receiver;

import java.util.Calendar;
import java.util.Random;

public class NewsJob extends Job {

    public NewsJob() { }

    @Override
    protected Result onRunJob(final Params params) {
        Log.e("NewsJob","0219 NewsJob");
        Receiver.updateNews(this.getContext(), false, new Interfaces.TaskComplete() {
            @Override
            public void onDone(Boolean done) {
                // The flag is ignored; every completion books the next run.
                schedule(NewsJob.this.getContext(),false);
            }
        });
        return Result.SUCCESS;
    }

    /**
     * Update intervals in minutes. The user setting 1 to 4 selects one of them.
     */
    public enum NEWS_UPDATE_PERIOD {
        HOUR(60),
        HOUR_2(120),
        HOUR_3(180),
        HOUR_6(360);
        public int minutes;
        NEWS_UPDATE_PERIOD(int minutes) {
            this.minutes = minutes;
        }
    }

    public static Calendar nextNoticeTime(Context context, boolean immediate) {
        // Reads the moment saved by the last schedule call, or -1 if none is saved, in which case
        // the base stays at now.
        long nextAlarm = PreferenceManager.getDefaultSharedPreferences(context).getLong("KEY_DEBUG_NEWS_NOTICE_TIME",-1);
        Calendar nextRun = Calendar.getInstance();
        if (!immediate && nextAlarm > 0) {
            nextRun.setTimeInMillis(nextAlarm);
        }
        if (immediate) {
            nextRun.add(Calendar.SECOND, 10);
        } else {
            // if time before 7:00, set to 7:00
            // if time after 23:00, set to 7:00 next day
            // if time between 7:00-23:00, repeat set notice time until later than now
            int hour_of_day = nextRun.get(Calendar.HOUR_OF_DAY);
            if (hour_of_day < 7) {
                // Resets to today, so 7:xx is chosen relative to the current day rather than the
                // stored one.
                nextRun.setTime(Calendar.getInstance().getTime());
                nextRun.set(Calendar.HOUR_OF_DAY, 7);
                nextRun.set(Calendar.MINUTE, new Random().nextInt(60));
            } else if (hour_of_day == 23) {
                nextRun.setTime(Calendar.getInstance().getTime());
                nextRun.set(Calendar.HOUR_OF_DAY, 7);
                nextRun.set(Calendar.MINUTE, new Random().nextInt(60));
                // At 23:xx, 7:xx today is already past, so the run moves to 7:xx tomorrow.
                if (nextRun.before(Calendar.getInstance())) {
                    nextRun.add(Calendar.DAY_OF_YEAR, 1);
                }
            } else {
                int minuteLen;
                // Settings outside 1 to 4 fall back to the two-hour period.
                switch (AppConfig.getNoticeStockNews(context)) {
                    case 1:
                        minuteLen = NEWS_UPDATE_PERIOD.HOUR.minutes;
                        break;
                    case 2:
                        minuteLen = NEWS_UPDATE_PERIOD.HOUR_2.minutes;
                        break;
                    case 3:
                        minuteLen = NEWS_UPDATE_PERIOD.HOUR_3.minutes;
                        break;
                    case 4:
                        minuteLen = NEWS_UPDATE_PERIOD.HOUR_6.minutes;
                        break;
                    default:
                        minuteLen = NEWS_UPDATE_PERIOD.HOUR_2.minutes;
                        break;
                }
                // Steps from the stored base by whole periods until it passes now. For example,
                // with a base of 10:15, a 120-minute period and a current time of 13:00, the steps
                // give 12:15:00.5 and then 14:15:01.
                while (!nextRun.after(Calendar.getInstance())) {
                    nextRun.add(Calendar.MINUTE, minuteLen);
                    // The extra half second per step makes each slot drift slightly later than the
                    // base.
                    nextRun.add(Calendar.MILLISECOND, 500);
                }
                // A step that lands past midnight, before 7:00, moves to 7:xx of that day.
                if (nextRun.get(Calendar.HOUR_OF_DAY) < 7) {
                    nextRun.set(Calendar.HOUR_OF_DAY, 7);
                    nextRun.set(Calendar.MINUTE, new Random().nextInt(60));
                }
            }
        }
        return nextRun;
    }

    public static void schedule(Context context, boolean immediate) {
        Log.e("NewsJob","0219 scheduleJob 0");
        KeyValuePair<Long, String> jobId = DBHelper.getUserConfig(context, "news_job_id");
        if (jobId != null && jobId.getKey() >= 0) {
            JobManager.instance().cancel(jobId.getKey().intValue());
        }
        if (AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.STOCK_NEWS)) {
            Calendar nextRun = nextNoticeTime(context, immediate);
            Log.e("NewsJob","0219 scheduleJob next 1 " + App.formatDateTime(nextRun));
            // A time at or before now is replaced with ten seconds from now, so the computed delay
            // is never zero or negative.
            if (!nextRun.after(Calendar.getInstance())) {
                Log.e("NewsJob","0219 scheduleJob 1");
                nextRun.setTime(Calendar.getInstance().getTime());
                nextRun.add(Calendar.SECOND, 10);
            }

            Log.e("NewsJob","0219 scheduleJob next 2 " + App.formatDateTime(nextRun));

            // Saving the booked moment here feeds the next nextNoticeTime call as its base.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("KEY_DEBUG_NEWS_NOTICE_TIME",nextRun.getTimeInMillis()).apply();
            long delay = nextRun.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
            int jobIdInt = new JobRequest.Builder("NewsJob")
                    .setExact(delay)
                    .build()
                    .schedule();
            // The returned id is stored so the next schedule call can cancel this booking.
            DBHelper.setUserConf(context, "news_job_id", Long.valueOf(jobIdInt), null);
        }
    }
}
