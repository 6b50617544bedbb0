/*
 * Shows the selection action buttons as a row of icon-and-title cells and reports taps to a single
 * listener. setButtons replaces the list and rebinds every cell. onBindViewHolder maps each
 * ActionButton to its icon and string through bindButton, then wires a click handler that passes
 * that button to the listener if one is set.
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

import java.util.ArrayList;
import java.util.List;

public class BottomButtonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Starts empty, so no cells show until setButtons supplies a list. After that it is the
     * caller's own list object, not a copy.
     */
    List<SavedFilesContract.ActionButton> buttons;
    BottomButtonListener listener;

    public BottomButtonsAdapter(Context context, BottomButtonListener listener) {
        this.context = context;
        buttons = new ArrayList<>();
        this.listener = listener;
    }

    private void onButtonClicked(SavedFilesContract.ActionButton button, View view) {
        if (this.listener != null) {
            listener.onButtonClick(button);
        }

    }


    @Override
    public int getItemCount() {
        return buttons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BottomButtonViewHolder viewHolder = (BottomButtonViewHolder) holder;
        SavedFilesContract.ActionButton button = buttons.get(position);
        this.bindButton(viewHolder, button);
        // The click handler is set on every bind because holders are recycled between positions.
        // The lambda captures this position's button, so a reused cell never reports the button it
        // showed before.
        viewHolder.itemView.setOnClickListener(view -> this.onButtonClicked(button, view));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BottomButtonViewHolder(LayoutInflater.from(context).inflate(R.layout.bottom_button_layout, parent, false));
    }


    void bindButton(BottomButtonViewHolder holder, SavedFilesContract.ActionButton button) {
        // Share is the default look, so BUTTON_SHARE and any value without its own case, such as
        // BUTTON_NONE, get the share icon and the send title.
        int iconResId = R.drawable.ic_share;
        int titleResId = R.string.main_button_send;
        switch (button) {
            case BUTTON_DELETE:
                iconResId = R.drawable.ic_delete;
                titleResId = R.string.main_button_delete;
                break;

            case BUTTON_OPEN:
                iconResId = R.drawable.ic_open;
                titleResId = R.string.main_button_open;
                break;
        }
        holder.icon.setImageResource(iconResId);
        holder.title.setText(titleResId);
    }

    public void setButtons(List<SavedFilesContract.ActionButton> buttons) {
        // A null list is ignored and the current buttons stay shown.
        if (buttons != null) {
            this.buttons = buttons;
            this.notifyDataSetChanged();
        }
    }


    public interface BottomButtonListener {
        void onButtonClick(SavedFilesContract.ActionButton actionButton);
    }

    static class BottomButtonViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView icon;
        TextView title;

        BottomButtonViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.bottom_button_icon);
            title = view.findViewById(R.id.bottom_button_title);
        }

    }
}
