/*
 * Runs a daily fund notice check at 15:00 UTC+8 on trade days, and retries after three minutes
 * when the check reports it is not done. schedule replaces the job whose id is saved under
 * "fund_job_id" with an exact one timed by nextNoticeTime, and passes the retry count in the
 * extras. Each run forwards that count to the receiver, and the completion callback calls schedule
 * again, so one pending fund job keeps rebooking itself.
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

public class FundJob extends Job {

    public FundJob() { }

    @Override
    protected Result onRunJob(final Params params) {
        int retry = params.getExtras().getInt("RETRY", 0);
        // The next booking happens only when the callback fires, since this method reports success
        // right away.
        Receiver.checkFundNotice(this.getContext(), retry, (done) -> retryOrReschedule(retry,done));
        return Result.SUCCESS;
    }

    /**
     * A false result books with retry + 1; a true result books with 0, which returns to the daily
     * slot.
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
            // The time zone is set before the fields so that 15:00 means UTC+8. The seconds become
            // a random value from 0 to 29.
            nextRun.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
            nextRun.set(Calendar.HOUR_OF_DAY,15);
            nextRun.set(Calendar.MINUTE,0);
            nextRun.set(Calendar.SECOND,new Random().nextInt(30));
            nextRun.set(Calendar.MILLISECOND,0);
            // Advances one day at a time until the slot is after now and is a trade day. At 15:30
            // the result is 15:00 of the next trade day.
            while (nextRun.before(Calendar.getInstance()) || !TradeDay.isTradeDay(context, nextRun)) {
                nextRun.add(Calendar.DAY_OF_YEAR,1);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("KEY_DEBUG_FUND_NOTICE_TIME",nextRun.getTimeInMillis()).apply();
        return nextRun;
    }

    public static void schedule(Context context, int retry, boolean immediate) {
        KeyValuePair<Long, String> jobId = DBHelper.getUserConfig(context, "fund_job_id");
        // A negative saved id is treated as having no job to cancel.
        if (jobId != null && jobId.getKey() >= 0) {
            JobManager.instance().cancel(jobId.getKey().intValue());
        }
        // If fund notices are off, only the cancel takes effect and no new job is saved.
        if (AppConfig.isNoticeEnabled(context, Stock.NOTICE_TYPE.FUND)) {
            Calendar nextRun = nextNoticeTime(context, immediate, retry);
            // This delay is in milliseconds from now. For an immediate run it is about ten
            // seconds.
            long delay = nextRun.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putInt("RETRY",retry);

            int jobIdInt = new JobRequest.Builder("FundJob")
                    .setExact(delay)
                    .setExtras(extras)
                    .build()
                    .schedule();
            DBHelper.setUserConf(context, "fund_job_id", Long.valueOf(jobIdInt), null);
        }
    }
}
