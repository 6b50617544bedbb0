/*
 * Binds the bottom_button_layout layout, an icon and a title under a ConstraintLayout root.
 * inflate turns the layout into views and delegates to bind. bind finds both children by id and
 * throws a NullPointerException naming the first one that is absent. An instance exists only when
 * both were found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

public final class BottomButtonLayoutBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView bottomButtonIcon;

    @NonNull
    public final TextView bottomButtonTitle;

    /**
     * Private, so every instance comes from bind with non-null views.
     */
    private BottomButtonLayoutBinding(@NonNull ConstraintLayout root,
            @NonNull AppCompatImageView bottomButtonIcon, @NonNull TextView bottomButtonTitle) {
        this.root = root;
        this.bottomButtonIcon = bottomButtonIcon;
        this.bottomButtonTitle = bottomButtonTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static BottomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the root's layout params come from the layout alone, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached so that bind receives the new root rather than the parent;
        // attaching, when asked for, is done next.
        View root = inflater.inflate(R.layout.bottom_button_layout, parent, false);
        // attachToParent true needs a non-null parent, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomButtonLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // When a break is taken, id holds the last id tried, so the message names the view that
        // failed.
        missingId: {
            id = R.id.bottom_button_icon;
            // A view found under this id that is not an AppCompatImageView throws
            // ClassCastException at this assignment.
            AppCompatImageView bottomButtonIcon = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtonIcon == null) {
                break missingId;
            }

            id = R.id.bottom_button_title;
            TextView bottomButtonTitle = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtonTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new BottomButtonLayoutBinding((ConstraintLayout) rootView, bottomButtonIcon,
                    bottomButtonTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
