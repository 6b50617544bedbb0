/*
 * Binds rows of a MediaStore audio cursor into a RecyclerView list with play and multi-select
 * behaviour. Each row is keyed by the decimal string of its _ID. bindItem reads the row, then
 * wires click, long-click and checkbox handlers that all call back into this adapter. Those
 * handlers share the selectionMode flag and the selected key set: a long click enters selection
 * mode, later clicks toggle keys, and each change is reported to the SavedFilesListener and
 * followed by a rebind. The listener is held through a SoftReference and looked up again on most
 * events.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fennero.voicechanger.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CursorFilesAdapter extends CursorRecyclerAdapter implements SelectionHandler {

    /**
     * Once the garbage collector clears this soft reference, getListener returns null, and events
     * are dropped or binding stops.
     */
    private SoftReference<SavedFilesListener> listenerRef;

    boolean selectionMode;
    /**
     * Keys are _ID strings. LinkedHashSet keeps insertion order, which getSelectedItems hands
     * back.
     */
    Set<String> selected;

    public CursorFilesAdapter(SavedFilesListener listener, Cursor cursor) {
        super(cursor);
        selected = new LinkedHashSet<>();
        listenerRef = new SoftReference<>(listener);
        selectionMode = false;
    }

    /**
     * Caches the four views of row_saved_file_item so bindItem doesn't look them up on every bind.
     */
    public class CursorViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        AppCompatImageView checkbox;
        View selectedMask;
        View playButton;
        public CursorViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            checkbox = itemView.findViewById(R.id.img_checkbox);
            selectedMask = itemView.findViewById(R.id.selected_mask);
            playButton = itemView.findViewById(R.id.img_play);
        }
    }

    /**
     * Returns null when the cursor's projection has no bucket display name column.
     */
    public static String getBucketName(Cursor cursor){
        int index = cursor.getColumnIndex(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME);
        if(index < 0) return null;
        return cursor.getString(index);
    }

    /**
     * Reads column first and falls back to backupColumn when that value is null or empty; e.g. an
     * empty TITLE with DISPLAY_NAME "clip.m4a" gives "clip.m4a". Returns null for a null or closed
     * cursor, or when neither column yields a value.
     */
    public static String getStringColumn(Cursor cursor, String column, String backupColumn){
        if(cursor == null || cursor.isClosed()) return null;
        String value = null;
        int index = cursor.getColumnIndex(column);
        if(index >= 0){
            value = cursor.getString(index);
        }
        if(TextUtils.isEmpty(value)){
            index = cursor.getColumnIndex(backupColumn);
            if(index >= 0){
                value = cursor.getString(index);
            }
        }
        return value;
    }

    /**
     * -1 signals a projection without _ID, and bindItem skips such rows.
     */
    public static long getIdFromCursor(Cursor cursor){
        int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
        if(columnIndex < 0)
            return -1;
        return cursor.getLong(columnIndex);
    }

    /**
     * Builds a content URI on the "external" volume of the generic Files table, e.g. id 42 gives
     * that table's URI with /42 appended.
     */
    public static Uri buildFileUri(long id){
        return MediaStore.Files.getContentUri(
            "external",
            id);
    }

    /**
     * The cursor's current position is taken as the adapter position. Every handler set here
     * captures it along with key, uri, title and size, so the handlers act on the values seen at
     * bind time.
     */
    void bindItem(CursorViewHolder holder, Cursor cursor){
        int pos = cursor.getPosition();
        long id = getIdFromCursor(cursor);
        if(id == -1)
            return;
        final String key = Long.valueOf(id).toString();

        SavedFilesListener listener = getListener();
        // Binding stops here, before any view is touched, when the listener has been collected.
        if(listener == null) return;

        String title = getStringColumn(cursor,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME);

        // Size stays 0 when the projection lacks SIZE.
        int index = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
        long size = 0;
        if(index >= 0){
            size = cursor.getLong(index);
        }

        // A null or empty title leaves the text view as it was.
        if(!TextUtils.isEmpty(title)){
            holder.titleView.setText(title);
        }

        // Playback uses the Audio table URI on the external volume, not the Files URI from
        // buildFileUri.
        Uri uri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                id);
        if(uri == null) return;

        // In selection mode the checkbox replaces the play button, and its image and the mask show
        // whether key is in the set. Otherwise both selection views are hidden.
        if (selectionMode) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.INVISIBLE);
            if (selected.contains(key)) {
                holder.checkbox.setImageResource(R.drawable.ic_checked);
                holder.selectedMask.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setImageResource(R.drawable.ic_unchecked);
                holder.selectedMask.setVisibility(View.INVISIBLE);
            }
            // The checkbox listener is attached only in selection mode.
            holder.checkbox.setOnClickListener(
                    new CheckboxClickListener(this, holder, key, pos, listener));
        } else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.checkbox.setVisibility(View.INVISIBLE);
            holder.selectedMask.setVisibility(View.INVISIBLE);
        }
        // Long click is bound in both modes; once selection mode is on, startSelection only
        // consumes it.
        holder.itemView.setOnLongClickListener(view ->
                startSelection(holder, key, listener, pos, view));
        // Copied into a final local so the lambdas below can capture it.
        final long fsize = size;
        holder.playButton.setOnClickListener(view ->
                onPlayClicked(holder, uri, title, fsize, view));
        holder.itemView.setOnClickListener(view -> onItemClicked(
                holder, key, pos, uri, title, fsize, view));
    }

    /**
     * Static entry point that lets CheckboxClickListener reach the private toggleItem.
     */
    public static void handleToggle(CursorFilesAdapter owner, CursorViewHolder holder, String key,
                                int position, SavedFilesListener listener, View view) {
        owner.toggleItem(holder, key, position, listener, view);
    }
    /**
     * Ignores clicks from a holder that is no longer bound. Adds or removes key, rebinds only that
     * row, then reports through onSelectionStarted with enter false and onSelectionChanged. It
     * uses the listener captured at bind time, not a fresh getListener lookup.
     */
    private void toggleItem(CursorViewHolder holder, String key,
                            int position, SavedFilesListener listener, View view) {
        if(holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        if(selected.contains(key))
            selected.remove(key);
        else
            selected.add(Long.valueOf(key).toString());

        notifyItemChanged(position);
        listener.onSelectionStarted(position, false);
        listener.onSelectionChanged();
    }

    /**
     * Consumes the long click whenever the holder is bound, even if selection mode is already on.
     * Entering the mode resets the set to just this key, reports enter true and rebinds every row
     * so that all of them show checkboxes.
     */
    private boolean startSelection(CursorViewHolder holder,
                                   String key,
                                   SavedFilesListener listener,
                                   int position,
                                   View view) {

        if(holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
            return false;
        if (!selectionMode) {
            selectionMode = true;
            selected.clear();
            selected.add(Long.valueOf(key).toString());

            listener.onSelectionStarted(position, true);
            listener.onSelectionChanged();
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Plays only outside selection mode, marking the request as coming from the play button.
     */
    private void onPlayClicked(CursorViewHolder holder, Uri uri,
                               String title, long size, View view){

        if(holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        SavedFilesListener listener = getListener();
        if(listener != null && !selectionMode){
            listener.onPlay(view, uri, true, title, size);
        }
    }

    /**
     * In selection mode a row click toggles the key with the same steps as toggleItem. Otherwise
     * it asks the listener to play with fromPlayButton false.
     */
    private void onItemClicked(
            CursorViewHolder holder, String key,
            int position, Uri uri, String title, long size, View view){

        if(holder.getBindingAdapterPosition() == RecyclerView.NO_POSITION)
            return;
        SavedFilesListener listener = getListener();
        if(listener != null){
            if(selectionMode){
                if(selected.contains(key))
                    selected.remove(key);
                else
                    selected.add(Long.valueOf(key).toString());
                notifyItemChanged(position);
                listener.onSelectionStarted(position, false);
                listener.onSelectionChanged();
            } else {
                listener.onPlay(view, uri, false, title, size);
            }
        }
    }

    /**
     * Replaces the soft reference, so the previous listener is no longer reached.
     */
    public void setListener(SavedFilesListener listener){
        listenerRef = new SoftReference<>(listener);
    }

    SavedFilesListener getListener(){
        if(listenerRef == null)
            return null;
        return listenerRef.get();
    }

    /**
     * Same test as hasMultipleSelected.
     */
    public boolean hasMoreThanOneSelected() {
        return selected.size() > 1;
    }

    @Override
    public boolean isSelectionEmpty() {
        return selected.size() == 0;
    }

    /**
     * Fills the set from getItemId for positions 0 to getItemCount()-1, then rebinds all rows and
     * tells the listener.
     */
    @Override
    public void selectAll() {
        selected.clear();
        int count = getItemCount();
        for(int i = 0; i < count; i++){
            selected.add(Long.valueOf(getItemId(i)).toString());
        }
        notifyDataSetChanged();
        SavedFilesListener listener = getListener();
        if(listener != null)
            listener.onSelectionChanged();
    }

    @Override
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public void deselectItem(String key) {
        selected.remove(key);
    }

    @Override
    public boolean areAllSelected() {
        if(selected.size() <= 0)
            return false;
        return selected.size() == getItemCount();
    }

    @Override
    public List<String> getSelectedItems() {
        List<String> result = new ArrayList<>();
        for (String key : selected) {
            result.add(key);
        }
        return result;
    }

    @Override
    public void clearSelection() {
        selected.clear();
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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Cursor cursor) {
        bindItem(
                (CursorViewHolder) holder,
                cursor);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CursorViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_saved_file_item, parent, false));
    }

    @Override
    public boolean hasMultipleSelected() {
        return selected.size() > 1;
    }

    /**
     * Turns cursor content changes and invalidation into a full rebind.
     */
    private class ChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            notifyDataSetChanged();
        }
    }
}
