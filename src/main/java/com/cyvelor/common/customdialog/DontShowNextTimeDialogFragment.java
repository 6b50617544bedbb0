/*
 * Shows a message with a tappable box image for a don't-show-again choice. It reports OK or
 * cancel, together with the box's state, to a DialogBooleanResultListener. The checked field holds
 * the choice: the image's click handler flips it and swaps the icon, and every callback reads it
 * at the moment the dialog closes. A button id of -1 leaves that button out, back acts as cancel,
 * and outside touches are ignored. Nothing is written to the instance bundle.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import callback.DialogBooleanResultListener;

public class DontShowNextTimeDialogFragment extends DialogFragment
{
    String message;
    DialogBooleanResultListener listener;
    int dialogId;
    boolean checked;
    int okButtonId = R.string.common_dialog_ok;
    int cancelButtonId = R.string.common_dialog_cancel;

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
    {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.csd_dont_show_dlg, null);
        final AppCompatImageView checkBox = contentView.findViewById(R.id.csd_dont_show_checkbox);
        // The icon is set from checked before any tap, so a dialog rebuilt by the same fragment
        // instance shows the choice already made.
        if(checked)
            checkBox.setImageResource(R.drawable.csd_ic_check_box);
        else
            checkBox.setImageResource(R.drawable.csd_ic_check_box_blank);
        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggle: false becomes true and true becomes false, and the icon follows the new
                // value.
                boolean selected = !checked;
                checked = selected;
                if(checked)
                    checkBox.setImageResource(R.drawable.csd_ic_check_box);
                else
                    checkBox.setImageResource(R.drawable.csd_ic_check_box_blank);
            }
        });
        TextView messageView = contentView.findViewById(R.id.csd_msg_title);
        // The message is read from the field; nothing here restores it after recreation.
        messageView.setText(message);

        AlertDialogCompat.Builder builder = new AlertDialogCompat.Builder(getActivity()).setView(contentView).setContentMode(2);
        if(okButtonId != -1) {
            builder.setPositiveButton(okButtonId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if((listener != null))
                        listener.onDialogOk(dialogId,checked);
                }
            });
        }
        if(cancelButtonId != -1) {
            builder.setNegativeButton(cancelButtonId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if((listener != null))
                        listener.onDialogCancel(dialogId,checked);
                }
            });
        }
        final Dialog dialog = builder.create();
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event)
            {
                // Back reports a cancel even when the cancel button is hidden, unlike
                // ConfirmationDialogFragment.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only key-down is handled, so one press gives one cancel report.
                    if(event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        if((listener != null))
                            listener.onDialogCancel(dialogId,checked);
                        dialog.dismiss();
                    }
                }
                // Returning true for every key keeps the dialog's default key handling, including
                // its own back cancel, from running.
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
