package com.cyvelor.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started after a language change: opens again the screen named by the "activity_class_name"
 * extra, which then comes up in the new language, and closes itself.
 */
public class LocaleRefreshActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String className = getIntent().getStringExtra("activity_class_name");
        if (className != null) {
            // setClassName resolves the class in this app's package. Without the extra, the screen
            // just closes.
            startActivity(new Intent().setClassName(this, className));
        }
        finish();
    }
}
