/*
 * Configures the shared options screen for this app: it supplies the developer name and privacy
 * policy link, registers option ids in a fixed sequence, sets up a native ad with this app's color
 * resources, and applies the title text, accent color and title colors.
 */
package com.fennero.voicechanger;

import android.graphics.Color;
import android.os.Bundle;

import com.cyvelor.common.BaseOptionsActivity;

public class OptionsActivity extends BaseOptionsActivity {

    @Override
    protected String getDeveloperName() {
        return "Sample Studio";
    }

    @Override
    protected String getPrivacyPolicyUrl() {
        return "http://policy.example/privacy-policy.html";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOption(0);
        addOption(1);
        addOption(3);
        addOption(2);
        addOption(4);
        addOption(5);
        setupNativeAd("ca-app-pub-0000000000000000/0000000000", R.color.my_native_ad_bg, R.color.my_native_titile,
                R.color.my_native_body, R.color.my_native_call_to_action_text, R.color.my_native_call_to_action_bg,
                R.color.my_native_other_text);
        // Any Throwable is swallowed, so a missing action bar only leaves the default title
        // instead of aborting screen creation.
        try{
            getSupportActionBar().setTitle(R.string.voice_changer_app_name);
        } catch (Throwable e) {
        }
        setAccentColor(Color.BLACK);
        setTitleColors(R.color.title_bg_color, Color.BLACK);
    }
}
