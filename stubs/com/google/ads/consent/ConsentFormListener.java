// Stand-in for Google's Consent SDK (not served by any registry): a() the form has loaded, b() it has
// opened, then it closes with the user's choice or reports an error.
package com.google.ads.consent;

public interface ConsentFormListener {
    void a();

    void b();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);
}
