/*
 * Holds the views of the rating_dialog layout: its LinearLayout root, the face image and five star
 * images. inflate builds the layout and hands it to bind, which looks up each required child by id
 * and throws if one is absent, so a returned binding has every field set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.customdialog.R;

/**
 * Binding for rating_dialog: the face that follows the rating and the five stars.
 */
public final class RatingDialogBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView faceImage;

    @NonNull
    public final ImageView star1;

    @NonNull
    public final ImageView star2;

    @NonNull
    public final ImageView star3;

    @NonNull
    public final ImageView star4;

    @NonNull
    public final ImageView star5;

    private RatingDialogBinding(@NonNull LinearLayout root, @NonNull ImageView faceImage,
            @NonNull ImageView star1, @NonNull ImageView star2, @NonNull ImageView star3,
            @NonNull ImageView star4, @NonNull ImageView star5) {
        this.root = root;
        this.faceImage = faceImage;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only to give the root its layout params; attaching is done by hand
        // below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.rating_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RatingDialogBinding bind(@NonNull View rootView) {
        // The id order fixes the array slots: slot 0 is the face and slots 1 to 5 are star1 to
        // star5, matching the constructor's parameter order.
        int[] ids = {R.id.face_image, R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        ImageView[] views = new ImageView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                // The message carries the resource name of the first id not found, and no binding
                // is built.
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The root must be a LinearLayout, as the cast requires.
        return new RatingDialogBinding((LinearLayout) rootView, views[0], views[1], views[2],
                views[3], views[4], views[5]);
    }
}
