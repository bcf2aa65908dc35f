/*
 * Fills the whole screen with one web view that opens the site address LoadingActivity stored.
 */
package com.valnovex.fundoeraser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/** Shows the site link that the splash check read. */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The field must be set before this screen starts.
        webView.loadUrl(LoadingActivity.siteUrl);
    }
}
