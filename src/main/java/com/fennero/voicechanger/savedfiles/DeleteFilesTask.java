/*
 * Deletes saved recordings on a background thread and reports to a listener held by soft
 * reference. Each entry is either a MediaStore audio id, removed through the content resolver, or
 * a file path, removed directly, depending on PromoUtils.useMediaStore(). Per-item progress is
 * published only for MediaStore ids. onPostExecute calls onDeleteError when a SecurityException
 * came back, otherwise onDeleteComplete.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

import shell.PromoUtils;

/**
 * Deletes the items in params[0]: MediaStore audio ids when useMediaStore() is true, file paths
 * otherwise. Returns the SecurityException that stopped deletion (other failures are wrapped in
 * one), or null.
 */
public class DeleteFilesTask extends AsyncTask<List<String>, String, SecurityException> {
        /**
         * A soft reference, so a queued deletion does not keep the listener alive; once it is
         * cleared, nothing is reported.
         */
        SoftReference<FileDeleteListener> activityRef;

        public interface FileDeleteListener {
            public Context getContext();
            public void onFileDeleted(String filePath);
            public void onDeleteComplete();
            public void onDeleteError(SecurityException ex);
        }

        public DeleteFilesTask(FileDeleteListener activity) {
            this.activityRef = new SoftReference<FileDeleteListener>(activity);
        }

        @Override
        protected SecurityException doInBackground(List<String>... params) {
            FileDeleteListener activity = activityRef.get();
            // With the listener gone there is no context to delete through, so nothing is deleted.
            if (activity == null) {
                return null;
            }

            Context context = activity.getContext();

            List<String> listArray = params[0];
            for (int i = 0, size = listArray.size(); i < size; i++) {
                // Checked before each item, so a cancel stops between deletions. Items already
                // removed stay removed, and AsyncTask then skips onPostExecute.
                if (isCancelled()) {
                    // failed
                    return null;
                }

                if (PromoUtils.useMediaStore()) {
                    String mediaId = listArray.get(i);
                    // Each id becomes an external audio URI; for example, "42" gives
                    // EXTERNAL_CONTENT_URI with 42 appended.
                    long longId = Long.parseLong(mediaId);
                    try {
                        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, longId);

                        context.getContentResolver().delete(uri, null, null);
                    } catch (SecurityException ex) {
                        // Returning stops the loop at the first failing item. Earlier items were
                        // already deleted and reported through progress.
                        return ex;
                    } catch (Exception ex) {
                        // Reported through onDeleteError too; later items are left undeleted.
                        return new SecurityException(ex);
                    }

                    publishProgress(mediaId);
                } else {
                    String filePath = listArray.get(i);
                    File file = new File(filePath);
                    // Deletion by path goes straight to the file system, and whether it succeeded
                    // is not reported.
                    file.delete();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(SecurityException result) {
            FileDeleteListener activity = activityRef.get();
            if (activity != null) {
                if (result != null) {
                    activity.onDeleteError(result);
                } else {
                    activity.onDeleteComplete();
                }
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (values == null) {
                return;
            }

            FileDeleteListener activity = activityRef.get();
            if (activity != null) {
                // Only the first value is passed on, matching the single id each publishProgress
                // call sends.
                activity.onFileDeleted(values[0]);
            }
        }
    }
