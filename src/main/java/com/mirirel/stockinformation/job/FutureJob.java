/*
 * Runs a daily open interest notice check at 15:40 UTC+8 on trade days, and retries after three
 * minutes when the check reports it is not done. schedule cancels the job whose id is saved under
 * "future_job_id", asks nextNoticeTime for the run moment, books an exact job whose extras carry
 * the retry count, and stores the new id. Each run passes that count to the receiver, and the
 * completion callback books the next job, so the chain holds one pending job at a time.
 */
package com.mirirel.stockinformation.job;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.common.commonInterface.Interfaces;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TradeDay;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.update.Receiver;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class FutureJob extends Job {

    public FutureJob() { }

    @Override
    protected Result onRunJob(final Params params) {
        // The value is final so the anonymous callback can read it. A missing extra means 0.
        final int retry = params.getExtras().getInt("RETRY", 0);
        Receiver.checkFutureNotice(FutureJob.this.getContext(), retry, new Interfaces.TaskComplete() {
            @Override
            public void onDone(Boolean b) {
                // Not done leads to a booking with the count raised by one. Done resets the count
                // to 0, which returns to the daily slot.
                if (!b) {
                    schedule(FutureJob.this.getContext(),retry + 1,false);
                }
                else {
                    schedule(FutureJob.this.getContext(),0,false);
                }
            }
        });
        // Reported before the check completes; whether the chain continues depends on onDone being
        // called.
        return Result.SUCCESS;
    }

    public static Calendar nextNoticeTime(Context context, boolean immediate, int retry) {
        Calendar nextRun = Calendar.getInstance();
        if (immediate) {
            nextRun.add(Calendar.SECOND, 10);
        } else if (retry > 0 && retry < 5) {
            nextRun.add(Calendar.MINUTE, 3);
        } else {
            // Setting UTC+8 first makes 15:40 fixed in that zone whatever the device zone is. The
            // seconds become a random value from 0 to 29.
            nextRun.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
            nextRun.set(Calendar.HOUR_OF_DAY,15);
            nextRun.set(Calendar.MINUTE,40);
            nextRun.set(Calendar.SECOND,new Random().nextInt(30));
            nextRun.set(Calendar.MILLISECOND,0);
            // Moves a day at a time until the moment is in the future and a trade day. At 16:00,
            // for example, it lands on 15:40 of the next trade day.
            while (nextRun.before(Calendar.getInstance()) || !TradeDay.isTradeDay(context, nextRun)) {
                nextRun.add(Calendar.DAY_OF_YEAR,1);
            }
        }
        // The chosen time is written to default preferences under a debug key.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("KEY_DEBUG_OPEN_INTEREST_NOTICE_TIME",nextRun.getTimeInMillis()).apply();
        return nextRun;
    }

    public static void schedule(Context context, int retry, boolean immediate) {
        KeyValuePair<Long, String> jobId = DBHelper.getUserConfig(context, "future_job_id");
        // Only a non-negative saved id is cancelled.
        if (jobId != null && jobId.getKey() >= 0) {
            JobManager.instance().cancel(jobId.getKey().intValue());
        }
        // When open interest notices are disabled, the old job is cancelled and no new one is
        // booked.
        if (AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.OPEN_INTEREST)) {
            Calendar nextRun = nextNoticeTime(context, immediate, retry);
            long delay = nextRun.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putInt("RETRY",retry);

            // The tag must match a case in MiriRelJobCreator.
            int jobIdInt = new JobRequest.Builder("FutureJob")
                    .setExact(delay)
                    .setExtras(extras)
                    .build()
                    .schedule();
            DBHelper.setUserConf(context, "future_job_id", Long.valueOf(jobIdInt), null);
        }
    }
}
