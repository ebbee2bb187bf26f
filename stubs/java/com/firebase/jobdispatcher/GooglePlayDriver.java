// Stand-in for firebase-jobdispatcher's GooglePlayDriver (com.firebase.jobdispatcher, library not served): instead
// of Google Play services it sets an AlarmManager alarm in the job's window that starts the job's JobService.
// Each tag's service class is kept in SharedPreferences so that cancel(tag) finds the alarm again.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences tags() {
        return context.getSharedPreferences("com.firebase.jobdispatcher.tags", Context.MODE_PRIVATE);
    }

    private PendingIntent pendingIntent(String serviceClass, String tag, int flags) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE).setClassName(context, serviceClass).putExtra(JobService.EXTRA_TAG, tag);
        return PendingIntent.getService(context, tag.hashCode(), intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    void schedule(Job job) {
        String service = job.service.getName();
        if (!job.replaceCurrent && pendingIntent(service, job.tag, PendingIntent.FLAG_NO_CREATE) != null) return;
        cancel(job.tag);
        tags().edit().putString(job.tag, service).apply();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long start = System.currentTimeMillis() + job.trigger.windowStart * 1000L;
        am.setWindow(AlarmManager.RTC_WAKEUP, start, Math.max(0, job.trigger.windowEnd - job.trigger.windowStart) * 1000L,
                pendingIntent(service, job.tag, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    void cancel(String tag) {
        String service = tags().getString(tag, null);
        if (service == null) return;
        PendingIntent pi = pendingIntent(service, tag, PendingIntent.FLAG_NO_CREATE);
        if (pi != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
            pi.cancel();
        }
        tags().edit().remove(tag).apply();
    }
}
