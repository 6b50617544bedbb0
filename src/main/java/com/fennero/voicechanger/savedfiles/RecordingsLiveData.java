/*
 * Keeps the list of .mp3 recordings in the app folder as LiveData of absolute paths. Construction
 * and each loadFiles or reload call start a FileListTask on the thread pool and cancel any task
 * still running, so only the latest listing reaches setValue. The task makes sure the folder
 * exists, keeps only non-directory entries ending in .mp3, and sorts them newest first by
 * modification time.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.Context;
import android.os.AsyncTask;

import androidx.core.util.Pair;
import androidx.lifecycle.MutableLiveData;

import com.fennero.voicechanger.FileUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecordingsLiveData extends MutableLiveData<List<String>> {

    public RecordingsLiveData(Context context) {
        contextRef = new SoftReference<Context>(context);
        // Loading starts at once, so observers get a first list without calling loadFiles.
        loadFiles();
    }

    Context getContext() {
        // Returns null when the reference was never set or has been cleared, which makes the task
        // return null.
        return contextRef != null ? contextRef.get() : null;
    }

    SoftReference<Context> contextRef;

    FileListTask loadTask;
    public void loadFiles() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new FileListTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the folder again, e.g. on resume or after a deletion.
     */
    public void reload() {
        loadFiles();
    }

    static class FileListTask extends AsyncTask<Void, Void, List<String>> {
        private SoftReference<RecordingsLiveData> recordingsRef;

        public FileListTask(RecordingsLiveData target) {
            this.recordingsRef = new SoftReference<RecordingsLiveData>(target);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            List<String> fileList = new ArrayList<String>();

            RecordingsLiveData target = recordingsRef.get();
            if (target == null) {
                // A null result is still set by onPostExecute when the target is alive, so
                // observers must accept a null list.
                return null;
            }
            Context context = target.getContext();
            if (context == null) {
                return null;
            }

            String folder = FileUtils.getAppDirPath(context);
            File thisFolderFile = new File(folder);
            // A plain file occupying the folder path is deleted so that mkdirs below can create
            // the directory. For a missing path, delete does nothing.
            if (!thisFolderFile.isDirectory()) {
                thisFolderFile.delete();
            }

            if (!thisFolderFile.exists()) {
                thisFolderFile.mkdirs();
            }
            File[] thisFolderFileList = thisFolderFile.listFiles();

            // listFiles gives null when the folder cannot be read, so an empty list is published
            // instead.
            if (thisFolderFileList == null) {
                // error while missing external storage
                return fileList;
            }

            // collect the .mp3 files of this folder
            for (File itemFile : thisFolderFileList) {
                if (itemFile == null) {
                    continue;
                }
                // Only plain files pass. The suffix match is case-sensitive, so a name like
                // TRACK.MP3 is skipped.
                if (itemFile.isDirectory()) {
                    continue;
                } else if (itemFile.getName() == null || !itemFile.getName().endsWith(".mp3")) {
                    continue;
                }
                fileList.add(itemFile.getAbsolutePath());
            }

            Collections.sort(fileList, new ModifiedTimeComparator());

            return fileList;
        }

        /**
         * Returns the list paired with the first name that matches, ignoring case. For example,
         * with ("Music", [a]) and ("music", [b]), a lookup of "MUSIC" gives [a]. A null list, a
         * null key or no match gives null.
         */
        List<String> findPairValue(
                List<Pair<String, List<String>>> hiddenElementList, String hiddenElement) {
            if (hiddenElementList == null) {
                return null;
            }
            for (Pair<String, List<String>> i : hiddenElementList) {
                if (i != null && i.first != null) {
                    if (i.first.equalsIgnoreCase(hiddenElement)) {
                        return i.second;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<String> value) {
            RecordingsLiveData target = recordingsRef.get();
            if (target != null) {
                target.setValue(value);
            }
        }

        // newest files first
        private class ModifiedTimeComparator implements Comparator<String> {
            @Override
            public int compare(final String object1, final String object2) {
                // Sorts in descending order, so a file modified at 2000 ms comes before one at
                // 1000 ms. lastModified returns 0 for a file that no longer exists, so such
                // entries sink to the end.
                final File f1 = new File(object1);
                final File f2 = new File(object2);
                if (f1.lastModified() > f2.lastModified()) {
                    return -1;
                } else if (f1.lastModified() < f2.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }
}
