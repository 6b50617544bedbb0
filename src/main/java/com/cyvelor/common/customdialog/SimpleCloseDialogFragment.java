/*
 * Shows a dialog with a title, the app's name and icon, and a touch animation that replays one
 * second after each finish until it is released. By default there is a single button labelled with
 * positiveTextRes. A press or Back reports to the host activity through DialogCallback when the
 * activity implements it, then releases the animation. The dialog id, text, app name and icon id
 * are saved and restored across recreation, and onDestroyView releases whatever the buttons and
 * Back did not.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.lang.ref.SoftReference;

import callback.DialogCallback;

public class SimpleCloseDialogFragment extends DialogFragment {
    protected int dialogId;
    protected int positiveTextRes = R.string.common_dialog_ok;
    /**
     * -1 by default, so the second button is left out unless this field is changed before
     * onCreateDialog.
     */
    protected int negativeTextRes = -1;
    SoftReference<DialogCallback> callbackRef;
    CloseDialogView helper;
    String dialogText;
    String appName;
    int iconId;

    void restoreState(Bundle bundle) {
        dialogId = bundle.getInt("dlg_id");
        dialogText = bundle.getString("dlg_text");
        appName = bundle.getString("dlg_app_name");
        iconId = bundle.getInt("dlg_icon_id");
    }

    void saveState(Bundle outState) {
        outState.putInt("dlg_id", dialogId);
        outState.putString("dlg_text", dialogText);
        outState.putString("dlg_app_name", appName);
        outState.putInt("dlg_icon_id", iconId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Derived again on each creation because the reference is not saved; a host that is not a
        // DialogCallback gets no reports.
        if ((callbackRef == null || callbackRef.get() == null) && getActivity() instanceof DialogCallback) {
            callbackRef = new SoftReference<>((DialogCallback)getActivity());
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        helper = new CloseDialogView(getContext(), dialogText, appName, iconId);
        AlertDialogCompat.Builder builder = new AlertDialogCompat.Builder(getActivity()).setView(helper.getDialogView());
        if (positiveTextRes != -1) {
            // The positive label goes in the builder's negative slot, yet a press still reports
            // onDialogPositive; the negative label is mirrored the same way into the positive
            // slot.
            builder.setNegativeButton(positiveTextRes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onDialogPositive(dialogId, helper.getDialogView());
                    }

                    if (helper != null) {
                        helper.release();
                        helper = null;
                    }
                }
            });
        }
        if (negativeTextRes != -1) {
            builder.setPositiveButton(negativeTextRes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onDialogNegative(dialogId, helper.getDialogView());
                    }

                    if (helper != null) {
                        helper.release();
                        helper = null;
                    }
                }
            });
        }
        Dialog dialog = builder.create();

        // All key events are consumed, so the dialog's own cancel never runs; Back reports as
        // negative, releases the animation and dismisses the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // The first Back event released the helper; its release and repeats that
                        // follow report nothing.
                        if (helper == null) {
                            break;
                        }
                        if (callbackRef != null && callbackRef.get() != null) {
                            callbackRef.get().onDialogNegative(dialogId, helper.getDialogView());
                        }

                        if (helper != null) {
                            helper.release();
                            helper = null;
                        }
                        dialog.dismiss();
                        break;
                }
                // The key pass was handled.
                return true;
            }
        });
        // Outside touches cannot close the dialog, so the button and Back remain the exits that
        // report.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * A dialog closed or recreated other than by its buttons or Back stops its animation here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    /**
     * Loops the close animation: each end posts startAnimRunnable 1000 ms later, which restarts
     * the animation, until release nulls animImage.
     */
    class CloseDialogView {
        View dialogView;
        AppCompatImageView animImage;
        AnimatedVectorDrawableCompat touchAnim;

        /**
         * Checks touchAnim so that a run after release, which may have nulled it, does nothing.
         */
        Runnable startAnimRunnable = new Runnable() {
            @Override
            public void run() {
                if (touchAnim != null) {
                    touchAnim.start();
                }
            }
        };

        public CloseDialogView(Context context, String text, String appName, int iconId) {
            // Inflated without a parent and handed to the dialog builder through setView.
            dialogView = LayoutInflater.from(context).inflate(R.layout.simple_close_dlg, null);
            TextView title = dialogView.findViewById(R.id.permission_title);
            title.setText(text);
            TextView appNameView = dialogView.findViewById(R.id.app_name);
            appNameView.setText(appName);
            animImage = dialogView.findViewById(R.id.anim_image);
            AppCompatImageView appIcon = dialogView.findViewById(R.id.app_icon);
            appIcon.setImageResource(iconId);


            touchAnim = AnimatedVectorDrawableCompat.create(context, R.drawable.touch_close_anim);
            animImage.setImageDrawable(touchAnim);
            touchAnim.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    if (animImage != null) {
                        animImage.postDelayed(startAnimRunnable, 1000);
                    }
                }
            });

            // Starts in the constructor, so the loop runs as soon as onCreateDialog builds the
            // helper.
            touchAnim.start();
        }

        public View getDialogView() {
            return dialogView;
        }

        /**
         * animImage is cleared first: the pending restart is removed, and because the end callback
         * checks animImage, no new restart is posted. The drawable is stopped and its callbacks
         * cleared only if it is still running.
         */
        public void release() {
            if (animImage != null) {
                animImage.removeCallbacks(startAnimRunnable);
                animImage = null;
            }

            if (touchAnim != null && touchAnim.isRunning()) {
                touchAnim.clearAnimationCallbacks();
                touchAnim.stop();
                touchAnim = null;
            }
        }
    }
}
