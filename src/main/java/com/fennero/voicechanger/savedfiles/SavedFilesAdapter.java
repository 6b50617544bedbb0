/*
 * Shows a list of file path strings in a RecyclerView with the same row layout, play button and
 * multi-select behaviour as the cursor-based adapter. Each path string is both the source of the
 * displayed name and the selection key. Row handlers capture the path and position at bind time. A
 * long click turns on selectionMode, checkbox clicks toggle keys in the shared selected set, and
 * each change is passed to the SavedFilesListener before rows are rebound. Row and play clicks are
 * not acted on here but forwarded through onItemClick, with fromPlayButton telling them apart.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fennero.voicechanger.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SavedFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SelectionHandler {

    /**
     * Used to inflate rows in onCreateViewHolder.
     */
    private Context context;
    private SoftReference<SavedFilesListener> listenerRef;

    /**
     * May be null; getItemCount then reports 0 and binding is skipped.
     */
    List<String> items;

    boolean selectionMode = false;
    /**
     * Set of path strings; duplicates in items share one entry.
     */
    Set<String> selected;

    public class FileViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        AppCompatImageView checkbox;
        View selectedMask;
        View playButton;
        public FileViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            checkbox = itemView.findViewById(R.id.img_checkbox);
            selectedMask = itemView.findViewById(R.id.selected_mask);
            playButton = itemView.findViewById(R.id.img_play);
        }
    }

    public SavedFilesAdapter(SavedFilesListener listener, List<String> items, Context context) {
        this.items = items;
        this.context = context;
        selected = new LinkedHashSet<>();
        listenerRef = new SoftReference<>(listener);
    }

    /**
     * An out-of-range position or a null entry leaves the holder unbound.
     */
    void bindItem(FileViewHolder holder, int position){
        if(this.items == null || position < 0 || position >= items.size())
            return;
        String key = this.items.get(position);
        if(key == null) return;

        // Only the last path segment is shown, e.g. "Music/voice.wav" shows "voice.wav".
        holder.titleView.setText(new File(key).getName());

        if (selectionMode) {
            holder.playButton.setVisibility(View.INVISIBLE);
            holder.checkbox.setVisibility(View.VISIBLE);
            if (selected.contains(key)) {
                holder.checkbox.setImageResource(R.drawable.ic_checked);
                holder.selectedMask.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setImageResource(R.drawable.ic_unchecked);
                holder.selectedMask.setVisibility(View.INVISIBLE);
            }
            // Checkbox toggling is wired only in selection mode.
            holder.checkbox.setOnClickListener(
                    view -> toggleItem(holder, key, position, view));
        } else {
            holder.checkbox.setVisibility(View.INVISIBLE);
            holder.selectedMask.setVisibility(View.INVISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnLongClickListener(view ->
                startSelection(holder, key, position, view));
        holder.playButton.setOnClickListener(view ->
                onPlayClicked(holder, position, key, view));
        // Row clicks go to the listener in both modes with fromPlayButton false; any selection
        // toggling from a row click is left to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                SavedFilesListener listener = getListener();
                if(listener == null) return;
                listener.onItemClick(view, position, key, false);
            }
        });
    }

    /**
     * Ignores clicks from a holder without an adapter position. Adds or removes key, rebinds just
     * this row, then reports enter false and the change.
     */
    private void toggleItem(FileViewHolder holder, String key, int position, View view) {
        if(holder.getAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        if(selected.contains(key))
            selected.remove(key);
        else selected.add(key);
        notifyItemChanged(position);
        SavedFilesListener listener = getListener();
        if(listener != null){
            listener.onSelectionStarted(position, false);
            listener.onSelectionChanged();
        }
    }

    /**
     * Consumes the long click whenever the holder is bound. Only the first long click enters the
     * mode: the set becomes this key alone, the listener hears enter true, and all rows rebind to
     * show checkboxes.
     */
    private boolean startSelection(
            FileViewHolder holder, String key, int position, View view) {

        if(holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
            return false;
        if (!selectionMode) {
            selectionMode = true;
            selected.clear();
            selected.add(key);
            SavedFilesListener listener = getListener();
            if(listener != null){
                listener.onSelectionStarted(position, true);
                listener.onSelectionChanged();
            }
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Forwards with fromPlayButton true; no selectionMode check is made here.
     */
    private void onPlayClicked(FileViewHolder holder,
                               int position, String key, View view){

        if(holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        SavedFilesListener listener = getListener();
        if(listener != null)
            listener.onItemClick(view, position, key, true);
    }

    public void setListener(SavedFilesListener listener){
        listenerRef = new SoftReference<>(listener);
    }

    SavedFilesListener getListener(){
        if(listenerRef == null)
            return null;
        return listenerRef.get();
    }

    /**
     * Swapping the list drops any selection, while selectionMode is left as it was.
     */
    public void setItems(List<String> newItems) {
        selected.clear();
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row but does not call the listener.
     */
    public void setItemSelected(String key, boolean isSelected){
        if(isSelected)
            selected.add(key);
        else
            selected.remove(key);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectionEmpty() {
        return selected.size() == 0;
    }

    @Override
    public void selectAll() {
        selected.clear();
        if(this.items == null)
            return;
        for (String item : items) {
            selected.add(item);
        }
        notifyDataSetChanged();
        SavedFilesListener listener = getListener();
        if(listener != null)
            listener.onSelectionChanged();
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if(!selectionMode){
            selected.clear();
        }
        SavedFilesListener listener = getListener();
        if(listener != null)
            listener.onSelectionChanged();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.items == null)
            return 0;
        else
            return items.size();
    }

    @Override
    public void deselectItem(String key) {
        selected.remove(key);
    }

    @Override
    public boolean areAllSelected() {
        if(this.items == null)
            return false;
        for (String item : items) {
            if(!selected.contains(item))
                return false;
        }
        return true;
    }

    @Override
    public List<String> getSelectedItems() {
        if(selected.size() == 0)
            return null;
        List<String> list = new ArrayList<>();
        for (String key : selected) {
            list.add(key);
        }
        return list;
    }

    @Override
    public void clearSelection() {
        selected.clear();
        if(this.items == null)
            return;
        notifyDataSetChanged();
        SavedFilesListener listener = getListener();
        if(listener != null)
            listener.onSelectionChanged();
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(this.items == null) return;
        bindItem((FileViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        return new FileViewHolder(
                LayoutInflater.from(context)
                        .inflate(R.layout.row_saved_file_item, parent, false));
    }

    @Override
    public boolean hasMultipleSelected() {
        return selected.size() > 1;
    }
}
