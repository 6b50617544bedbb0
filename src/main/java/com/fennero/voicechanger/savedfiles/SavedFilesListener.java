/*
 * Callbacks the adapters use to pass play requests, row clicks and selection changes to their
 * host, plus a context accessor.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.Context;
import android.net.Uri;
import android.view.View;

public interface SavedFilesListener {
    void onPlay(View sender, Uri uri, boolean fromPlayButton, String title, long size);
    void onItemClick(View sender, int position, String key, boolean fromPlayButton);
    void onSelectionStarted(int position, boolean enter);
    void onSelectionChanged();
    Context getListenerContext();
}
