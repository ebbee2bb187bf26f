// Stand-in for firebase-jobdispatcher's JobService (com.firebase.jobdispatcher, library not served): a Service
// that, started by the alarm GooglePlayDriver set, runs onStartJob for the job's tag on the main thread and
// stops when onStartJob says no work is left. A job runs once.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";

    /** Returns whether work goes on after it returns. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns whether the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            String tag = intent.getStringExtra(EXTRA_TAG);
            // The job is used up once it runs, so the tag may be scheduled again, also from onStartJob.
            new GooglePlayDriver(this).cancel(tag);
            if (!onStartJob(new JobParameters(tag))) stopSelf(startId);
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
