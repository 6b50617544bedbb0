package com.cyvelor.common;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvelor.common.customdialog.R;

/**
 * The shared splash screen: the app's logo over a loader. The next screen is started after a
 * delay (startActivityDelayed) or earlier by the caller; a later call replaces the pending start,
 * and cancelDelayedStart drops it.
 */
public class SplashActivity extends LanguageActivity {
    /**
     * The main looper, so startActivity and finish run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
    }

    /**
     * Shows the logo, and colours the loader and its text.
     */
    protected void initSplash(int logoRes, int loaderColorRes, int loaderTextColorRes) {
        ((ImageView) findViewById(R.id.img_logo)).setImageResource(logoRes);
        ((ProgressBar) findViewById(R.id.circular_loader)).setIndeterminateTintList(
                ColorStateList.valueOf(ContextCompat.getColor(this, loaderColorRes)));
        ((TextView) findViewById(R.id.tv_loading)).setTextColor(ContextCompat.getColor(this, loaderTextColorRes));
    }

    /**
     * Starts cls after delayMillis; unless keepSplash, the splash screen closes as it does. A splash
     * screen that is already closing starts nothing.
     */
    public void startActivityDelayed(Class<?> cls, boolean keepSplash, long delayMillis) {
        // Only one start is ever pending.
        cancelDelayedStart();
        pendingStart = () -> {
            // Cleared first, so a cancelDelayedStart after this has run does nothing.
            pendingStart = null;
            // The screen may have been closed in the meantime, e.g. by back.
            if (isFinishing())
                return;
            startActivity(new Intent(this, cls));
            if (!keepSplash)
                finish();
        };
        handler.postDelayed(pendingStart, delayMillis);
    }

    public void cancelDelayedStart() {
        if (pendingStart != null) {
            handler.removeCallbacks(pendingStart);
            pendingStart = null;
        }
    }

    @Override
    protected void onDestroy() {
        // A destroyed splash starts nothing, and the handler stops holding this activity.
        cancelDelayedStart();
        super.onDestroy();
    }
}
