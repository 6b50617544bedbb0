/*
 * Splash screen that runs the inherited setup, then passes the app logo and loader colors to
 * initSplash.
 */
package com.fennero.voicechanger;

import android.os.Bundle;

import com.cyvelor.common.SplashActivity;

public class MySplashActivity extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSplash(R.mipmap.voice_changer_logo, R.color.loader_default_color, R.color.loader_default_color);
    }
}
