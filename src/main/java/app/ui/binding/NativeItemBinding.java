/*
 * Binds the native_item layout: a title, a body, a call-to-action button, a cover image and an
 * adChoicesContainer slot inside a RelativeLayout root. inflate builds the views and hands the
 * root to bind. bind resolves the six children in order and either constructs the binding or
 * throws a NullPointerException naming the first child not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

public final class NativeItemBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    /**
     * A LinearLayout under id adChoicesContainer, written in camelCase unlike the other ids here,
     * which use underscores.
     */
    @NonNull
    public final LinearLayout adChoicesContainer;

    /**
     * Looked up by id ad_title_parent; it is a separate view from the root RelativeLayout.
     */
    @NonNull
    public final RelativeLayout adTitleParent;

    @NonNull
    public final TextView nativeAdBody;

    /**
     * Typed as Button, so a view of another type with this id fails with ClassCastException in
     * bind.
     */
    @NonNull
    public final Button nativeAdCallToAction;

    @NonNull
    public final TextView nativeAdTitle;

    @NonNull
    public final ImageView nativeCoverImage;

    /**
     * Only bind calls this, after all six lookups return non-null.
     */
    private NativeItemBinding(@NonNull RelativeLayout root, @NonNull LinearLayout adChoicesContainer,
            @NonNull RelativeLayout adTitleParent, @NonNull TextView nativeAdBody,
            @NonNull Button nativeAdCallToAction, @NonNull TextView nativeAdTitle,
            @NonNull ImageView nativeCoverImage) {
        this.root = root;
        this.adChoicesContainer = adChoicesContainer;
        this.adTitleParent = adTitleParent;
        this.nativeAdBody = nativeAdBody;
        this.nativeAdCallToAction = nativeAdCallToAction;
        this.nativeAdTitle = nativeAdTitle;
        this.nativeCoverImage = nativeCoverImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static NativeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false).
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the inflated root; the parent, if given, only lends layout
        // params.
        View root = inflater.inflate(R.layout.native_item, parent, false);
        // A non-null parent is needed when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NativeItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // A break leaves id at the failing lookup; if native_ad_body and native_cover_image are
        // both absent, only native_ad_body is named.
        missingId: {
            id = R.id.adChoicesContainer;
            LinearLayout adChoicesContainer = ViewBindings.findChildViewById(rootView, id);
            if (adChoicesContainer == null) {
                break missingId;
            }

            id = R.id.ad_title_parent;
            RelativeLayout adTitleParent = ViewBindings.findChildViewById(rootView, id);
            if (adTitleParent == null) {
                break missingId;
            }

            id = R.id.native_ad_body;
            TextView nativeAdBody = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdBody == null) {
                break missingId;
            }

            id = R.id.native_ad_call_to_action;
            Button nativeAdCallToAction = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdCallToAction == null) {
                break missingId;
            }

            id = R.id.native_ad_title;
            TextView nativeAdTitle = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdTitle == null) {
                break missingId;
            }

            id = R.id.native_cover_image;
            ImageView nativeCoverImage = ViewBindings.findChildViewById(rootView, id);
            if (nativeCoverImage == null) {
                break missingId;
            }

            // Throws ClassCastException when the root view is not a RelativeLayout.
            return new NativeItemBinding((RelativeLayout) rootView, adChoicesContainer,
                    adTitleParent, nativeAdBody, nativeAdCallToAction, nativeAdTitle,
                    nativeCoverImage);
        }
        // For a missing cover image, the message ends in id/native_cover_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
