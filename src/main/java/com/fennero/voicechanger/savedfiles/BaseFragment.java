/*
 * Defines what SavedBaseActivity needs from its list fragment: reading and leaving the selection,
 * reloading data and offering bottom buttons. Optional actions default to doing nothing, false or
 * null, and getSavedActivity returns the host only when it is a SavedBaseActivity, otherwise null.
 */
package com.fennero.voicechanger.savedfiles;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    public boolean isAllSelected() {
        return false;
    }

    public abstract List<String> getSelectedPaths();

    public abstract boolean exitSelectionMode();

    public abstract boolean isInSelectionMode();

    public abstract void selectItem(String path);

    public abstract boolean isNoneSelected();

    public abstract void reloadData();

    /**
     * Null means no buttons, and SavedBaseActivity then hides its bar.
     */
    public List<SavedFilesContract.ActionButton> getSelectionButtons() {
        return null;
    }

    public void selectAll() {

    }

    public void unselectAll() {
    }

    public void setMultiSelection(boolean enabled) {
    }

    SavedBaseActivity getSavedActivity() {
        SavedBaseActivity activity = null;
        FragmentActivity host = getActivity();
        if (host != null && host instanceof SavedBaseActivity) {
            activity = (SavedBaseActivity) host;
        }
        return activity;
    }

}
