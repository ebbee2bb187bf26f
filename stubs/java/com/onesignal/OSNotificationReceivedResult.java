// Stand-in for OneSignal's OSNotificationReceivedResult (com.onesignal; no push server here): what
// NotificationExtenderService hands to onNotificationProcessing.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
