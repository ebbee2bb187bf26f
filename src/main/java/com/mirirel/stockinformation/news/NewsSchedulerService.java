/*
 * Runs the all-stocks UpdateNews pass as a JobScheduler job on a separate thread and reports the
 * job finished when the pass calls back; cancelNewsJob removes the scheduled job.
 */
package com.mirirel.stockinformation.news;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@Deprecated
public class NewsSchedulerService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        // onStartJob is called on the main thread, so the update runs on a new thread. jobFinished
        // is reported from the callback whether the pass succeeded or not.
        new Thread(new UpdateNews(getApplicationContext(), null, false, new UpdateNews.DoneCallback() {
            @Override
            public void onDone(boolean success) {
                jobFinished(params, false /* Don't need rescheduling */);
            }
        })).start();

        // Returning true tells the scheduler that work continues after this method returns, so the
        // job stays active until jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule the job when it is stopped early.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cancelNewsJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // 1001 must match the id the job was scheduled with; when there is no scheduler service,
        // nothing is cancelled.
        if (scheduler != null)
            scheduler.cancel(1001);
    }
}
