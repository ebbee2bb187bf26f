/*
 * Runs a daily credit notice check at 21:00 UTC+8 on trade days, and retries after three minutes
 * when the check reports it is not done. schedule cancels the job id saved under "credit_job_id",
 * gets the run time from nextNoticeTime, books an exact job that carries the retry count, and
 * saves the new id. Each run reads that count and calls the receiver's check, whose callback calls
 * schedule again. This keeps a single chained pending job.
 */
package com.mirirel.stockinformation.job;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.mirirel.stockinformation.common.KeyValuePair;
import com.mirirel.stockinformation.dataclass.Stock;
import com.mirirel.stockinformation.dataclass.TradeDay;
import com.mirirel.stockinformation.db.AppConfig;
import com.mirirel.stockinformation.db.DBHelper;
import com.mirirel.stockinformation.update.Receiver;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class CreditJob extends Job {

    public CreditJob() { }

    @Override
    protected Result onRunJob(final Params params) {
        // A first run, or one booked after a success, carries 0.
        int retry = params.getExtras().getInt("RETRY", 0);
        Receiver.checkCreditNotice(this.getContext(), retry, (done) -> retryOrReschedule(retry, done));
        // SUCCESS is returned whatever the check reports, because the next booking comes from the
        // callback.
        return Result.SUCCESS;
    }

    /**
     * Failure increments the count so nextNoticeTime picks the short retry delay. Success resets
     * the count to 0, which selects the daily slot.
     */
    private void retryOrReschedule(int retry, Boolean done) {
        if (!done) {
            schedule(this.getContext(),retry + 1,false);
        }
        else {
            schedule(this.getContext(),0,false);
        }
    }

    public static Calendar nextNoticeTime(Context context, boolean immediate, int retry) {
        Calendar nextRun = Calendar.getInstance();
        if (immediate) {
            nextRun.add(Calendar.SECOND, 10);
        } else if (retry > 0 && retry < 5) {
            nextRun.add(Calendar.MINUTE, 3);
        } else {
            // The fields are set in UTC+8, so the slot is 21:00 there whatever the device zone is.
            // The seconds become a random value from 0 to 29.
            nextRun.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
            nextRun.set(Calendar.HOUR_OF_DAY,21);
            nextRun.set(Calendar.MINUTE,0);
            nextRun.set(Calendar.SECOND,new Random().nextInt(30));
            nextRun.set(Calendar.MILLISECOND,0);
            // Moves forward a day at a time until the slot is both in the future and a trade day.
            // For example, at 21:10 the run moves to 21:00 of the next trade day.
            while (nextRun.before(Calendar.getInstance()) || !TradeDay.isTradeDay(context, nextRun)) {
                nextRun.add(Calendar.DAY_OF_YEAR,1);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("KEY_DEBUG_CREDIT_NOTICE_TIME",nextRun.getTimeInMillis()).apply();
        return nextRun;
    }

    public static void schedule(Context context, int retry, boolean immediate) {
        KeyValuePair<Long, String> jobId = DBHelper.getUserConfig(context, "credit_job_id");
        // Cancelling the saved id first stops an earlier booking from running alongside the new
        // one. A negative saved id is skipped.
        if (jobId != null && jobId.getKey() >= 0) {
            JobManager.instance().cancel(jobId.getKey().intValue());
        }
        // With the credit notice off, the old job stays cancelled and nothing new is booked, so
        // the chain stops until schedule is called again.
        if (AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.CREDIT)) {
            Calendar nextRun = nextNoticeTime(context, immediate, retry);
            long delay = nextRun.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putInt("RETRY",retry);

            int jobIdInt = new JobRequest.Builder("CreditJob")
                    .setExact(delay)
                    .setExtras(extras)
                    .build()
                    .schedule();
            DBHelper.setUserConf(context, "credit_job_id", Long.valueOf(jobIdInt), null);
        }
    }
}
