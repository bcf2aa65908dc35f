// Stand-in for Google's Consent SDK (not served by any registry): a form with no page behind it.
// a() loads it (an error when the privacy URL is null or error is set), b() opens it as the shown form,
// and choose(...) is the user's choice on it. Each report comes later on the main looper.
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

    public void a() {
        post(new Runnable() {
            public void run() {
                if (privacyUrl == null || error != null) {
                    listener.onConsentFormError(error != null ? error : "no privacy policy URL");
                } else {
                    listener.a();
                }
            }
        });
    }

    public void b() {
        shown = this;
        post(new Runnable() {
            public void run() {
                listener.b();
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

        /** Offers personalised ads. */
        public Builder a() {
            return this;
        }

        /** Offers non-personalised ads. */
        public Builder b() {
            return this;
        }

        /** Offers the ad-free choice. */
        public Builder c() {
            return this;
        }

        public ConsentForm d() {
            return new ConsentForm(privacyUrl, listener);
        }
    }
}
