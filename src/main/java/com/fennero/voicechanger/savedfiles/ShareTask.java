/*
 * Works in two phases. doInBackground builds the base share intent and one copy per matching
 * activity, filling three parallel lists. onPostExecute, on the main thread, turns them into the
 * dialog. The activity is held only softly, and each phase stops if it is gone. Index i of
 * intents, titles and icons always describes the same app.
 */
package com.fennero.voicechanger.savedfiles;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.fennero.voicechanger.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares uris with the mime type given to execute: ACTION_SEND for one uri, ACTION_SEND_MULTIPLE
 * for several, with read permission granted. The apps that take the intent are looked up in the
 * background and offered in a dialog of ShareAdapter rows; picking one starts it.
 */
public class ShareTask extends AsyncTask<String, Void, Boolean> {
    /**
     * A SoftReference lets the activity be reclaimed while the lookup runs, which is why both
     * phases check for null.
     */
    private SoftReference<Activity> activityRef;
    private ArrayList<Uri> uris;
    /**
     * Filled together in doInBackground and handed as a set to ShareAdapter, so they are always
     * the same length.
     */
    private List<Intent> intents = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<Drawable> icons = new ArrayList<>();

    public ShareTask(Activity activity, ArrayList<Uri> uris) {
        this.activityRef = new SoftReference<>(activity);
        this.uris = uris;
    }

    @Override
    protected Boolean doInBackground(String... mimes) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        Intent intent;
        // Any other count, including an empty list, takes the SEND_MULTIPLE branch.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Only the first argument is used, so execute must be given at least one mime type.
        intent.setType(mimes[0]);
        // Lets the chosen app open the content uris it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pm = activity.getPackageManager();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // The copy keeps the stream extras, type and flags, and is then pinned to one
            // activity, so choosing it goes straight to that app.
            Intent target = new Intent(intent);
            target.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            intents.add(target);
            // Labels and icons are loaded here, off the main thread.
            titles.add(String.valueOf(info.loadLabel(pm)));
            icons.add(info.loadIcon(pm));
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Activity activity = activityRef.get();
        // Shows nothing if the activity is finishing or the lookup gave up.
        if (activity == null || activity.isFinishing() || !result) {
            return;
        }
        // No matching app gives a toast instead of an empty dialog.
        if (intents.isEmpty()) {
            Toast.makeText(activity, R.string.no_apps_to_handle, Toast.LENGTH_LONG).show();
            return;
        }
        ShareAdapter adapter = new ShareAdapter(activity, intents, titles, icons);
        MaterialDialog dialog = new MaterialDialog(activity, MaterialDialog.Companion.getDEFAULT_BEHAVIOR())
                .title(R.string.share_files_title, null);
        DialogListExtKt.customListAdapter(dialog, adapter, new LinearLayoutManager(activity));
        // The adapter gets the dialog only after the dialog has been built around that adapter.
        adapter.setDialog(dialog);
        dialog.show();
    }
}
