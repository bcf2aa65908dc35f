// Stand-in for Google's Mobile Ads SDK (an ad service gets a stand-in); there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
