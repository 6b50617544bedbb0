/*
 * Binds the activity_record layout: nine fields hold the root and seven descendants found by id,
 * with the root also serving as contentLayout. inflate creates the layout and delegates to bind,
 * which checks each lookup in order and throws NullPointerException naming the first id it cannot
 * find, so no binding is built with a missing view.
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

import com.fennero.voicechanger.DonutProgress;
import com.fennero.voicechanger.R;

/**
 * ViewBinding for the record layout of the application.
 */
public final class RecordLayoutBinding implements ViewBinding {
    /**
     * Same object as contentLayout; getRoot returns it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout bannerContainer;

    @NonNull
    public final RelativeLayout buttonDock;

    @NonNull
    public final ImageView micAnim;

    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * Typed with the app's own progress view class, so bind fails with ClassCastException if
     * record_progress resolves to a view of another type.
     */
    @NonNull
    public final DonutProgress recordProgress;

    @NonNull
    public final Button stopBtn;

    @NonNull
    public final TextView title;

    @NonNull
    public final RelativeLayout titleBar;

    /**
     * Private; reached only from bind once all seven lookups have succeeded.
     */
    private RecordLayoutBinding(@NonNull RelativeLayout rootView,
        @NonNull LinearLayout bannerContainer, @NonNull RelativeLayout buttonDock,
        @NonNull ImageView micAnim, @NonNull RelativeLayout contentLayout,
        @NonNull DonutProgress recordProgress, @NonNull Button stopBtn, @NonNull TextView title,
        @NonNull RelativeLayout titleBar) {
        this.rootView = rootView;
        this.bannerContainer = bannerContainer;
        this.buttonDock = buttonDock;
        this.micAnim = micAnim;
        this.contentLayout = contentLayout;
        this.recordProgress = recordProgress;
        this.stopBtn = stopBtn;
        this.title = title;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the layout's root; parent, when given, only provides
        // layout params.
        View root = inflater.inflate(R.layout.activity_record, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported.
        int id;
        // A null lookup breaks out to the throw; leaving the block any other way takes the return.
        missingId: {
            id = R.id.bannerContainer;
            LinearLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
            if (bannerContainer == null) {
                break missingId;
            }

            id = R.id.button_dock;
            RelativeLayout buttonDock = ViewBindings.findChildViewById(rootView, id);
            if (buttonDock == null) {
                break missingId;
            }

            id = R.id.mic_anim;
            ImageView micAnim = ViewBindings.findChildViewById(rootView, id);
            if (micAnim == null) {
                break missingId;
            }

            // The root doubles as contentLayout; a root that is not a RelativeLayout throws
            // ClassCastException here, after the first three lookups succeed.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = R.id.record_progress;
            DonutProgress recordProgress = ViewBindings.findChildViewById(rootView, id);
            if (recordProgress == null) {
                break missingId;
            }

            id = R.id.stop_btn;
            Button stopBtn = ViewBindings.findChildViewById(rootView, id);
            if (stopBtn == null) {
                break missingId;
            }

            // With title and title_bar both absent, the message names title, the earlier lookup.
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

            // rootView is cast once more for the root field, matching contentLayout.
            return new RecordLayoutBinding((RelativeLayout) rootView, bannerContainer, buttonDock,
                micAnim, contentLayout, recordProgress, stopBtn, title, titleBar);
        }
        // Example: a layout without stop_btn passes the first four lookups, sets id to
        // R.id.stop_btn, breaks, and the message ends in id/stop_btn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
