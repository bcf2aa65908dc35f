// Stand-in for Google's Consent SDK (not served by any registry): the form loads, opens, then
// closes with the user's choice or reports an error.
package com.google.ads.consent;

public interface ConsentFormListener {
    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);
}
