/*
 * Collects the activity_main layout into twenty public final fields covering the root and eighteen
 * descendants found by id. Both inflate paths build the layout and hand its root to bind, which
 * looks the descendants up in a fixed order, stops at the first one absent and reports it by
 * resource name, so a returned binding never holds a null view. The root is stored twice, as
 * rootView for getRoot and as contentLayout. Instances hold no other state and do nothing beyond
 * these lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

/**
 * ViewBinding for the main layout of the application.
 */
public final class MainLayoutBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot; contentLayout holds the same object, so the two
     * never differ.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each field is assigned once by the constructor from a view bind has already checked for
     * null, so code using a binding needs no null checks.
     */
    @NonNull
    public final ConstraintLayout bottomButtonParent;

    @NonNull
    public final ImageView middleSep;

    @NonNull
    public final FrameLayout nativeParent;

    @NonNull
    public final ScrollView nativeScroll;

    /**
     * From openButton through settingsButtonText the fields come in threes per id prefix: an
     * AppCompatImageView, a second AppCompatImageView with the _icon suffix and a TextView with
     * the _text suffix, looked up by bind in that order.
     */
    @NonNull
    public final AppCompatImageView openButton;

    @NonNull
    public final AppCompatImageView openButtonIcon;

    @NonNull
    public final TextView openButtonText;

    /**
     * Not looked up by id: bind casts the root itself to ConstraintLayout for this field.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatImageView recordButton;

    @NonNull
    public final AppCompatImageView recordButtonIcon;

    @NonNull
    public final TextView recordButtonText;

    @NonNull
    public final AppCompatImageView saveButton;

    @NonNull
    public final AppCompatImageView saveButtonIcon;

    @NonNull
    public final TextView saveButtonText;

    @NonNull
    public final AppCompatImageView settingsButton;

    @NonNull
    public final AppCompatImageView settingsButtonIcon;

    @NonNull
    public final TextView settingsButtonText;

    /**
     * topSep and verticalSep are the last two lookups in bind, so a layout missing both reports
     * only top_sep.
     */
    @NonNull
    public final ImageView topSep;

    @NonNull
    public final ImageView verticalSep;

    /**
     * Private, so a binding exists only after bind has found every view; the parameters match the
     * fields one for one and in declaration order.
     */
    private MainLayoutBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout bottomButtonParent, @NonNull ImageView middleSep,
        @NonNull FrameLayout nativeParent, @NonNull ScrollView nativeScroll,
        @NonNull AppCompatImageView openButton, @NonNull AppCompatImageView openButtonIcon,
        @NonNull TextView openButtonText, @NonNull ConstraintLayout contentLayout,
        @NonNull AppCompatImageView recordButton, @NonNull AppCompatImageView recordButtonIcon,
        @NonNull TextView recordButtonText, @NonNull AppCompatImageView saveButton,
        @NonNull AppCompatImageView saveButtonIcon, @NonNull TextView saveButtonText,
        @NonNull AppCompatImageView settingsButton,
        @NonNull AppCompatImageView settingsButtonIcon, @NonNull TextView settingsButtonText,
        @NonNull ImageView topSep, @NonNull ImageView verticalSep) {
        // Plain assignments with no checks; the non-null values come from bind, the only caller in
        // this class.
        this.rootView = rootView;
        this.bottomButtonParent = bottomButtonParent;
        this.middleSep = middleSep;
        this.nativeParent = nativeParent;
        this.nativeScroll = nativeScroll;
        this.openButton = openButton;
        this.openButtonIcon = openButtonIcon;
        this.openButtonText = openButtonText;
        this.contentLayout = contentLayout;
        this.recordButton = recordButton;
        this.recordButtonIcon = recordButtonIcon;
        this.recordButtonText = recordButtonText;
        this.saveButton = saveButton;
        this.saveButtonIcon = saveButtonIcon;
        this.saveButtonText = saveButtonText;
        this.settingsButton = settingsButton;
        this.settingsButtonIcon = settingsButtonIcon;
        this.settingsButtonText = settingsButtonText;
        this.topSep = topSep;
        this.verticalSep = verticalSep;
    }

    /**
     * Covariant override of ViewBinding.getRoot that returns the root typed as ConstraintLayout,
     * so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for the three-argument inflate with no parent and no attaching, so the root gets
     * no layout params from any container.
     */
    @NonNull
    public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when a parent is given: the parent only supplies layout
        // params, and inflate then returns the layout's own root rather than the parent, which is
        // the view bind must receive.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Attaching is done here instead, so parent must be non-null whenever attachToParent
            // is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException naming the first missing id; a found view of another type than
     * its field, or a root that is not a ConstraintLayout once the lookups before the cast
     * succeed, gives ClassCastException instead.
     */
    @NonNull
    public static MainLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported.
        int id;
        // A break leaves this block and falls to the throw below; only a full pass of all lookups
        // reaches the return.
        missingId: {
            // Order matters for error reporting, since the first null wins: with middle_sep and
            // top_sep both absent, the message names middle_sep.
            id = R.id.bottom_button_parent;
            ConstraintLayout bottomButtonParent = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtonParent == null) {
                break missingId;
            }

            id = R.id.middle_sep;
            ImageView middleSep = ViewBindings.findChildViewById(rootView, id);
            if (middleSep == null) {
                break missingId;
            }

            id = R.id.native_parent;
            FrameLayout nativeParent = ViewBindings.findChildViewById(rootView, id);
            if (nativeParent == null) {
                break missingId;
            }

            id = R.id.native_scroll;
            ScrollView nativeScroll = ViewBindings.findChildViewById(rootView, id);
            if (nativeScroll == null) {
                break missingId;
            }

            id = R.id.open_button;
            AppCompatImageView openButton = ViewBindings.findChildViewById(rootView, id);
            if (openButton == null) {
                break missingId;
            }

            id = R.id.open_button_icon;
            AppCompatImageView openButtonIcon = ViewBindings.findChildViewById(rootView, id);
            if (openButtonIcon == null) {
                break missingId;
            }

            id = R.id.open_button_text;
            TextView openButtonText = ViewBindings.findChildViewById(rootView, id);
            if (openButtonText == null) {
                break missingId;
            }

            // Cast of the root placed between the open and record lookups; it sets no id, so id
            // still holds open_button_text at this point.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.record_button;
            AppCompatImageView recordButton = ViewBindings.findChildViewById(rootView, id);
            if (recordButton == null) {
                break missingId;
            }

            id = R.id.record_button_icon;
            AppCompatImageView recordButtonIcon = ViewBindings.findChildViewById(rootView, id);
            if (recordButtonIcon == null) {
                break missingId;
            }

            id = R.id.record_button_text;
            TextView recordButtonText = ViewBindings.findChildViewById(rootView, id);
            if (recordButtonText == null) {
                break missingId;
            }

            id = R.id.save_button;
            AppCompatImageView saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.save_button_icon;
            AppCompatImageView saveButtonIcon = ViewBindings.findChildViewById(rootView, id);
            if (saveButtonIcon == null) {
                break missingId;
            }

            id = R.id.save_button_text;
            TextView saveButtonText = ViewBindings.findChildViewById(rootView, id);
            if (saveButtonText == null) {
                break missingId;
            }

            id = R.id.settings_button;
            AppCompatImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            id = R.id.settings_button_icon;
            AppCompatImageView settingsButtonIcon = ViewBindings.findChildViewById(rootView, id);
            if (settingsButtonIcon == null) {
                break missingId;
            }

            id = R.id.settings_button_text;
            TextView settingsButtonText = ViewBindings.findChildViewById(rootView, id);
            if (settingsButtonText == null) {
                break missingId;
            }

            id = R.id.top_sep;
            ImageView topSep = ViewBindings.findChildViewById(rootView, id);
            if (topSep == null) {
                break missingId;
            }

            id = R.id.vertical_sep;
            ImageView verticalSep = ViewBindings.findChildViewById(rootView, id);
            if (verticalSep == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as contentLayout, matching the cast above.
            return new MainLayoutBinding((ConstraintLayout) rootView, bottomButtonParent, middleSep,
                nativeParent, nativeScroll, openButton, openButtonIcon, openButtonText, contentLayout,
                recordButton, recordButtonIcon, recordButtonText, saveButton, saveButtonIcon,
                saveButtonText, settingsButton, settingsButtonIcon, settingsButtonText, topSep,
                verticalSep);
        }
        // id holds the failed lookup, and getResourceName returns it as package:type/entry, so a
        // missing save_button_text gives a message ending in id/save_button_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
