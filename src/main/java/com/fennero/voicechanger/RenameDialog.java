/*
 * Uses the Kotlin MaterialDialog API from Java, so its default arguments are passed explicitly as
 * null or false. Callbacks return kotlin.Unit.
 */
package com.fennero.voicechanger;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import kotlin.Unit;

/**
 * Asks for a new name (rename_layout), starting from the current one. OK hands the trimmed text to
 * the callback; Cancel does nothing.
 */
public class RenameDialog {
    public interface RenameCallback {
        /**
         * Returns Unit so that the OK lambda can pass its result straight back as the dialog's
         * Kotlin callback result.
         */
        Unit invoke(MaterialDialog dialog, String newName);
    }

    public static void showRenameDialog(Activity activity, String currentName, RenameCallback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.rename_layout, null, false);
        final EditText edit = view.findViewById(R.id.rename_edit);
        edit.setText(currentName);
        // With the old name selected, typing replaces it at once.
        edit.selectAll();
        MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.title(R.string.rename_title, null);
        DialogCustomViewExtKt.customView(dlg, null, view, false, false, false, false);
        // The text is read only when OK is pressed and is trimmed, so " take 1 " arrives as "take
        // 1"; an empty name is passed on as well.
        dlg.positiveButton(R.string.common_dialog_ok, null,
                d -> callback.invoke(d, edit.getText().toString().trim()));
        dlg.negativeButton(R.string.common_dialog_cancel, null, null);
        dlg.show();
    }
}
