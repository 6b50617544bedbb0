/*
 * Launches a chooser to view a file in another app, starting from a file path, a MediaStore id or
 * a content URI. openFileById builds a Files URI and hands it to openUri, which asks the content
 * resolver for the MIME type and grants read access to the app the user picks.
 */
package com.fennero.voicechanger.savedfiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import shell.PromoUtils;

public class FileOpener {

    public static void openFile(final Context context, final String filePath) {
        if (filePath == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // With a FileProvider, the URI's authority is the package name, so a provider with that
        // authority must be declared. The read flag lets the receiving app open the content URI.
        if (PromoUtils.useFileProvider()) {
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName(), new File(filePath));
            intent.setDataAndType(uri, "audio/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "audio/*");
        }
        Intent chooser = Intent.createChooser(
                intent,
                context.getResources().getString(com.fennero.voicechanger.R.string.open_file_title));
        context.startActivity(chooser);
    }

    /**
     * -1 is the missing-id value that CursorFilesAdapter.getIdFromCursor returns.
     */
    public static void openFileById(Context context, long id){
        if(id == -1) return;
        Uri itemUri = MediaStore.Files.getContentUri(
                "external",
                id);
        openUri(context, itemUri);
    }

    public static void openUri(Context context, Uri uri){
        String mimeType = context.getContentResolver().getType(uri);
        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW);
        // Falls back to the wildcard type when the resolver reports none.
        if(mimeType != null){
            viewIntent.setDataAndType(uri, mimeType);
        } else {
            viewIntent.setDataAndType(uri, "*/*");
        }

        viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(
                viewIntent,
                context.getResources().getString(com.fennero.voicechanger.R.string.open_file_title));

        context.startActivity(chooser);
    }
}
