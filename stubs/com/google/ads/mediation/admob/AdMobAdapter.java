// Stand-in for Google's Mobile Ads SDK (an ad service gets a stand-in): the key of the network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
