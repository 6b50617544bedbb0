/*
 * Binds the mc_promotion layout, a LinearLayout root holding a VideoView. bind takes the root
 * itself as container and looks up only video_view. When that view is absent, it throws a
 * NullPointerException named after that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

public final class McPromotionBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    /**
     * Same object as the private root, because bind assigns the cast root view to both.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final VideoView videoView;

    private McPromotionBinding(@NonNull LinearLayout root, @NonNull LinearLayout container,
            @NonNull VideoView videoView) {
        this.root = root;
        this.container = container;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static McPromotionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static McPromotionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so that root is the layout's own root, not the parent.
        View root = inflater.inflate(R.layout.mc_promotion, parent, false);
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static McPromotionBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            // The cast comes before any id is set; it cannot break out of the block and fails with
            // ClassCastException if the root is not a LinearLayout.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.video_view;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            return new McPromotionBinding((LinearLayout) rootView, container, videoView);
        }
        // Reached only from the video_view break, so id always holds R.id.video_view here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
