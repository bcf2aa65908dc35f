// Stand-in for Google's Mobile Ads SDK (an ad service gets a stand-in): what an ad load reports.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
