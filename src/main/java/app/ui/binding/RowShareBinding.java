/*
 * Holds the views of one share row: a text line, an icon, and the row's root. inflate builds the
 * row from its layout and passes the root to bind. bind finds firstline and then icon inside the
 * root, and reports the first one missing with a NullPointerException that names its id. The root
 * must be a RelativeLayout; getRoot and rootAlias both refer to that same object.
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

public final class RowShareBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView firstLine;

    @NonNull
    public final ImageView icon;

    /**
     * The same object as the private root, filled by a cast in bind rather than by an id lookup.
     */
    @NonNull
    public final RelativeLayout rootAlias;

    private RowShareBinding(@NonNull RelativeLayout rootView, @NonNull TextView firstLine,
        @NonNull ImageView icon, @NonNull RelativeLayout rootAlias) {
        this.rootView = rootView;
        this.firstLine = firstLine;
        this.icon = icon;
        this.rootAlias = rootAlias;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowShareBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is handed to the inflater only to create the root's layout parameters. Attaching
     * happens afterward so that bind gets the row's root; with attachToParent true, a null parent
     * causes a NullPointerException.
     */
    @NonNull
    public static RowShareBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowShareBinding bind(@NonNull View rootView) {
        // The id being looked up is kept so a missing view can be named in the exception.
        int id;
        // Breaking out of this block skips the return and keeps the failing id for the message.
        // For example, a row without an icon view leaves id at R.id.icon.
        missingId: {
            id = R.id.firstline;
            TextView firstLine = ViewBindings.findChildViewById(rootView, id);
            if (firstLine == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The root cast to RelativeLayout serves as rootAlias without a search, so only
            // firstline and icon can be reported as missing.
            RelativeLayout rootAlias = (RelativeLayout) rootView;

            return new RowShareBinding((RelativeLayout) rootView, firstLine, icon, rootAlias);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
