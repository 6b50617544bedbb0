/*
 * Shows share targets in a RecyclerView, one row per intent with its title and optional icon, and
 * launches the chosen intent. Binding reads titles and icons at the same position as intents, so
 * those lists must be at least as long as the intent list. A click dismisses the dialog given
 * through setDialog, if it is showing, before starting the activity.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fennero.voicechanger.R;

import java.util.ArrayList;
import java.util.List;

class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    private List<Intent> intents;
    private Context context;
    private List<String> titles;
    private List<Drawable> icons;
    private MaterialDialog dialog;

    ShareAdapter(Context context, List<Intent> intents, List<String> titles,
                 List<Drawable> icons) {
        // The intents are copied into a new list, while titles and icons are kept as passed, so
        // later changes to those two lists show up on rebind.
        this.intents = new ArrayList<>(intents);
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return intents.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_share, parent, false);
        return new ShareViewHolder(view);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        private View itemView;

        private TextView titleView;

        private ImageView iconView;

        ShareViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.firstline);
            iconView = itemView.findViewById(R.id.icon);
        }

        void bind(final int position) {
            // Clearing the drawable for a null icon keeps a recycled row from showing the previous
            // target's icon.
            if (icons.get(position)!=null)
                iconView.setImageDrawable(icons.get(position));
            else
                iconView.setImageDrawable(null);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titles.get(position));
            itemView.setOnClickListener(view -> onItemClick(position, view));
        }

        private void onItemClick(int position, View view) {
            if(dialog!=null && dialog.isShowing())
            dialog.dismiss();
            try {
                // Any launch failure, such as no activity handling the intent, shows a toast
                // instead of ending the app.
                context.startActivity(intents.get(position));
            } catch (Exception e) {
                Toast.makeText(context, R
                        .string.bluetooth_compatible_error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
