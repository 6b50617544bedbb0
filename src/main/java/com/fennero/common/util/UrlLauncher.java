package com.fennero.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a web or store address in the app that handles it (an ACTION_VIEW intent).
 */
public class UrlLauncher {

	public static void open(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// With no app for the address, the exception is only logged and nothing is shown to the
		// user.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.d("UrlLauncher", ex.toString());
		}
	}
}
