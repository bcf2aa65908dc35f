// Stand-in for Google's Mobile Ads SDK (not served by any registry): the key of the network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
