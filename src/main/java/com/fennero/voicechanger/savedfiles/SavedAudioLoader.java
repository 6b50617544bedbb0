/*
 * Supplies the query parts for a cursor LiveData over external audio: rows whose relative path
 * equals Music/ExampleVoiceChanger/, newest added first, with the columns in
 * SavedFilesContract.PROJECTION.
 */
package com.fennero.voicechanger.savedfiles;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

public class SavedAudioLoader extends CursorLiveData {

    /**
     * This is an exact equality test, so files in subfolders of that directory don't match.
     */
    String selectionClause =
            MediaStore.Audio.Media.RELATIVE_PATH + "=?";

    public SavedAudioLoader(@NonNull Application application) {
        super(application);
    }

    @Override
    public Uri getUri() {
        return MediaStore.Audio.Media.getContentUri("external");
    }

    @Override
    public String[] getProjection() {
        return SavedFilesContract.PROJECTION;
    }

    @Override
    public String getSelection() {
        return this.selectionClause;
    }

    @Override
    public String getSortOrder() {
        return MediaStore.Audio.Media.DATE_ADDED + " DESC";
    }

    @Override
    public String[] getSelectionArgs() {
        // The stored relative path must equal this string exactly, trailing slash included.
        return new String[]{ Environment.DIRECTORY_MUSIC + "/ExampleVoiceChanger/"};
    }
}
