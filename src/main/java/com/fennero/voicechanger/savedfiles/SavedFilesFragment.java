/*
 * Lists saved recordings and keeps their selection state for the host activity. onCreate picks one
 * of two view models by PromoUtils.useScopedStorage: a MediaStore cursor or a list of paths.
 * onCreateView observes that model and hands each new result to a matching adapter, which is
 * created once and then updated. Adapter callbacks open the detail screen or tell the host to
 * refresh its bottom bar or menu, and the selection methods the host calls forward to the adapter.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shell.PromoUtils;

import com.fennero.voicechanger.R;
import com.fennero.voicechanger.RecordDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SavedFilesFragment extends BaseFragment implements SavedFilesListener {

    private AndroidViewModel viewModel;
    /**
     * Typed as SelectionHandler. It holds a CursorFilesAdapter or a SavedFilesAdapter to match the
     * view model, and stays null until the first data arrives.
     */
    SelectionHandler adapter;


    /**
     * Fragments are recreated through a public no-argument constructor, so this one must stay.
     */
    public SavedFilesFragment() {
        System.out.println("ok");
    }

    private void showCursorList(RecyclerView list, Cursor data) {
        // The first cursor builds the adapter, and later ones are swapped into it. setAdapter runs
        // each time so that a recreated list view gets the existing adapter.
        if (this.adapter == null) {
            this.adapter = new CursorFilesAdapter(this, data);
        } else {
            ((CursorFilesAdapter) this.adapter).swapCursor(data);
        }
        list.setAdapter(((CursorFilesAdapter) this.adapter));
    }

    private void showListAdapter(RecyclerView list, List paths) {
        if (this.adapter == null) {
            // Same pattern for paths: build the adapter once, then replace its items.
            this.adapter = new SavedFilesAdapter(this, paths, this.getContext());
        } else {
            ((SavedFilesAdapter) this.adapter).setItems(paths);
        }
        list.setAdapter(((SavedFilesAdapter) this.adapter));
    }

    @Override
    public void onPlay(View view, Uri uri, boolean play, String title, long fileSize) {
        Context context = this.getSavedActivity();
        if (context == null) {
            return;
        }
        if (uri == null) {
            return;
        }
        // Taps are ignored while the adapter is in selection mode.
        if (this.adapter.isSelectionMode()) {
            return;
        }
        Intent intent = new Intent(context, RecordDetailActivity.class);
        // The uri string goes in as the path extra, along with the play flag, display name and
        // size for RecordDetailActivity.
        intent.putExtra("path", uri.toString());
        intent.putExtra("play_now", play);
        intent.putExtra("display_name", title);
        intent.putExtra("file_size", fileSize);
        context.startActivity(intent);
    }

    /**
     * Opens the detail screen for a path. fromPlayButton is passed as the "play_now" extra.
     */
    @Override
    public void onItemClick(View view, int position, String path, boolean fromPlayButton) {
        Context context = this.getSavedActivity();
        if (context == null) {
            return;
        }
        if (this.adapter.isSelectionMode()) {
            return;
        }
        Intent intent = new Intent(context, RecordDetailActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("play_now", fromPlayButton);
        context.startActivity(intent);
    }

    @Override
    public void onSelectionStarted(int position, boolean enter) {
        SavedBaseActivity activity = this.getSavedActivity();
        if (activity == null) {
            return;
        }
        // Whatever the position or enter flag, the host recomputes its bottom bar from
        // getSelectionButtons.
        activity.refreshBottomButtons();
    }

    @Override
    public void onSelectionChanged() {
        AppCompatActivity activity = this.getSavedActivity();
        if (activity == null) {
            return;
        }
        // Rebuilds the options menu, which makes the host rerun onPrepareOptionsMenu for the new
        // selection.
        activity.invalidateOptionsMenu();
    }

    @Override
    public Context getListenerContext() {
        return this.getContext();
    }


    @Override
    public boolean isAllSelected() {
        return this.adapter.areAllSelected();

    }

    @Override
    public List<SavedFilesContract.ActionButton> getSelectionButtons() {
        // Example: one selected item gives Open, Delete and Share, and three give Delete and
        // Share. No selection, or being outside selection mode, gives null, so the host hides the
        // bar.
        if (!this.isInSelectionMode() || this.isNoneSelected()) {
            return null;
        }
        List<SavedFilesContract.ActionButton> buttons = new ArrayList<>();
        if (this.adapter != null) {
            List<String> paths = this.adapter.getSelectedItems();
            if (paths != null && paths.size() == 1) {
                buttons.add(SavedFilesContract.ActionButton.BUTTON_OPEN);
            }
        }
        buttons.add(SavedFilesContract.ActionButton.BUTTON_DELETE);
        buttons.add(SavedFilesContract.ActionButton.BUTTON_SHARE);
        return buttons;
    }

    @Override
    public List<String> getSelectedPaths() {
        return this.adapter.getSelectedItems();
    }

    @Override
    public boolean exitSelectionMode() {
        // Returns true only when selection mode was actually left, which tells handleBack to keep
        // the screen open.
        if (this.adapter != null && this.adapter.isSelectionMode()) {
            this.adapter.setSelectionMode(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean isInSelectionMode() {
        return this.adapter == null ? false : this.adapter.isSelectionMode();
    }

    @Override
    public void selectItem(String filePath) {
        // Forwards to the adapter's deselectItem. The host calls it for each file the delete task
        // reports.
        this.adapter.deselectItem(filePath);
    }

    @Override
    public boolean isNoneSelected() {
        return this.adapter.isSelectionEmpty();
    }

    @Override
    public void reloadData() {
        // The cast relies on the same flag that chose the view model in onCreate. The observers
        // set in onCreateView then redraw the list.
        if (PromoUtils.useScopedStorage()) {
            ((ScopedFilesViewModel) this.viewModel).getCursorLiveData().refresh();
        } else {

            ((ListFilesViewModel) this.viewModel).getFiles().reload();
        }
    }


    @Override
    public void selectAll() {
        if (this.adapter == null) {
            return;
        }
        this.adapter.selectAll();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is rebuilt for the type of view model chosen below.
        this.adapter = null;
        if (PromoUtils.useScopedStorage()) {
            this.viewModel = new ViewModelProvider(this).get(ScopedFilesViewModel.class);
        } else {
            this.viewModel = new ViewModelProvider(this).get(ListFilesViewModel.class);

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.saved_files_fragment, container, false);

        RecyclerView audioList = view.findViewById(R.id.audio_list);
        audioList.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(this.getContext().getResources().getDrawable(R.drawable.recycler_view_divider));
        audioList.addItemDecoration(divider);

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are added again by the next onCreateView.
        if (PromoUtils.useScopedStorage()) {
            ((ScopedFilesViewModel) this.viewModel).getCursorLiveData().observe(this.getViewLifecycleOwner(), (data) -> {
                this.showCursorList(audioList, data);
            });
        } else {
            ((ListFilesViewModel) this.viewModel).getFiles().observe(this.getViewLifecycleOwner(), (data) -> {
                this.showListAdapter(audioList, data);
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only on first creation, so returning to the screen fetches
        // the data again.
        if (PromoUtils.useScopedStorage()) {
            ((ScopedFilesViewModel) this.viewModel).getCursorLiveData().refresh();
        } else {
            ((ListFilesViewModel) this.viewModel).getFiles().reload();

        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void setMultiSelection(boolean multiSelection) {
        // Does nothing before the first data has created the adapter, and the same holds for
        // selectAll and unselectAll.
        if (this.adapter == null) {
            return;
        }
        this.adapter.setSelectionMode(multiSelection);
    }

    @Override
    public void unselectAll() {
        if (this.adapter == null) {
            return;
        }
        this.adapter.clearSelection();

    }
}
