/*
 * Publishes a ContentResolver query result as a LiveData Cursor and keeps it current. Subclasses
 * supply the URI, projection, selection, arguments and sort order. loadData runs a LoadCursorTask
 * on the thread pool, which queries off the main thread and hands the cursor back through
 * setValue; setValue closes the cursor it replaces. Becoming active starts a non-forced load,
 * which is skipped while an open cursor is held, and becoming inactive cancels any running task.
 * The ForceLoadContentObserver is registered on each delivered cursor, so a change to the queried
 * data forces a fresh load.
 */
package com.fennero.voicechanger.savedfiles;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.lifecycle.LiveData;

import java.lang.ref.SoftReference;

public abstract class CursorLiveData extends LiveData<Cursor> {
    private static final String TAG = "CursorLiveData";

    @NonNull
    private final Context context;

    /**
     * One observer instance is shared by every load. Its Handler comes from new Handler(), so the
     * constructor must run on a thread with a Looper, normally the main thread.
     */
    @NonNull
    private final ForceLoadContentObserver observer;

    @NonNull
    public abstract Uri getUri();

    @Nullable
    public abstract String[] getProjection();

    @Nullable
    public abstract String getSelection();

    @Nullable
    public abstract String[] getSelectionArgs();

    @Nullable
    public abstract String getSortOrder();

    public CursorLiveData(@NonNull Application application) {
        // Only the application context is kept, so the query task holds no activity.
        this.context = application.getApplicationContext();
        this.observer = new ForceLoadContentObserver();
    }

    protected void refresh() {
        loadData(false);
    }

    /**
     * At most one load is tracked. Starting a new one cancels the previous task, so an older,
     * slower query cannot overwrite a newer result.
     */
    LoadCursorTask loadTask;
    public void loadData(boolean force) {
        Log.d(TAG, "loadData()");
        // Without force, an open cursor already held counts as current, so reactivation does not
        // requery. A null or closed value falls through to a new load.
        if (force == false) {
            Cursor data = getValue();
            if (data != null && !data.isClosed()) {
                return;
            }
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadCursorTask(context, this, observer);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void setValue(Cursor value) {
        // Closing the replaced cursor here means each published cursor stays open only until the
        // next one arrives or the view model's onCleared closes it.
        Cursor previous = getValue();
        if (previous != null) {
            previous.close();
        }
        super.setValue(value);
    }

    @Override
    protected void onActive() {
        Log.d(TAG, "onActive()");
        refresh();
    }

    @Override
    protected void onInactive() {
        Log.d(TAG, "onInactive()");
        synchronized(this) {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }
        }
    }

    /**
     * An observer to receive callback for the changes.
     */
    public final class ForceLoadContentObserver extends ContentObserver {
        public ForceLoadContentObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "ForceLoadContentObserver.onChange()");
            // Forcing bypasses the open-cursor check in loadData, which would otherwise skip the
            // reload.
            loadData(true);
        }
    }

    /**
     * Holds its context, target and observer through soft references, so a pending query does not
     * keep them reachable. If any of them has been cleared, the resulting NullPointerException in
     * doInBackground is caught and the load yields null.
     */
    static class LoadCursorTask extends AsyncTask<Void, Void, Cursor> {
        private SoftReference<Context> contextRef;
        private SoftReference<CursorLiveData> loaderRef;
        private SoftReference<ForceLoadContentObserver> observerRef;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Also reached from onCancelled(Cursor), whose super call invokes this no-argument
            // form. Cancelling the signal aborts a query still running in the resolver.
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        }

        public LoadCursorTask(Context context, CursorLiveData loader, ForceLoadContentObserver observer) {
            this.contextRef = new SoftReference<Context>(context);
            this.loaderRef = new SoftReference<CursorLiveData>(loader);
            this.observerRef = new SoftReference<>(observer);
        }

        private CancellationSignal cancellationSignal;
        @Override
        protected Cursor doInBackground(Void... voids) {
            Cursor c = null;
            try {
                cancellationSignal = new CancellationSignal();
                c = ContentResolverCompat.query(contextRef.get().getContentResolver(),
                        loaderRef.get().getUri(), loaderRef.get().getProjection(),
                        loaderRef.get().getSelection(), loaderRef.get().getSelectionArgs(),
                        loaderRef.get().getSortOrder(), cancellationSignal);
                if (c != null) {
                    // The task may be cancelled while the query runs. The cursor is closed here
                    // because no callback will publish it.
                    if (isCancelled()) {
                        c.close();
                        c = null;
                    } else {
                        try {
                            // Ensure the cursor window is filled.
                            c.getCount();
                            // Registering the shared observer ties later data changes to a forced
                            // reload.
                            c.registerContentObserver(observerRef.get());
                        } catch (RuntimeException e) {
                            c.close();
                            throw e;
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure yields null, which onPostExecute does not publish, so the previous
                // cursor stays shown.
                Log.e(TAG, "query failed", e);
                return null;
            } finally {
                cancellationSignal = null;
            }
            return c;
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            super.onCancelled(cursor);
            try {
                if (cancellationSignal != null) {
                    cancellationSignal.cancel();
                    cancellationSignal = null;
                }
                // A cursor from a task cancelled after its query finished is closed here, since it
                // is never published.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {}
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            if (isCancelled() && cursor != null && !cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {}
                return;
            }

            // A null cursor is not published, so a failed load keeps the current value.
            CursorLiveData loader = loaderRef.get();
            if (loader != null && cursor != null) {
                loader.setValue(cursor);
            }
        }
    }
}
