package com.valnovex.fundoeraser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import appsexample.Server;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: launches the app as Android's launcher does, with -Dtipo=... as the "tipo" extra, while
 * the stand-in server serves stubs/apps.example (or -Dpages=...), and prints what the app opened.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Server.serve(new File(System.getProperty("pages", "stubs/apps.example")));
        launch(System.getProperty("tipo"));
        for (Intent opened = next(); opened != null; opened = next()) {
            System.out.println("opened: " + (opened.getComponent() != null
                    ? opened.getComponent().getClassName() : opened.getDataString()));
        }
        System.out.println("site: " + LoadingActivity.siteUrl + ", interstitial shown: " + InterstitialAd.shown);
    }

    static ActivityController<LoadingActivity> launch(String tipo) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        if (tipo != null) {
            intent.putExtra("tipo", tipo);
        }
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The next activity the app started, waiting up to 10 s for the splash check; null if none. */
    static Intent next() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
