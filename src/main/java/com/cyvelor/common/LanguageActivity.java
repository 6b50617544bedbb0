package com.cyvelor.common;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: shows the screen in the language kept by LocaleUtils.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource this screen loads uses the kept language.
        super.attachBaseContext(LocaleUtils.wrap(newBase));
    }
}
