// Stand-in for Google's Mobile Ads SDK (not served by any registry): what an ad load reports.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
