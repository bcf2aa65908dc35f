/*
 * Acts as a splash screen that settles ad consent first and then picks where the app goes from the
 * launching intent's "tipo" extra. The value "update" opens this app's store page, any other value
 * is used as a package name to open, and "news" or a missing extra starts the interstitial path.
 * onCreate requests consent info asynchronously; in EEA or unknown locations the consent form may
 * run, and its choice sets the static personalizedAds flag before dispatchLaunch. The interstitial
 * path retries ad loading, then a background task fetches a remote package list. If this app's
 * package is listed, the task stores a site URL in siteUrl and opens WebViewActivity; otherwise it
 * opens MainActivity.
 */
package com.valnovex.fundoeraser;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LoadingActivity extends AppCompatActivity {

    /**
     * Written only by checkPackage on the background thread, just before it returns true, so the
     * value is in place when onPostExecute passes true to openSiteOrMain.
     */
    public static String siteUrl;
    private InterstitialAd interstitialAd;
    static String actionType;
    /**
     * Counts failed interstitial loads. The check runs before the increment, so the first two
     * failures retry and the third gives up. For example, counts 0 and 1 both call requestAd, and
     * count 2 runs the splash task, which makes three requests at most.
     */
    private int adFailureCount;
    private ConsentForm consentForm;

    /**
     * Holds "npa"="1" and is attached to ad requests only when personalizedAds is false. onCreate
     * writes the same key again on every launch, which overwrites the value and adds no duplicate.
     */
    public static Bundle adExtras=new Bundle();
    public static boolean personalizedAds; //indica se o usuario permitiu anuncios personalizados (false = nao personalizados)
    public static boolean requiresConsent; //variavel indica se deve usar o consent dialog (uniao)
    /**
     * Used when "tipo" is neither "update" nor "news", so the extra's value is taken as the target
     * package name. If no app handles the market: scheme, the web listing URL is opened instead.
     */
    private void openStoreListing(String pkg) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * Builds the consent form with personalized, non-personalized and ad-free options. The privacy
     * policy link comes from a string resource.
     */
    private void showConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.linkpolitica));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The field is assigned before load() so that the loaded callback can reach this same
        // instance and call show() on it.
        consentForm = new ConsentForm.Builder(LoadingActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // exibe o consentForm, quando fica pronto para usar
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                            if (userPrefersAdFree) {
                                android.support.v7.app.AlertDialog.Builder builder =
                                        new android.support.v7.app.AlertDialog.Builder(LoadingActivity.this);
                                builder.setMessage(getString(R.string.versaoPaga));
                                builder.setPositiveButton(getString(R.string.entendiAlertDialog),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                builder.show();
                            } else if(consentStatus== ConsentStatus.UNKNOWN){ //consent desconhecido
                                    showConsentForm();
                            } else
                            {
                                // Any status that is neither of these two leaves personalizedAds
                                // at the true set in onCreate.
                                if(consentStatus== ConsentStatus.NON_PERSONALIZED)
                                {
                                    personalizedAds = false;
                                }
                                if(consentStatus==ConsentStatus.PERSONALIZED)
                                {
                                    personalizedAds = true;
                                }
                                dispatchLaunch();
                            }
                    }

                    // A form error stops the app after the dialog instead of launching without
                    // consent.
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // erro
                        android.support.v7.app.AlertDialog.Builder builder =
                               new android.support.v7.app.AlertDialog.Builder(LoadingActivity.this);
                        builder.setMessage(getString(R.string.OcorreuErroConsentDialog));
                        builder.setPositiveButton(getString(R.string.entendiAlertDialog), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.show();

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        // Loading is asynchronous; the form appears only from onConsentFormLoaded.
        consentForm.load();

    }

    /**
     * Registers the listener before the first request, so every outcome is handled. A successful
     * load, or the third failure, leads to runSplashTask.
     */
    private void loadInterstitialAd() {

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(adFailureCount>1){
                    runSplashTask();
                }else{
                    requestAd();
                }
                adFailureCount++;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                runSplashTask();
            }
        });
        requestAd();
    }

    /**
     * Any exception in the block, such as null extras from a plain launcher start or a missing
     * "tipo" key, falls back to the interstitial path, the same as "news".
     */
    private void dispatchLaunch() { //se for update , abre google play, se for news, mostra anuncio, se outro, vai para outro app (promocional)
        try {
            actionType = getIntent().getExtras().getString("tipo");
            if (actionType.equals("update")) {
                openUpdatePage();
            } else if (actionType.equals("news")) {
                loadInterstitialAd();
            } else {
                openStoreListing(actionType);
            }

        } catch (Exception e) {
            loadInterstitialAd();
        }
    }

    private void runSplashTask() {
        new LoadSplashTask().execute();
    }

    /**
     * Reads personalizedAds when each request is built, so retries use the consent outcome already
     * recorded.
     */
    private void requestAd() {
        System.out.println("requestad intersplash");
        AdRequest adRequest;
        if (!personalizedAds) { //se nao for personalizado, envia bundle
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, adExtras)
                    .build();
        } else { //se for personalizado
            adRequest = new AdRequest.Builder()
                    .build();
        }
        interstitialAd.loadAd(adRequest);
    }

    /**
     * With && the siteUrl check runs only when openSite is true, which checkPackage returns only
     * after assigning siteUrl.
     */
    public void openSiteOrMain(boolean openSite) {
        if (openSite && !siteUrl.equals("")) {
            startActivity(new Intent(this, WebViewActivity.class));
        } else {
            openMainActivity();
        }
    }

    public void openUpdatePage() {
        final String pkgName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
        }

    }

    /**
     * MainActivity is started first, and the interstitial is shown on top of it only if a load has
     * completed. This covers the case where ad loading gave up after its retries.
     */
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Resets the retry budget for each new creation of the activity.
        adFailureCount = 0;



        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");


        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        // These defaults hold for requests outside the EEA. There the consent callbacks do not
        // change them, and no "npa" extra is sent.
        personalizedAds=true; //assume que por padrao ele escolheu anuncios personalizados
        requiresConsent=false;//por padrao nao usar dialog de USECONSENT
        LoadingActivity.adExtras.putString("npa", "1"); //para ele dizer que nao escolheu anuncios personalizados (bundle)


        // The update is asynchronous, and dispatchLaunch runs from one of its two callbacks.
        final ConsentInformation consentInfo=ConsentInformation.getInstance(this);
        String[] publisherIds={"pub-0000000000000000"};
        consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                System.out.println("ok consent info");
                // A true result marks the request as subject to consent, so a stored status
                // decides personalization or the form is shown.
                if(consentInfo.isRequestLocationInEeaOrUnknown()) { //versao uniao europeia (mostra dialog)
                    LoadingActivity.requiresConsent=true;
                    System.out.println("consent uniao");
                    if(consentStatus==ConsentStatus.UNKNOWN){ //consent desconhecido
                        showConsentForm();
                        // Returning here keeps dispatchLaunch from running twice, because the
                        // form's close callback calls it after a choice.
                        return;
                    } else
                        {
                            if(consentStatus==ConsentStatus.NON_PERSONALIZED)
                            {
                                personalizedAds = false;
                            }
                            if(consentStatus==ConsentStatus.PERSONALIZED)
                            {
                                personalizedAds = true;
                            }
                        }
                }
                dispatchLaunch();

            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                System.out.println("Fail consent info");
                // When the update fails inside the EEA or an unknown region, the form is shown
                // whatever was stored before. Elsewhere the launch goes ahead with the
                // personalized defaults.
                if(consentInfo.isRequestLocationInEeaOrUnknown()) {//Ue Version
                    LoadingActivity.requiresConsent=true;
                    System.out.println("consent uniao");
                    showConsentForm();
                } else{ //init SETUP (outro pais, ja vem com permissao dizendo que vai ser anuncios personalizados)
                    dispatchLaunch();
                }
            }
        });

    }





    /**
     * Runs the network check off the main thread and hands the Boolean to onPostExecute on the
     * main thread, where activities can be started.
     */
    private class LoadSplashTask extends AsyncTask<Void, Boolean, Boolean> {

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return checkPackage(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleResult(result);
        }

        protected void handleResult(Boolean result) {
            openSiteOrMain(result);
        }

        /**
         * Returns true only if this app's package name appears in the remote list and a site URL
         * was read. Every exception maps to false.
         */
        protected Boolean checkPackage(Void... params) {
            List<String> packages = new ArrayList<>();
            String packageName = getPackageName();
            try {
                //acessa a pag html com os pacotes
                Connection connection = Jsoup.connect("https://apps.example/fundoeraser/package.html")
                        .ignoreContentType(false).userAgent("Mozilla").timeout(7000).method(Connection.Method.GET);
                // The body bytes are decoded as ISO-8859-15 before parsing, instead of relying on
                // charset detection from the response.
                Document document = Jsoup.parse(new String(connection.execute().bodyAsBytes(), "ISO-8859-15"));

                //seleciona todos os itens package dentro do html
                for (int i = 0; i < document.select("package").size(); i++) {
                    packages.add(document.select("package").get(i).text());
                }
                boolean found = false;
                // for each package in Packages list
                for (String pkg : packages) {
                    System.out.println("rodando for");
                    // Requires an exact, case-sensitive match. The loop does not stop at the first
                    // hit, and duplicate entries have no extra effect.
                    if (packageName.equals(pkg)) {
                        found = true;
                    }
                }

                //se achou seu pacote, entao pega link do site
                if(found){
                    //acessa a pag html com o link do site
                    Connection siteConnection = Jsoup.connect("https://apps.example/fundoeraser/site.html")
                            .ignoreContentType(false).userAgent("Mozilla").timeout(7000).method(Connection.Method.GET);
                    //guarda o link do site
                    siteUrl=Jsoup.parse(new String(siteConnection.execute().bodyAsBytes(), "ISO-8859-15")).select("site").get(0).text();
                    // Reached only after the first <site> element's text was stored. A page with
                    // no such element makes get(0) throw, which goes to the catch and returns
                    // false.
                    return true;
                }else{
                    return false;
                }



            } catch (Exception e) {
                // Network errors, the 7000 ms timeout and parse failures all end here and return
                // false, which sends the app to MainActivity.
                System.out.println("fail splash" + e.getMessage());
                return false;
            }
        }
    }
}
