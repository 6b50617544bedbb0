package actions;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;

/**
 * Shows or hides one action button of a material dialog.
 */
public class DialogButtonUtils {

    /**
     * visibility is a View constant: VISIBLE (0), INVISIBLE (4) or GONE (8).
     */
    public static void setButtonVisibility(MaterialDialog dialog, WhichButton which, int visibility) {
        // getActionButton is a Kotlin extension function, so from Java it is a static call on its
        // file class with the dialog first.
        DialogActionExtKt.getActionButton(dialog, which).setVisibility(visibility);
        // The button bar measures and lays out only its visible buttons, and INVISIBLE to VISIBLE
        // asks for no new layout, so the bar is laid out again.
        dialog.getView().getButtonsLayout().requestLayout();
    }
}
