// Stand-in for Google's Consent SDK (not served by any registry): the consent states LoadingActivity reads.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
