package com.valnovex.fundoeraser;

import static com.valnovex.fundoeraser.Launch.idle;
import static com.valnovex.fundoeraser.Launch.launch;
import static com.valnovex.fundoeraser.Launch.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import appsexample.Server;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * Compared with the component of a started intent to tell that the main screen opened.
     */
    private static final String MAIN = MainActivity.class.getName();

    /**
     * A fresh empty folder for each test, so the served pages are only those that page() writes.
     */
    @Rule
    public TemporaryFolder pages = new TemporaryFolder();

    @Before
    public void reset() throws Exception {
        ConsentInformation.status = ConsentStatus.UNKNOWN;
        ConsentInformation.inEea = false;
        ConsentInformation.updateError = null;
        ConsentForm.error = null;
        ConsentForm.shown = null;
        InterstitialAd.fill = false;
        InterstitialAd.shown = false;
        // The list is final and shared, so it is cleared rather than replaced.
        InterstitialAd.requests.clear();
        LoadingActivity.siteUrl = null;
        // The server starts once per JVM; later calls only swap the folder it serves.
        Server.serve(pages.getRoot());
    }

    @Test
    public void plainLaunchOutsideTheEeaReachesMainOnceTheAdGaveUp() throws Exception {
        launch(null);
        assertEquals(MAIN, next().getComponent().getClassName());
        assertEquals(3, InterstitialAd.requests.size());
        // Outside the EEA, the first request is expected to carry no extras bundle at all.
        assertNull(InterstitialAd.requests.get(0).extras);
        assertFalse(InterstitialAd.shown);
    }

    @Test
    public void storedEeaChoiceDecidesPersonalisedAds() throws Exception {
        ConsentInformation.inEea = true;
        for (ConsentStatus status : new ConsentStatus[] {ConsentStatus.NON_PERSONALIZED, ConsentStatus.PERSONALIZED}) {
            ConsentInformation.status = status;
            // Cleared on each round so that assertNpa reads this launch's first request, not the
            // previous round's.
            InterstitialAd.requests.clear();
            launch(null);
            assertEquals(MAIN, next().getComponent().getClassName());
            // A stored choice means no form is shown.
            assertNull(ConsentForm.shown);
            assertNpa(status == ConsentStatus.NON_PERSONALIZED);
        }
    }

    @Test
    public void unknownEeaConsentShowsTheFormUntilAChoiceIsMade() throws Exception {
        ConsentInformation.inEea = true;
        launch(null);
        ConsentForm first = ConsentForm.shown;
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.linkpolitica), first.privacyUrl.toString());
        // UNKNOWN without ad-free counts as no choice: once idling delivers the closed report, a
        // new form must be shown, and no ad is requested yet.
        first.choose(ConsentStatus.UNKNOWN, false);
        idle();
        assertNotSame(first, ConsentForm.shown);
        assertTrue(InterstitialAd.requests.isEmpty());
        // next() idles the looper, which delivers this closed report, so no separate idle is
        // needed.
        ConsentForm.shown.choose(ConsentStatus.NON_PERSONALIZED, false);
        assertEquals(MAIN, next().getComponent().getClassName());
        assertNpa(true);
    }

    @Test
    public void failedUpdateShowsTheFormOnlyInTheEea() throws Exception {
        ConsentInformation.updateError = "offline";
        ConsentInformation.inEea = true;
        launch("com.valnovex.outroapp");
        ConsentForm.shown.choose(ConsentStatus.PERSONALIZED, false);
        assertEquals("market://details?id=com.valnovex.outroapp", next().getDataString());
        // Cleared so that the null check below sees only the second launch.
        ConsentForm.shown = null;
        ConsentInformation.inEea = false;
        launch("com.valnovex.outroapp");
        assertEquals("market://details?id=com.valnovex.outroapp", next().getDataString());
        assertNull(ConsentForm.shown);
    }

    @Test
    public void adFreeChoiceAndFormErrorEndInADialogThatClosesTheScreen() throws Exception {
        ConsentInformation.inEea = true;
        LoadingActivity activity = launch(null).get();
        // Choosing ad-free leads to the paid-version dialog instead of an ad.
        ConsentForm.shown.choose(ConsentStatus.UNKNOWN, true);
        idle();
        assertDialogClosesTheScreen(activity, R.string.versaoPaga);
        // Makes the next form's load report an error instead of loaded.
        ConsentForm.error = "no form";
        assertDialogClosesTheScreen(launch(null).get(), R.string.OcorreuErroConsentDialog);
    }

    @Test
    public void storeRoutesOpenTheStoreOrElseTheWebPage() throws Exception {
        launch("update");
        // The tipo value "update" maps to this app's own package id.
        assertEquals("market://details?id=com.valnovex.fundoeraser", next().getDataString());
        launch("com.valnovex.outroapp");
        assertEquals("market://details?id=com.valnovex.outroapp", next().getDataString());

        // With activity checking on, the market: intent no longer resolves, and the assertions
        // below expect the https store page, which the browser registered here accepts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, https);
        launch("update");
        assertEquals("https://play.google.com/store/apps/details?id=com.valnovex.fundoeraser", next().getDataString());
        launch("com.valnovex.outroapp");
        assertEquals("https://play.google.com/store/apps/details?id=com.valnovex.outroapp", next().getDataString());
        // Neither store route requests an ad.
        assertTrue(InterstitialAd.requests.isEmpty());
    }

    @Test
    public void newsShowsALoadedAdOverMain() throws Exception {
        InterstitialAd.fill = true;
        launch("news");
        assertEquals(MAIN, next().getComponent().getClassName());
        assertEquals(1, InterstitialAd.requests.size());
        assertTrue(InterstitialAd.shown);
    }

    @Test
    public void splashOpensTheSiteOnlyWhenThisAppIsListedWithASite() throws Exception {
        // The app's own package must be among those listed, and the second page must hold a site
        // tag.
        page("package.html", "<package>com.valnovex.outroapp</package><package>com.valnovex.fundoeraser</package>");
        page("site.html", "<site>https://site.example/</site>");
        launch(null);
        Intent site = next();
        assertEquals(WebViewActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("https://site.example/", LoadingActivity.siteUrl);
        // Built from the intent that was started, to check that the web view loads the stored
        // address.
        WebViewActivity webViewActivity = Robolectric.buildActivity(WebViewActivity.class, site).setup().get();
        ViewGroup content = webViewActivity.findViewById(android.R.id.content);
        assertEquals("https://site.example/", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // The package page still lists the app, but without a site tag the main screen opens.
        page("site.html", "<p>no site</p>");
        launch(null);
        assertEquals(MAIN, next().getComponent().getClassName());

        // The site tag is present but the app is not listed, so the main screen opens.
        page("package.html", "<package>com.valnovex.outroapp</package>");
        page("site.html", "<site>https://site.example/</site>");
        launch(null);
        assertEquals(MAIN, next().getComponent().getClassName());
    }

    /**
     * Passing true expects personalizedAds to be false and the first request's extras to hold npa
     * "1". Passing false expects personalizedAds to be true and no npa value, whether the extras
     * bundle is absent or lacks the key.
     */
    private static void assertNpa(boolean nonPersonalised) {
        assertEquals(!nonPersonalised, LoadingActivity.personalizedAds);
        Bundle extras = InterstitialAd.requests.get(0).extras;
        assertEquals(nonPersonalised ? "1" : null, extras == null ? null : extras.getString("npa"));
    }

    /**
     * Checks the latest dialog's message and positive button text against the string resources,
     * then clicks the button and idles so its handler runs before checking that the activity is
     * finishing.
     */
    private static void assertDialogClosesTheScreen(LoadingActivity activity, int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.entendiAlertDialog), button.getText().toString());
        button.performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The server maps the request path onto its folder, so a file written here is served at
     * /fundoeraser/name.
     */
    private void page(String name, String html) throws Exception {
        File folder = new File(pages.getRoot(), "fundoeraser");
        // mkdirs just returns false when an earlier call already made the folder.
        folder.mkdirs();
        // The page text is encoded as ISO-8859-15 bytes.
        Files.write(new File(folder, name).toPath(), html.getBytes("ISO-8859-15"));
    }
}
