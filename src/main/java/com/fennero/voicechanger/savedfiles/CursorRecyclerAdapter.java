package com.fennero.voicechanger.savedfiles;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over the rows of a Cursor. Each row's _ID is its item id. The cursor is
 * not closed here: its owner (CursorLiveData) closes it when a new one replaces it.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        // Must be set before an observer is attached, because RecyclerView refuses the change
        // after that.
        setHasStableIds(true);
        this.cursor = cursor;
    }

    public abstract void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Cursor cursor);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With no usable cursor or row, the holder keeps what it showed before.
        if (!isValid() || !cursor.moveToPosition(position)) {
            return;
        }
        onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor counts as empty.
        return isValid() ? cursor.getCount() : 0;
    }

    /**
     * The _ID of the row at position, or RecyclerView.NO_ID without a cursor, a row or an _ID column.
     */
    @Override
    public long getItemId(int position) {
        if (!isValid() || !cursor.moveToPosition(position)) {
            return RecyclerView.NO_ID;
        }
        int index = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
        return index < 0 ? RecyclerView.NO_ID : cursor.getLong(index);
    }

    /**
     * Shows newCursor and returns the previous one, which is left open.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        // Full refresh; with stable ids, rows keeping their _ID can keep their views.
        notifyDataSetChanged();
        // The caller must close the returned cursor.
        return old;
    }

    private boolean isValid() {
        return cursor != null && !cursor.isClosed();
    }
}
