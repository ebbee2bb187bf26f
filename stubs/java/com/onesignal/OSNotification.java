// Stand-in for OneSignal's OSNotification (com.onesignal; no push server here): a received notification, handed
// to OneSignal.NotificationReceivedHandler.
package com.onesignal;

public class OSNotification {
}
