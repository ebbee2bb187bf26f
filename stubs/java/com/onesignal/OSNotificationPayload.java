// Stand-in for OneSignal's OSNotificationPayload (com.onesignal; no push server here): the data a push carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
