/*
 * Holds the MediaStore columns read for saved audio and the action buttons shared by the bottom
 * bar and the activity.
 */
package com.fennero.voicechanger.savedfiles;

import android.provider.MediaStore;

public class SavedFilesContract {
    public static final String[] PROJECTION = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.Audio.Media.TITLE,
            MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.SIZE
    };

    public enum ActionButton {
        /**
         * The initial pendingButton, which has no action.
         */
        BUTTON_NONE,
        BUTTON_SHARE,
        BUTTON_DELETE,
        BUTTON_OPEN
    }
}
