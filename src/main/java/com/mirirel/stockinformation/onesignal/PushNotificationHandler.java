/*
 * Registers as OneSignal's notification-received handler and takes no action when a notification
 * arrives.
 */
package com.mirirel.stockinformation.onesignal;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

public class PushNotificationHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification notification) {
    }
}
