/*
 * Binds the effect_double_item layout: two icons, a name, an add text, play and save buttons and a
 * BubbleSeekBar slider under a RelativeLayout root. inflate creates the tree and passes its root
 * to bind. bind looks up the seven children in a fixed order. At the first one not found, it
 * throws a NullPointerException with that resource name instead of building the binding. Callers
 * therefore get either a fully populated binding or an exception, never a partial one.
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

public final class EffectDoubleItemBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    /**
     * Text view with id add_text; this layout has it and a second icon, which EffectItemBinding
     * lacks.
     */
    @NonNull
    public final TextView addText;

    /**
     * effectIcon1 and effectIcon2 map to effect_icon1 and effect_icon2 and are checked in that
     * order.
     */
    @NonNull
    public final CircleImageView effectIcon1;

    @NonNull
    public final CircleImageView effectIcon2;

    @NonNull
    public final TextView effectName;

    /**
     * Field names differ from the ids: playButton is bound to play_btn and saveButton to save_btn.
     */
    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final ImageButton saveButton;

    @NonNull
    public final BubbleSeekBar slider;

    /**
     * Reached only from bind, after all seven lookups succeed.
     */
    private EffectDoubleItemBinding(@NonNull RelativeLayout root, @NonNull TextView addText,
            @NonNull CircleImageView effectIcon1, @NonNull CircleImageView effectIcon2,
            @NonNull TextView effectName, @NonNull ImageButton playButton,
            @NonNull ImageButton saveButton, @NonNull BubbleSeekBar slider) {
        this.root = root;
        this.addText = addText;
        this.effectIcon1 = effectIcon1;
        this.effectIcon2 = effectIcon2;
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
    public static EffectDoubleItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflate(inflater, null, false).
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EffectDoubleItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the return value the inflated root; with true the inflater would hand back
        // the parent, and bind would search and cast the wrong view.
        View root = inflater.inflate(R.layout.effect_double_item, parent, false);
        // A non-null parent is needed when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EffectDoubleItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        // Checks stop at the first break, so if add_text and slider are both absent, only add_text
        // is named.
        missingId: {
            id = R.id.add_text;
            TextView addText = ViewBindings.findChildViewById(rootView, id);
            if (addText == null) {
                break missingId;
            }

            id = R.id.effect_icon1;
            CircleImageView effectIcon1 = ViewBindings.findChildViewById(rootView, id);
            if (effectIcon1 == null) {
                break missingId;
            }

            id = R.id.effect_icon2;
            CircleImageView effectIcon2 = ViewBindings.findChildViewById(rootView, id);
            if (effectIcon2 == null) {
                break missingId;
            }

            id = R.id.effect_name;
            TextView effectName = ViewBindings.findChildViewById(rootView, id);
            if (effectName == null) {
                break missingId;
            }

            // The lookup uses play_btn, so renaming that id in the layout must be matched here.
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
            // The slider lookup casts to BubbleSeekBar; a different view type with this id throws
            // ClassCastException instead of the named error.
            BubbleSeekBar slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            return new EffectDoubleItemBinding((RelativeLayout) rootView, addText, effectIcon1,
                    effectIcon2, effectName, playButton, saveButton, slider);
        }
        // getResourceName turns the int id back into a readable name such as package:id/slider for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
