/*
 * Shows a modal permission prompt with a message, an app name and an app icon above a looping
 * touch animation, and reports the chosen button to a DialogCallback. onCreateDialog takes the
 * callback from the host activity when none is held, restores its fields from the saved bundle,
 * builds a PermissionView and wraps it in a CustomAlertDialog with two buttons and a BACK handler.
 * Each exit path (either button, BACK, or onDestroyView) releases the view's animation and nulls
 * the field, so later paths skip the release. The dialog id, text, app name and icon id are
 * written to the instance state so a recreated dialog shows the same content.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.lang.ref.SoftReference;

import callback.DialogCallback;

public class SimplePermissionDialogFragment extends DialogFragment {
    protected int dialogId;
    /**
     * Held softly; if it is null or cleared, onCreateDialog fills it again from the host activity.
     */
    SoftReference<DialogCallback> listenerRef;

    /**
     * A value of -1 leaves that button out, because the builder only adds a button when its
     * resource is not -1.
     */
    protected int positiveTextRes = R.string.common_dialog_ok;
    protected int negativeTextRes = R.string.common_dialog_cancel;

    String dialogText;
    String appName;
    int iconId;

    PermissionView view;

    /**
     * The keys must match the ones written in saveArguments, or restored fields come back as 0 or
     * null.
     */
    void restoreArguments(Bundle bundle) {
        dialogId = bundle.getInt("dlg_id");
        dialogText = bundle.getString("dlg_text");
        appName = bundle.getString("dlg_app_name");
        iconId = bundle.getInt("dlg_icon_id");
    }

    void saveArguments(Bundle bundle) {
        bundle.putInt("dlg_id", dialogId);
        bundle.putString("dlg_text", dialogText);
        bundle.putString("dlg_app_name", appName);
        bundle.putInt("dlg_icon_id", iconId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the activity does not implement DialogCallback, listenerRef stays null and a button
        // press only releases the view.
        if (listenerRef == null || listenerRef.get() == null) {
            if (getActivity() instanceof DialogCallback) {
                DialogCallback dialogCallback = (DialogCallback) getActivity();
                listenerRef = new SoftReference<>(dialogCallback);
            }
        }

        // On first creation there is no saved state, so the fields keep the values set before the
        // dialog was shown.
        if (savedInstanceState != null) {
            restoreArguments(savedInstanceState);
        }

        // Built after the restore so a recreated dialog shows the restored text, app name and
        // icon.
        view = new PermissionView(getContext(), dialogText, appName, iconId);

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity())
                .setView(view.getView())
                .setMode(2)
                ;

        if (positiveTextRes != -1) {
            builder.setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        DialogCallback dialogCallback = listenerRef.get();
                        // Passes null as the view if the PermissionView was already released.
                        dialogCallback.onPositiveClick(dialogId, view != null ? view.rootView : null);
                    }

                    if (view != null) {
                        view.release();
                        view = null;
                    }
                }
            });
        }

        if (negativeTextRes != -1) {
            builder.setNegativeButton(negativeTextRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        DialogCallback dialogCallback = listenerRef.get();
                        dialogCallback.onNegativeClick(dialogId, view != null ? view.rootView : null);
                    }

                    if (view != null) {
                        view.release();
                        view = null;
                    }
                }
            });
        }

        Dialog dialog = builder.create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // The listener returns true for every key, so all key events are consumed. Only
                // BACK acts: it reports a negative click, releases the view and dismisses, so BACK
                // behaves like the cancel button.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        DialogCallback dialogCallback = listenerRef.get();
                        dialogCallback.onNegativeClick(dialogId, view != null ? view.rootView : null);
                    }
                    if (view != null) {
                        view.release();
                        view = null;
                    }
                    dialog.dismiss();
                }
                return true;
            }
        });
        // A tap outside the dialog does not close it, so the user closes it through the buttons or
        // BACK.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveArguments(outState);
    }

    /**
     * A dialog closed or recreated other than by its buttons or BACK stops its animation here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            view.release();
            view = null;
        }
    }

    class PermissionView {
        View rootView;
        AppCompatImageView imageView;
        AnimatedVectorDrawableCompat animation;

        /**
         * Kept as a field so release can remove the exact instance that onAnimationEnd posted.
         */
        Runnable restartRunnable = new Runnable() {
            @Override
            public void run() {
                if (animation != null) {
                    animation.start();
                }
            }
        };

        public PermissionView(Context context, String text, String appName, int imgId) {
            // Inflated with no parent because the dialog builder supplies the container through
            // setView.
            rootView = LayoutInflater.from(context).inflate(R.layout.simple_permission_dlg, null);
            TextView tv = rootView.findViewById(R.id.permission_title);
            tv.setText(text);
            tv = rootView.findViewById(R.id.app_name);
            tv.setText(appName);
            imageView = rootView.findViewById(R.id.anim_image);
            AppCompatImageView icon = rootView.findViewById(R.id.app_icon);
            icon.setImageResource(imgId);

            animation = AnimatedVectorDrawableCompat.create(context, R.drawable.touch_open_anim);
            imageView.setImageDrawable(animation);
            animation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // Reads imageView into a local because release sets it to null. Once released,
                    // no new restart is posted. While the view is live, the loop is: the animation
                    // ends, a restart is posted 1000 ms later, and the animation starts again.
                    ImageView target = imageView;
                    if (target != null) {
                        // replay the animation after a short pause
                        target.postDelayed(restartRunnable, 1000L);
                    }
                }
            });
            animation.start();
        }

        public View getView() {
            return rootView;
        }

        /**
         * Removes any pending restart and nulls imageView before stopping. If stopping the
         * animation fires onAnimationEnd, that callback finds no target and posts nothing.
         */
        public void release() {
            if (imageView != null) {
                imageView.removeCallbacks(restartRunnable);
                imageView = null;
            }

            if (animation != null && animation.isRunning()) {
                animation.clearAnimationCallbacks();
                animation.stop();
                animation = null;
            }
        }
    }
}
