/*
 * Holds one RecordingsLiveData, created with the application, so listing the recordings folder
 * starts as soon as the view model is built.
 */
package com.fennero.voicechanger.savedfiles;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class ListFilesViewModel extends AndroidViewModel {

    private static final String TAG = "LockedFilesViewModel";

    @NonNull
    protected final RecordingsLiveData files;

    public ListFilesViewModel(@NonNull Application application) {
        super(application);
        files = new RecordingsLiveData(application);
    }

    public RecordingsLiveData getFiles() {
        return files;
    }
}
