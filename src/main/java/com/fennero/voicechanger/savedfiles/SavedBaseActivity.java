/*
 * Hosts a list fragment and a bottom bar of selection actions, and carries out open, share and
 * delete on the fragment's selected items. The fragment reports selection changes, and
 * refreshBottomButtons slides the bar in or out based on the fragment's getSelectionButtons. A tap
 * comes back through onButtonClick, which each subclass implements. Deletion runs a
 * DeleteFilesTask on a background pool behind a cancelable progress dialog, and with scoped
 * storage a recoverable SecurityException starts the system consent flow, after which a granted
 * result runs the deletion again.
 */
package com.fennero.voicechanger.savedfiles;

import android.animation.ObjectAnimator;
import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import app.ui.binding.SavedFilesBinding;
import shell.PromoUtils;

import com.fennero.voicechanger.BaseActivity;
import com.fennero.voicechanger.R;

import java.util.List;

public abstract class SavedBaseActivity extends BaseActivity implements BottomButtonsAdapter.BottomButtonListener, DeleteFilesTask.FileDeleteListener {

    private final static int FIRST_REQUEST_CODE = 1;
    private final static int RECOVERY_REQUEST_CODE = 2;
    protected SavedFilesBinding binding;
    BottomButtonsAdapter buttonsAdapter;
    /**
     * Reused for every show and hide. Each time it is first cloned from the root layout, so only
     * the button list's vertical anchor changes.
     */
    ConstraintSet constraints = new ConstraintSet();
    /**
     * Tracks which anchor is applied, so a repeated show or hide does not start another
     * transition.
     */
    boolean bottomButtonsVisible = false;
    ObjectAnimator animator;
    SavedFilesContract.ActionButton pendingButton;
    DeleteFilesTask deleteTask;

    private void cancelDeleting(DialogInterface dialog) {
        if (deleteTask != null) {
            // cancel(false) asks the task to stop without interrupting its running thread. Any
            // failure here is swallowed, and the references are then left as they were.
            try {
                deleteTask.cancel(false);
                deleteTask = null;
                progressDialog = null;
            } catch (Throwable th) {

            }

        }
    }

