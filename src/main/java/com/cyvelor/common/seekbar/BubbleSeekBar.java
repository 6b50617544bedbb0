/*
 * A 0 to 100 seek bar that installs its own SeekBar listener in the constructor and forwards to
 * one optional listener: every progress change goes to onProgressChanged, and the end of a touch
 * goes to onFinalProgress. progressFloat is the int progress widened, so it never has a fractional
 * part. Calling setOnSeekBarChangeListener from outside would replace the installed listener and
 * stop this forwarding.
 */
package com.cyvelor.common.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar from 0 to 100 that tells its listener the progress while it changes
 * (onProgressChanged) and the final progress when the user lets go of the thumb (onFinalProgress).
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onFinalProgress(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super has read the XML attributes, so it overrides any android:max given
        // there.
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made before a listener is set are not delivered.
                if (listener != null)
                    listener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Tracking only stops after a touch, so fromUser is always true, and the progress
                // is read at the moment of release.
                if (listener != null)
                    listener.onFinalProgress(BubbleSeekBar.this, getProgress(), getProgress(), true);
            }
        });
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        // One listener at a time; null stops all forwarding.
        this.listener = listener;
    }
}
