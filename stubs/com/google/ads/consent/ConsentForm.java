// Stand-in for Google's Consent SDK (not served by any registry): a form with no page behind it.
// load() reports it loaded (or an error when the privacy URL is null or error is set), show() makes it
// the shown form, and choose(...) is the user's choice on it. Each report comes later on the main looper.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    public static String error;
    public static ConsentForm shown;

    public final URL privacyUrl;
    private final ConsentFormListener listener;

    private ConsentForm(URL privacyUrl, ConsentFormListener listener) {
        this.privacyUrl = privacyUrl;
        this.listener = listener;
    }

    public void load() {
        post(new Runnable() {
            public void run() {
                if (privacyUrl == null || error != null) {
                    listener.onConsentFormError(error != null ? error : "no privacy policy URL");
                } else {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    public void show() {
        shown = this;
        post(new Runnable() {
            public void run() {
                listener.onConsentFormOpened();
            }
        });
    }

    public void choose(final ConsentStatus status, final boolean adFree) {
        post(new Runnable() {
            public void run() {
                listener.onConsentFormClosed(status, adFree);
            }
        });
    }

    private static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }

    public static class Builder {
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(privacyUrl, listener);
        }
    }
}
