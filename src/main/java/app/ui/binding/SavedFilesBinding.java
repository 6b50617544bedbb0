/*
 * Binds the activity_saved_files layout under a ConstraintLayout root. It holds an app bar with a
 * toolbar, a RecyclerView of bottom buttons, a fragment holder, a gallery frame, an inner
 * ConstraintLayout and a top cover view. inflate creates the tree and passes it to bind, which
 * checks seven ids in order and throws a NullPointerException naming the first one missing. The
 * root is exposed both through getRoot and through the container field, which bind fills with the
 * same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;
import com.google.android.material.appbar.AppBarLayout;

public final class SavedFilesBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final RecyclerView bottomButtonsList;

    /**
     * ConstraintLayout found by id contraint_root; it is a different view from the root, which is
     * held in container.
     */
    @NonNull
    public final ConstraintLayout contraintRoot;

    @NonNull
    public final FragmentContainerView fragmentHolder;

    @NonNull
    public final FrameLayout galleryParent;

    /**
     * Not looked up by id: bind casts the root view itself into this field, so it equals
     * getRoot().
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Typed as a plain View, so any view type under top_cover is accepted.
     */
    @NonNull
    public final View topCover;

    /**
     * Private; bind is the only caller and passes only non-null views.
     */
    private SavedFilesBinding(@NonNull ConstraintLayout root, @NonNull AppBarLayout appBar,
            @NonNull RecyclerView bottomButtonsList, @NonNull ConstraintLayout contraintRoot,
            @NonNull FragmentContainerView fragmentHolder, @NonNull FrameLayout galleryParent,
            @NonNull ConstraintLayout container, @NonNull Toolbar toolbar,
            @NonNull View topCover) {
        this.root = root;
        this.appBar = appBar;
        this.bottomButtonsList = bottomButtonsList;
        this.contraintRoot = contraintRoot;
        this.fragmentHolder = fragmentHolder;
        this.galleryParent = galleryParent;
        this.container = container;
        this.toolbar = toolbar;
        this.topCover = topCover;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SavedFilesBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false).
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SavedFilesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the return value the inflated root rather than the parent, which bind needs
        // to search and cast.
        View root = inflater.inflate(R.layout.activity_saved_files, parent, false);
        // attachToParent true requires a non-null parent, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SavedFilesBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // id tracks the current lookup so that a break reports it; with toolbar and top_cover both
        // missing, only toolbar is named.
        missingId: {
            // The id is appbar_layout while the field is appBar.
            id = R.id.appbar_layout;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.bottom_buttons_list;
            RecyclerView bottomButtonsList = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtonsList == null) {
                break missingId;
            }

            id = R.id.contraint_root;
            ConstraintLayout contraintRoot = ViewBindings.findChildViewById(rootView, id);
            if (contraintRoot == null) {
                break missingId;
            }

            id = R.id.fragment_holder;
            // Looks up a FragmentContainerView under fragment_holder; another view type with that
            // id throws ClassCastException here.
            FragmentContainerView fragmentHolder = ViewBindings.findChildViewById(rootView, id);
            if (fragmentHolder == null) {
                break missingId;
            }

            id = R.id.gallery_parent;
            FrameLayout galleryParent = ViewBindings.findChildViewById(rootView, id);
            if (galleryParent == null) {
                break missingId;
            }

            // This step cannot break out of the block; it throws ClassCastException if the root is
            // not a ConstraintLayout, and the return below casts the same view again.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.top_cover;
            View topCover = ViewBindings.findChildViewById(rootView, id);
            if (topCover == null) {
                break missingId;
            }

            return new SavedFilesBinding((ConstraintLayout) rootView, appBar, bottomButtonsList,
                    contraintRoot, fragmentHolder, galleryParent, container, toolbar, topCover);
        }
        // For example, a missing gallery frame yields a message ending in id/gallery_parent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
