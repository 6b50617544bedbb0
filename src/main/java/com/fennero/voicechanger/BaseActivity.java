/*
 * Base activity that manages one progress dialog and shows short messages. All show methods share
 * the progressDialog field: a first call creates the dialog, and while it exists later calls only
 * change its text. dismissProgressDialog clears the field so the next show builds a new dialog.
 * Messages go to a Snackbar on the content view, or to a Toast when there is none.
 */
package com.fennero.voicechanger;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cyvelor.common.LanguageActivity;
import com.google.android.material.snackbar.Snackbar;

public abstract class BaseActivity extends LanguageActivity {
    /**
     * Non-null exactly while a dialog created here has not been dismissed through
     * dismissProgressDialog.
     */
    protected ProgressDialog progressDialog;

    /**
     * Any Throwable from dismiss is swallowed, and the field is still nulled so a later show
     * creates a new dialog.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Throwable e) {

            }
            progressDialog = null;
        }
    }

    protected void showProgressDialogFromResource(int resourceMsg) {
        showProgressDialog(getResources().getString(resourceMsg));
    }

    protected void showCancelableProgressDialogFromResource(int resourceMsg, DialogInterface.OnCancelListener listener) {
        showCancelableProgressDialog(getResources().getString(resourceMsg), listener);
    }

    /**
     * If a dialog already exists, only its message changes; cancelability and the cancel listener
     * stay as they were when it was created.
     */
    protected void showProgressDialog(@NonNull String msg) {
        if (progressDialog != null) {
            updateProgressMessage(msg);
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The cancelable flag is left at the ProgressDialog default, and the listener runs on cancel;
     * an existing dialog keeps its old listener.
     */
    protected void showCancelableProgressDialog(@NonNull String msg, DialogInterface.OnCancelListener listener) {
        if (progressDialog != null) {
            updateProgressMessage(msg);
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
    }

    protected void showNonCancelableProgressDialogFromResource(int resourceMsg) {
        showNonCancelableProgressDialog(getResources().getString(resourceMsg));
    }

    /**
     * Behaves like showProgressDialog; setting cancelable twice changes nothing.
     */
    protected void showNonCancelableProgressDialog(@NonNull String msg) {
        if (progressDialog != null) {
            updateProgressMessage(msg);
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void showMessageFromResource(int messageRes) {
        showMessage(getResources().getString(messageRes));
    }

    /**
     * Falls back to a Toast when the content view is not found.
     */
    protected void showMessage(@NonNull String msg) {
        View mainView = findViewById(android.R.id.content);
        if (mainView != null)
            Snackbar.make(mainView, msg, Snackbar.LENGTH_SHORT).show();
        else
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing when no dialog exists, and errors from setMessage are swallowed.
     */
    protected void updateProgressMessage(String msg) {
        if (progressDialog != null) {
            try {
                progressDialog.setMessage(msg);
            } catch (Throwable e) {

            }
        }
    }
}
