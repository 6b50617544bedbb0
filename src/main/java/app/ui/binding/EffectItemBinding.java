/*
 * Binds the effect_item layout: one icon, a name, play and save buttons and a BubbleSeekBar slider
 * under a RelativeLayout root. inflate produces the views, and bind resolves each child by id in
 * declaration order. bind returns a binding only when all five are present; otherwise it throws
 * with the name of the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;
import com.cyvelor.common.seekbar.BubbleSeekBar;

import de.hdodenhof.circleimageview.CircleImageView;

public final class EffectItemBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final CircleImageView effectIcon;

    @NonNull
    public final TextView effectName;

    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final ImageButton saveButton;

    @NonNull
    public final BubbleSeekBar slider;

    /**
     * Only bind constructs instances, after every lookup has returned non-null.
     */
    private EffectItemBinding(@NonNull RelativeLayout root, @NonNull CircleImageView effectIcon,
            @NonNull TextView effectName, @NonNull ImageButton playButton,
            @NonNull ImageButton saveButton, @NonNull BubbleSeekBar slider) {
        this.root = root;
        this.effectIcon = effectIcon;
        this.effectName = effectName;
        this.playButton = playButton;
        this.saveButton = saveButton;
        this.slider = slider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static EffectItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): no parent layout params and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EffectItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the returned view is the layout root itself, which bind
        // needs to search and cast.
        View root = inflater.inflate(R.layout.effect_item, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EffectItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // id is overwritten before each lookup, so after a break it names the child that failed;
        // for example, a missing play_btn leaves id at R.id.play_btn.
        missingId: {
            id = R.id.effect_icon;
            CircleImageView effectIcon = ViewBindings.findChildViewById(rootView, id);
            if (effectIcon == null) {
                break missingId;
            }

            // Uses the same effect_name id as EffectDoubleItemBinding, bound here to a plain
            // TextView.
            id = R.id.effect_name;
            TextView effectName = ViewBindings.findChildViewById(rootView, id);
            if (effectName == null) {
                break missingId;
            }

            id = R.id.play_btn;
            ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.save_btn;
            ImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.slider;
            BubbleSeekBar slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            // Throws ClassCastException if the root view is not a RelativeLayout.
            return new EffectItemBinding((RelativeLayout) rootView, effectIcon, effectName,
                    playButton, saveButton, slider);
        }
        // The message ends with id/ and the entry name, for example id/save_btn when the save
        // button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
