/*
 * Shows a message with up to two buttons and reports which one closed the dialog to a
 * DialogCallback, passing the dialog id and a null view. onCreateDialog first takes the hosting
 * activity as the callback. It then restores the message, id and button labels from a saved bundle
 * and builds the dialog. onSaveInstanceState writes the same four values back, so a recreated
 * dialog looks the same. A button id of -1 leaves that button out, back behaves like the cancel
 * button, and a touch outside never closes the dialog.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.lang.ref.SoftReference;

import callback.DialogCallback;

public class ConfirmationDialogFragment extends DialogFragment {
    String message;
    int dialogId;
    /**
     * String resource for the positive button label; -1 leaves the button out.
     */
    int okButtonId = R.string.common_dialog_ok;
    /**
     * String resource for the negative button label; -1 leaves the button out and also makes the
     * back key do nothing.
     */
    int cancelButtonId = R.string.common_dialog_cancel;
    /**
     * Static, so every instance shares one callback. It is refilled from the hosting activity each
     * time the dialog is created.
     */
    static SoftReference<DialogCallback> cachedListener;

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        // The callback is taken from the current activity, so a dialog recreated with a new
        // activity reports to that one and not to the one it replaced.
        if(getActivity() instanceof DialogCallback)
            cachedListener = new SoftReference<>((DialogCallback)getActivity());
        // Restoring runs after the field initializers, so saved values replace the defaults; with
        // no bundle the fields keep their current values.
        if(savedInstanceState != null)
            restoreState(savedInstanceState);

        AlertDialogCompat.Builder builder = new AlertDialogCompat.Builder(getActivity()).setMessage(message);
        if(okButtonId != -1) {
            builder.setPositiveButton(okButtonId,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A soft reference can be cleared under memory pressure, so both the holder
                    // and its target are checked; if either is missing, no report is made.
                    if ((cachedListener != null && cachedListener.get() != null))
                        cachedListener.get().onDialogOk(dialogId, null);
                }
            });
        }
        if(cancelButtonId != -1) {
            builder.setNegativeButton(cancelButtonId, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if((cachedListener != null && cachedListener.get() != null))
                        cachedListener.get().onDialogCancel(dialogId, null);
                }
            });
        }
        final Dialog dialog = builder.create();
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event)
            {
                // With cancelButtonId == -1 the back key is swallowed and nothing happens, so a
                // dialog that has only an OK button closes only through that button.
                if(keyCode == KeyEvent.KEYCODE_BACK && cancelButtonId != -1) {
                    // Only the key-down half of a press is handled, so one press gives one
                    // onDialogCancel call.
                    if(event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        if((cachedListener != null && cachedListener.get() != null))
                            cachedListener.get().onDialogCancel(dialogId, null);
                        dialog.dismiss();
                    }
                }
                // True is returned for every key, so the dialog's own key handling never runs,
                // including its default cancel on back.
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    void restoreState(Bundle savedInstanceState)
    {
        dialogId = savedInstanceState.getInt("dlg_id");
        message = savedInstanceState.getString("dlg_message");
        if(savedInstanceState.containsKey("dlg_ok_id"))
            okButtonId = savedInstanceState.getInt("dlg_ok_id");
        if(savedInstanceState.containsKey("dlg_cancel_id"))
            cancelButtonId = savedInstanceState.getInt("dlg_cancel_id");
    }

    /**
     * All four values are written every time, so for bundles from this method the containsKey
     * checks in restoreState always find their keys.
     */
    void saveState(Bundle outState)
    {
        outState.putInt("dlg_id", dialogId);
        outState.putString("dlg_message", message);
        outState.putInt("dlg_ok_id", okButtonId);
        outState.putInt("dlg_cancel_id", cancelButtonId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }
}
