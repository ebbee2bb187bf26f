// Stand-in for Crashlytics (com.crashlytics.android, not served; no crash reporting server here): a Fabric kit that does nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
