/*
 * Binds the audio_item layout: a RelativeLayout root with a record_name text view and a
 * row_options_button image view. inflate builds the view tree and hands it to bind, which either
 * returns the three references or throws NullPointerException naming the missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

public final class AudioItemBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView recordName;

    @NonNull
    public final ImageView rowOptionsButton;

    /**
     * Called only from bind, once both children are found.
     */
    private AudioItemBinding(@NonNull RelativeLayout root, @NonNull TextView recordName,
            @NonNull ImageView rowOptionsButton) {
        this.root = root;
        this.recordName = recordName;
        this.rowOptionsButton = rowOptionsButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static AudioItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the inflated root; with true the inflater would
        // return the parent instead. The parent only lends its layout params here.
        View root = inflater.inflate(R.layout.audio_item, parent, false);
        // Requires a non-null parent; a null one throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Only the first missing id is reported: if record_name is absent, row_options_button is
        // never looked up.
        missingId: {
            id = R.id.record_name;
            TextView recordName = ViewBindings.findChildViewById(rootView, id);
            if (recordName == null) {
                break missingId;
            }

            id = R.id.row_options_button;
            ImageView rowOptionsButton = ViewBindings.findChildViewById(rootView, id);
            if (rowOptionsButton == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when the layout's top view is not a
            // RelativeLayout.
            return new AudioItemBinding((RelativeLayout) rootView, recordName, rowOptionsButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
