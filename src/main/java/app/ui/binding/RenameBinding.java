/*
 * Holds the two views of the rename layout: a prompt TextView and the EditText for the new name.
 * inflate builds the tree from the layout and passes its root to bind. bind looks up edit_prompt
 * and then rename_edit inside the root, and throws a NullPointerException naming the first id it
 * does not find. The root must be a RelativeLayout, or the cast in bind fails.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

public final class RenameBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView editPrompt;

    @NonNull
    public final EditText renameEdit;

    private RenameBinding(@NonNull RelativeLayout rootView, @NonNull TextView editPrompt,
        @NonNull EditText renameEdit) {
        this.rootView = rootView;
        this.editPrompt = editPrompt;
        this.renameEdit = renameEdit;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RenameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must not be null, or addView throws. The parent only
     * supplies layout parameters to the inflater, and it is not returned.
     */
    @NonNull
    public static RenameBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rename_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RenameBinding bind(@NonNull View rootView) {
        // The id being looked up is kept so a missing view can be named in the exception.
        int id;
        // A failed lookup breaks out with id still holding that view's id. So if rename_edit is
        // missing, the exception names rename_edit, and editPrompt has already been found.
        missingId: {
            id = R.id.edit_prompt;
            TextView editPrompt = ViewBindings.findChildViewById(rootView, id);
            if (editPrompt == null) {
                break missingId;
            }

            id = R.id.rename_edit;
            EditText renameEdit = ViewBindings.findChildViewById(rootView, id);
            if (renameEdit == null) {
                break missingId;
            }

            return new RenameBinding((RelativeLayout) rootView, editPrompt, renameEdit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
