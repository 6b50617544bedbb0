/*
 * Holds typed references to the views of the activity_result layout, so callers reach them without
 * their own id lookups. Both inflate overloads end in bind. bind checks every required child and
 * either builds the instance through the private constructor or throws, naming the first missing
 * id. The root RelativeLayout is reachable twice, through getRoot and through container, because
 * bind sets both to the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

public final class ActivityResultBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the same object as container.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final AppCompatImageView backBtn;

    @NonNull
    public final FrameLayout bannerContainer;

    @NonNull
    public final RecyclerView effectList;

    /**
     * Not found by id: bind casts the root view itself into this field, so it always equals
     * getRoot().
     */
    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final TextView title;

    @NonNull
    public final RelativeLayout titleBar;

    @NonNull
    public final ImageButton unlockButton;

    private ActivityResultBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView backBtn,
            @NonNull FrameLayout bannerContainer, @NonNull RecyclerView effectList,
            @NonNull RelativeLayout container, @NonNull TextView title,
            @NonNull RelativeLayout titleBar, @NonNull ImageButton unlockButton) {
        this.root = root;
        this.backBtn = backBtn;
        this.bannerContainer = bannerContainer;
        this.effectList = effectList;
        this.container = container;
        this.title = title;
        this.titleBar = titleBar;
        this.unlockButton = unlockButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Same as passing a null parent and false, so the inflated root gets no layout params from a
     * parent and is not attached.
     */
    @NonNull
    public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false so that the returned view is the inflated root; with
        // true the inflater would return the parent instead. A given parent only supplies layout
        // params here, and attaching is done below by hand.
        View root = inflater.inflate(R.layout.activity_result, parent, false);
        // attachToParent true with a null parent throws NullPointerException here, so a parent is
        // required in that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityResultBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Breaking out of this block jumps to the throw below with id still holding the lookup
        // that failed. Checks run in order, so if both back_btn and title are missing, only
        // back_btn is reported.
        missingId: {
            id = R.id.back_btn;
            // The generic lookup casts to the local's type, so a view with this id but another
            // type throws ClassCastException rather than the named error.
            AppCompatImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.bannerContainer;
            FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
            if (bannerContainer == null) {
                break missingId;
            }

            id = R.id.effect_list;
            RecyclerView effectList = ViewBindings.findChildViewById(rootView, id);
            if (effectList == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a RelativeLayout; no id
            // is set for it because it cannot break out of the block.
            RelativeLayout container = (RelativeLayout) rootView;

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_bar;
            RelativeLayout titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.unlock_button;
            ImageButton unlockButton = ViewBindings.findChildViewById(rootView, id);
            if (unlockButton == null) {
                break missingId;
            }

            return new ActivityResultBinding((RelativeLayout) rootView, backBtn, bannerContainer,
                    effectList, container, title, titleBar, unlockButton);
        }
        // Resource names take the form package:id/entry, so a missing title bar gives a message
        // ending in id/title_bar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
