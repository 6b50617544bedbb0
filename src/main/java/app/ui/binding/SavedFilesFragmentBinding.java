/*
 * Holds the views of the saved files screen: a RecyclerView for the audio list and a TextView
 * shown for the no-data case. inflate builds the tree from its layout and hands the root to bind.
 * bind looks up audio_list and then tv_no_data inside the root, throwing a NullPointerException
 * that names the first id it cannot find. The root must be a ConstraintLayout, or the cast in bind
 * fails with a ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

public final class SavedFilesFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView audioList;

    @NonNull
    public final TextView noDataText;

    private SavedFilesFragmentBinding(@NonNull ConstraintLayout rootView,
        @NonNull RecyclerView audioList, @NonNull TextView noDataText) {
        this.rootView = rootView;
        this.audioList = audioList;
        this.noDataText = noDataText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SavedFilesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies only layout parameters during inflation. Attaching afterward keeps the
     * returned root as this layout's ConstraintLayout. With attachToParent true and a null parent,
     * addView throws.
     */
    @NonNull
    public static SavedFilesFragmentBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.saved_files_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SavedFilesFragmentBinding bind(@NonNull View rootView) {
        // The id being looked up is kept so a missing view can be named in the exception.
        int id;
        // A missing view breaks out of this block with id left at its resource id. If audio_list
        // is absent, for example, tv_no_data is never looked up and the message names audio_list.
        missingId: {
            id = R.id.audio_list;
            RecyclerView audioList = ViewBindings.findChildViewById(rootView, id);
            if (audioList == null) {
                break missingId;
            }

            id = R.id.tv_no_data;
            TextView noDataText = ViewBindings.findChildViewById(rootView, id);
            if (noDataText == null) {
                break missingId;
            }

            return new SavedFilesFragmentBinding((ConstraintLayout) rootView, audioList,
                    noDataText);
        }
        // The numeric id is turned into its resource name so the exception shows which view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
