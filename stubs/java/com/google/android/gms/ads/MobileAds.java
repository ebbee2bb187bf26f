// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads; no ad server here): initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
