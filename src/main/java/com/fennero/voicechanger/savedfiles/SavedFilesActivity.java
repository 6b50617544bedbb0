/*
 * Shows saved recordings in a single SavedFilesFragment and maps toolbar menu and bottom-bar
 * actions onto it. onCreate adds the fragment under FRAGMENT_TAG, and getCurrentFragment finds it
 * by that tag for every later call. Menu items change the selection through the fragment and then
 * refresh the bottom bar, and onPrepareOptionsMenu shows only the items that fit the current
 * selection state. Delete asks for confirmation before the deletion starts.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennero.voicechanger.R;

import java.util.List;

import kotlin.Unit;

public class SavedFilesActivity extends SavedBaseActivity {

    /**
     * Used both to add the fragment in onCreate and to find it in getCurrentFragment, so the
     * fragment is found only by this tag.
     */
    private static final String FRAGMENT_TAG = "hidden_files_fragment";

    private Unit onDeleteConfirmed(MaterialDialog dialog) {
        this.startDeletion();
        // The Kotlin dialog callback must return Unit, hence Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    /**
     * Runs after the user confirms. With an empty selection it shows a message; otherwise it opens
     * the progress dialog and replaces any running task with a new one.
     */
    void startDeletion() {
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        List<String> paths = fragment.getSelectedPaths();
        if (paths == null || paths.size() == 0) {
            this.showMessageFromResource(R.string.no_item_selected);
            return;
        }
        this.showDeletingDialog();
        if (deleteTask != null) {
            deleteTask.cancel(false);
        }
        deleteTask = new DeleteFilesTask(this);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paths);
    }


    void showDeleteConfirmation(Context context) {
        (new MaterialDialog(context, MaterialDialog.getDEFAULT_BEHAVIOR()))
                .message(R.string.delete_trash_can_confirm,
                        null, null)
                .positiveButton(R.string.common_dialog_ok, null, (dialog) -> {
                    return this.onDeleteConfirmed(dialog);
                })
                .negativeButton(R.string.common_dialog_cancel,
                        null, null)
                .show();
    }

    @Override
    public void onButtonClick(SavedFilesContract.ActionButton actionButton) {
        // pendingButton records the last tapped action. BUTTON_NONE matches no case and does
        // nothing.
        this.pendingButton = actionButton;
        switch (actionButton) {
            case BUTTON_OPEN:
                openFile();
                break;
            case BUTTON_SHARE:
                shareFiles();
                break;
            case BUTTON_DELETE:
                showDeleteConfirmation(this);
                break;
        }

    }

    @Override
    public void onDeleteComplete() {
        super.onDeleteComplete();
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        fragment.reloadData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit runs the transaction later, not at once, so getCurrentFragment can return null
        // until it does, and every caller checks for null.
        this.getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.fragment_holder, SavedFilesFragment.class, null, FRAGMENT_TAG)
                .commit();
        // The action bar exists because the base onCreate installed the toolbar with
        // setSupportActionBar.
        this.getSupportActionBar().setTitle(R.string.saved_files);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.saved_files_menu, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            // Without a fragment, the item is reported as not handled.
            return false;
        }
        switch (id) {
            case R.id.menu_select_all:
                fragment.selectAll();
                this.refreshBottomButtons();
                break;
            case R.id.menu_multi_selection:
                fragment.setMultiSelection(true);
                this.refreshBottomButtons();
                break;
            case R.id.menu_exit_multi_selection:
                fragment.setMultiSelection(false);
                this.refreshBottomButtons();
                break;
            case R.id.menu_unselect_all:
                fragment.unselectAll();
                this.refreshBottomButtons();
                break;
            default:
                break;
        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // All four items start hidden and are shown only for the current state. Example: in
        // selection mode with 3 of 3 items selected, exit and unselect-all show, while select-all
        // and multi-selection stay hidden.
        menu.findItem(R.id.menu_multi_selection).setVisible(false);
        menu.findItem(R.id.menu_select_all).setVisible(false);
        menu.findItem(R.id.menu_unselect_all).setVisible(false);
        menu.findItem(R.id.menu_exit_multi_selection).setVisible(false);

        BaseFragment fragment = this.getCurrentFragment();
        if (fragment == null) {
            return true;
        }
        if (fragment.isInSelectionMode()) {
            menu.findItem(R.id.menu_multi_selection).setVisible(false);
            menu.findItem(R.id.menu_exit_multi_selection).setVisible(true);
            if (fragment.isNoneSelected()) {
                menu.findItem(R.id.menu_unselect_all).setVisible(false);

            } else {
                menu.findItem(R.id.menu_unselect_all).setVisible(true);
            }
            if (fragment.isAllSelected()) {
                menu.findItem(R.id.menu_select_all).setVisible(false);
            } else {
                menu.findItem(R.id.menu_select_all).setVisible(true);
            }
        } else {
            // Outside selection mode, only the entry into multi-selection is offered.
            menu.findItem(R.id.menu_multi_selection).setVisible(true);

        }
        return true;
    }

    @Override
    BaseFragment getCurrentFragment() {
        // Returns null while the fragment is absent or is not a BaseFragment.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            return null;
        }
        if (fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    @Override
    protected void handleBack() {
        super.handleBack();
    }

}