    private boolean hasSelectedItems() {
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return false;
        }
        List<SavedFilesContract.ActionButton> buttons = fragment.getSelectionButtons();
        // Selection is judged from the buttons: SavedFilesFragment returns null unless it is in
        // selection mode with at least one item selected.
        if (buttons != null && buttons.size() != 0) {
            return true;
        }
        return false;
    }

    private void startDeletion() {
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        List<String> paths = fragment.getSelectedPaths();
        // An empty or missing selection only shows a message, and no dialog or task starts.
        if (paths == null || paths.size() == 0) {
            showMessageFromResource(R.string.no_item_selected);
            return;
        }
        showDeletingDialog();
        if (deleteTask != null) {
            deleteTask.cancel(false);
        }
        deleteTask = new DeleteFilesTask(this);
        // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paths);
    }

    private void updateBottomButtons() {
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        List<SavedFilesContract.ActionButton> buttons = fragment.getSelectionButtons();
        // Null leaves the current buttons in place rather than clearing the bar.
        if (buttons == null) {
            return;
        }
        if (this.buttonsAdapter != null) {
            this.buttonsAdapter.setButtons(buttons);
        }
    }

    private void onNavigationClicked(View view) {
        this.handleBack();
    }

    protected void reloadFragment() {
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.reloadData();
        }
    }


    public void showDeletingDialog() {
        this.showCancelableProgressDialogFromResource(R.string.deleting_files, (dialog) -> this.cancelDeleting(dialog));
    }

    public void refreshBottomButtons() {
        if (this.hasSelectedItems()) {
            this.showBottomButtons();
        } else {
            this.hideBottomButtons();
        }
    }

    @Override
    public abstract void onButtonClick(SavedFilesContract.ActionButton actionButton);

    @Override
    public void onFileDeleted(String filePath) {
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        fragment.selectItem(filePath);
    }


    @Override
    public void onDeleteComplete() {
        this.dismissProgressDialog();
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        fragment.reloadData();
    }

    @Override
    public void onDeleteError(SecurityException error) {
        if (error == null) {
            return;
        }
        this.dismissProgressDialog();
        // Without scoped storage, or for an error that is not recoverable, the dialog is dismissed
        // and nothing else happens.
        if (PromoUtils.useScopedStorage()) {
            if (error instanceof RecoverableSecurityException) {
                RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) error;
                IntentSender intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
                try {
                    // Asks the user to grant access to the file, and the answer arrives in
                    // onActivityResult under RECOVERY_REQUEST_CODE. If the sender cannot be
                    // started, the error is dropped without a message.
                    this.startIntentSenderForResult(intentSender, RECOVERY_REQUEST_CODE, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {

                }
            }
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused or canceled consent leaves the files and the selection as they are.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RECOVERY_REQUEST_CODE) {
            // retry once the user has granted access
            startDeletion();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding =
                SavedFilesBinding.inflate(this.getLayoutInflater());

        View view = binding.getRoot();
        this.setContentView(view);
        this.animator = null;
        this.pendingButton = SavedFilesContract.ActionButton.BUTTON_NONE;


        RecyclerView bottomButtonsList = findViewById(R.id.bottom_buttons_list);
        this.buttonsAdapter = new BottomButtonsAdapter(this, this);
        bottomButtonsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottomButtonsList.setAdapter(buttonsAdapter);


        this.setSupportActionBar(binding.toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's up arrow behaves like the back key: it leaves selection mode first and
        // only then closes the screen.
        toolbar.setNavigationOnClickListener((upButton -> {
            this.onNavigationClicked(upButton);
        }));
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_menu));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to handleBack. Every other key returns false
        // without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBack();
            return true;
        }

        return false;
    }


    public void hideBottomButtons() {
        if(!bottomButtonsVisible){
            return;
        }
        // Hiding anchors the list's top to the root's bottom, so it sits just below the visible
        // area. The delayed transition animates the move.
        TransitionManager.beginDelayedTransition(this.binding.contraintRoot);
        this.constraints.clone(this.binding.contraintRoot);
        this.constraints.clear(R.id.bottom_buttons_list, ConstraintSet.BOTTOM);
        this.constraints.connect(R.id.bottom_buttons_list, ConstraintSet.TOP, R.id.contraint_root, ConstraintSet.BOTTOM);
        this.constraints.applyTo(this.binding.contraintRoot);
        this.bottomButtonsVisible = false;


    }

    public void showBottomButtons() {
        // Buttons are refreshed even when the bar is already shown, so the row follows the
        // selection. For example, Open appears when the selection drops from two items to one.
        this.updateBottomButtons();
        if(!bottomButtonsVisible) {
            TransitionManager.beginDelayedTransition(this.binding.contraintRoot);
            this.constraints.clone(this.binding.contraintRoot);
            this.constraints.clear(R.id.bottom_buttons_list, ConstraintSet.TOP);
            // Showing swaps the anchors: the list's bottom is pinned to the root's bottom, which
            // brings it into view.
            this.constraints.connect(R.id.bottom_buttons_list, ConstraintSet.BOTTOM, R.id.contraint_root, ConstraintSet.BOTTOM);
            this.constraints.applyTo(this.binding.contraintRoot);
            this.bottomButtonsVisible = true;
        }
    }


    abstract BaseFragment getCurrentFragment();

    protected void handleBack() {
        BaseFragment fragment = this.getCurrentFragment();
        // exitSelectionMode returns true only when it actually left selection mode, and then the
        // bar is refreshed and the screen stays open. Otherwise back closes the activity.
        if (fragment != null && fragment.exitSelectionMode()) {
            this.refreshBottomButtons();
            return;
        }
        this.finish();

    }


    /**
     * Acts only when exactly one item is selected. Without scoped storage the item is a file path.
     * With scoped storage it must parse as a MediaStore id; a value that does not parse, or a
     * failed open, is reported as no app being able to handle the file.
     */
    void openFile() {
        String item;
        try {
            BaseFragment fragment = this.getCurrentFragment();
            if (fragment == null) {
                return;
            }
            List<String> paths = fragment.getSelectedPaths();
            if (paths == null || paths.size() != 1) {
                return;
            }
            item = paths.get(0);
            if (!PromoUtils.useScopedStorage()) {
                FileOpener.openFile(this, paths.get(0));
                return;
            }
        } catch (Exception ex) {
            this.showMessageFromResource(R.string.no_apps_to_handle);
            return;
        }
        // Every path that reaches this point has assigned item, since the other branches above
        // return. Example: a selected id of "42" is parsed to 42L and passed to
        // FileOpener.openFileById.
        try {
            FileOpener.openFileById(this, Long.parseLong(item));
            return;
        } catch (Exception ex) {
            this.showMessageFromResource(R.string.no_apps_to_handle);
        }
    }

    void shareFiles() {
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        List<String> paths = fragment.getSelectedPaths();
        if (paths == null || paths.size() == 0) {
            return;
        }
        // With scoped storage the selected strings are MediaStore ids, otherwise they are file
        // paths.
        if (PromoUtils.useScopedStorage()) {

            ShareHelper.shareMediaIds(paths, this);
        } else {
            ShareHelper.sharePaths(paths, this);
        }

    }


}
