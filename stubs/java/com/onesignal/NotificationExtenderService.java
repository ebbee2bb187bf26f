// Stand-in for OneSignal's NotificationExtenderService (com.onesignal; no push server here): a Service that,
// when started, hands the push in the intent's extras to onNotificationProcessing and stops. The extra
// "additionalData" holds the payload's additional data as a JSON object string; without it, or when it is not
// a JSON object, additionalData is null.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    public static final String EXTRA_ADDITIONAL_DATA = "additionalData";

    /** Returns true when the app handled the push and no notification should be shown. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        String data = intent != null ? intent.getStringExtra(EXTRA_ADDITIONAL_DATA) : null;
        if (data != null) {
            try {
                result.payload.additionalData = new JSONObject(data);
            } catch (JSONException e) {
                result.payload.additionalData = null;
            }
        }
        onNotificationProcessing(result);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
