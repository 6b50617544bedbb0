/*
 * Wraps a view supplied from outside in a dialog and reports OK or cancel to a DialogCallback,
 * handing back that same view so the receiver can read what is in it. Unlike the other dialogs
 * here, it saves no state and takes no callback from the activity. It uses contentView and
 * listener as they stand when onCreateDialog runs, and a null listener means no report.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import callback.DialogCallback;

public class CustomDialogFragment extends DialogFragment
{
    View contentView;
    int dialogId;
    int okButtonId = R.string.common_dialog_ok;
    int cancelButtonId = R.string.common_dialog_cancel;
    DialogCallback listener;

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialogCompat.Builder builder = new AlertDialogCompat.Builder(getActivity()).setView(contentView).setContentMode(2);
        if(okButtonId != -1) {
            // The OK label goes in the builder's negative slot and the cancel label in the
            // positive slot; each click handler still reports its own meaning.
            builder.setNegativeButton(okButtonId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if((listener != null))
                        listener.onDialogOk(dialogId,contentView);
                }
            });
        }
        if(cancelButtonId != -1) {
            builder.setPositiveButton(cancelButtonId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if((listener != null))
                        listener.onDialogCancel(dialogId,contentView);
                }
            });
        }
        final Dialog dialog = builder.create();
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event)
            {
                // Back reports a cancel and dismisses the dialog; other keys return false, so the
                // dialog handles them as usual.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if((listener != null))
                        listener.onDialogCancel(dialogId,contentView);
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
