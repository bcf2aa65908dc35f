// Stand-in for Google's Consent SDK (not served by any registry); no consent server stands behind it.
// The update answers later on the main looper with the stored status, or fails with updateError.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static ConsentStatus status = ConsentStatus.UNKNOWN;
    public static boolean inEea;
    public static String updateError;

    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (updateError != null) {
                    listener.onFailedToUpdateConsentInfo(updateError);
                } else {
                    listener.onConsentInfoUpdated(status);
                }
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }
}
