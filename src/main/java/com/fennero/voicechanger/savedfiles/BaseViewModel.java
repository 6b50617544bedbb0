package com.fennero.voicechanger.savedfiles;

import android.app.Application;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * When registering or binding any data dependent on an AndroidX component
 * (like an {@link android.app.Activity} or {@link androidx.fragment.app.Fragment}),
 * use {@link AndroidViewModel} and pass in an {@link Application} object.
 */
public abstract class BaseViewModel<D extends CursorLiveData> extends AndroidViewModel {

    private static final String TAG = "CursorViewModel";

    @NonNull
    protected final D cursorLiveData;

    @NonNull
    protected abstract D createCursorLiveData(@NonNull Application application);

    /**
     * createCursorLiveData runs inside this constructor, before subclass fields are initialised,
     * so implementations must not depend on their own fields.
     */
    public BaseViewModel(@NonNull Application application) {
        super(application);
        cursorLiveData = createCursorLiveData(application);
    }

    public D getCursorLiveData() {
        return cursorLiveData;
    }

    @Override
    protected void onCleared() {
        // close cursor
        Cursor cursor = cursorLiveData.getValue();
        // The live data closes a cursor only when it is replaced, so the last one is closed here.
        if (cursor != null) {
            cursor.close();
        }
    }
}
