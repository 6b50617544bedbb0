/*
 * Supplies BaseViewModel with a SavedAudioLoader built on the application as its CursorLiveData.
 * SavedFilesFragment uses this model when scoped storage is on.
 */
package com.fennero.voicechanger.savedfiles;

import android.app.Application;

import androidx.annotation.NonNull;

public class ScopedFilesViewModel extends BaseViewModel<CursorLiveData> {
    public ScopedFilesViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    @NonNull
    protected CursorLiveData createCursorLiveData(@NonNull Application application) {
        return new SavedAudioLoader(application);
    }

}
