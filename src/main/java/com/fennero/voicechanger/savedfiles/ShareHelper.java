package com.fennero.voicechanger.savedfiles;

import android.app.Activity;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class ShareHelper {
    public static final String APP_TAG = "AndroidRockVoiceChanger";
    public static final String ALT_APP_TAG = "AnroidRockerVoiceChanger";
    public static String getMimeType(String fileName) {
        return "audio/*";
    }

    public static void shareFiles(ArrayList<File> files, Activity context, int shareFlags) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths. This happens before the try block, so the exception reaches the
            // caller.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName(), file));
        }
        boolean sameMimes = true;

        // Reads the first element, so the list must not be empty.
        String mime = getMimeType(files.get(0).getPath());
        if (files.size() > 1) {
            for (File f: files) {
                String mime2 = getMimeType(f.getPath());
                if (!mime.equals(mime2)) {
                    sameMimes = false;
                }
            }

        }
        try {
            if (!sameMimes || mime == null) {
                mime = "*/*";
            }
            ShareTask shareTask = new ShareTask(context, uris);
            shareTask.execute(mime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sharePaths(List<String> selectedItemList, Activity context) {
        if (selectedItemList == null) {
            return;
        }

        ArrayList<Uri> uris = new ArrayList<Uri>();
        String commonMime = null;
        boolean sameMimes = true;

        for (String item : selectedItemList) {
            uris.add(FileProvider.getUriForFile(context, "com.fennero.voicechanger", new File(item)));
            if (commonMime == null) {
                commonMime = getMimeType(item);
            } else {
                if (!commonMime.equals(getMimeType(item))) {
                    sameMimes = false;
                }
            }
        }
        try {
            if (!sameMimes || commonMime == null) {
                commonMime = "*/*";
            }
            ShareTask shareTask = new ShareTask(context, uris);
            shareTask.execute(commonMime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareMediaIds(List<String> selectedItemList, Activity context) {

        ArrayList<Uri> uris = new ArrayList<Uri>();
        String commonMime = null;
        String itemMime = null;
        boolean sameMimes = true;

        for (String item : selectedItemList) {
            try {
                // The URI is added only after the id parses. If getType then fails, itemMime keeps
                // the previous item's type, or stays null for the first item.
                Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"),
                        Long.parseLong(item));

                uris.add(uri);
                itemMime = context.getContentResolver().getType(uri);
            } catch (Throwable e) {
            }

            if (commonMime == null) {
                commonMime = itemMime;
            } else {
                if (!commonMime.equals(itemMime)) {
                    sameMimes = false;
                }
            }

            if (!sameMimes || commonMime == null) {
                commonMime = "*/*";
            }
        }
        try {
            ShareTask shareTask = new ShareTask(context, uris);
            shareTask.execute(commonMime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
