/*
 * Sets up the app process: onCreate initialises ads, registers the job creator, starts crash
 * reporting with debugging off, and starts push notifications. Its static helpers send analytics
 * events through one lazily created FirebaseAnalytics. They read the application instance saved in
 * onCreate, so they work only after onCreate has run.
 */
package com.mirirel.stockinformation;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirirel.stockinformation.job.MiriRelJobCreator;
import com.mirirel.stockinformation.onesignal.PushNotificationHandler;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class TaiwanStockApplication extends MultiDexApplication {

    /**
     * Set once in onCreate and used by the static helpers to resolve string resources and create
     * the analytics client.
     */
    private static TaiwanStockApplication instance;
    private static FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MobileAds.initialize(this, getString(R.string.ad_id));
        JobManager.create(this).addJobCreator(new MiriRelJobCreator());

        Fabric.with(new Fabric.Builder(this)
                .kits(new Kit[]{new Crashlytics()})
                .debuggable(false)
                .build());

        // Push setup unsubscribes the device when the user turns notifications off, shows pushes
        // as notifications even while the app is in the foreground, and routes received pushes to
        // PushNotificationHandler.
        OneSignal.startInit(this)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(new PushNotificationHandler())
                .init();
    }

    /**
     * Synchronized so concurrent first calls create only one client. Later calls return the cached
     * client.
     */
    private static synchronized FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(instance);
        }

        return analytics;
    }

    /**
     * Logs a "click" event whose item name is the string resource itemId; logQuantityClick sends
     * the same event name with a quantity added.
     */
    public static void logClick(int itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, instance.getString(itemId));
        getAnalytics().logEvent("click", bundle);
    }

    public static void logQuantityClick(int itemId, long quantity) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, instance.getString(itemId));
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
        getAnalytics().logEvent("click", bundle);
    }

    /**
     * Same shape as logClick but under the event name "notice".
     */
    public static void logNotice(int itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, instance.getString(itemId));
        getAnalytics().logEvent("notice", bundle);
    }

    /**
     * Reports the screen name from the ScreenId string resource, and uses the fragment's simple
     * class name as the screen class, so fragment must not be null.
     */
    public static void logScreen(Activity activity, int ScreenId, Fragment fragment) {
        getAnalytics().setCurrentScreen(activity, instance.getString(ScreenId), fragment.getClass().getSimpleName());
    }
}
