package com.valnovex.fundoeraser;

import android.support.v7.app.AppCompatActivity;

/** The app's main screen, opened when the splash check finds no site. */
public class MainActivity extends AppCompatActivity {
}
