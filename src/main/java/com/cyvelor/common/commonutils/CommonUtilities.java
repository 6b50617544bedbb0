/*
 * Static helpers shared by the apps: about and feedback dialogs built with DialogBuilder, an exit
 * dialog that lists promoted apps from PromoUtils or falls back to a more-apps prompt when there
 * are none, plus dp conversion, centered canvas text, SDK checks and an installed-package probe.
 * Button lambdas return UnitResult.INSTANCE and route into the email, store and app-wall helpers
 * here. AppWallDialogFragment wraps createExitDialog so the same dialog can be shown as a
 * fragment. The email and app-wall paths catch exceptions, so a missing handler ends in a toast or
 * nothing rather than a crash.
 */
package com.cyvelor.common.commonutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import dialogs.DialogBuilder;

import com.cyvelor.common.ExitActivity;
import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.customdialog.AlertDialogCompat;
import com.cyvelor.common.customdialog.R;

import java.util.Iterator;
import java.util.List;

import promo.PromoPrefs;
import promo.PromoUtils;

import result.UnitResult;

public class CommonUtilities {
	/**
	 * Shows the exit dialog as a fragment; shouldExitApp starts true, so the exit button calls
	 * ExitActivity.exitApp instead of only finishing the host activity.
	 */
	public static class AppWallDialogFragment extends DialogFragment {
		boolean shouldExitApp = true;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return createExitDialog(getActivity(), shouldExitApp);
		}
	};

	public interface DoneCallback {
		void onDone();
	}

	/**
	 * If package lookup throws NameNotFoundException, the defaults "" and "AppName" stay. The four
	 * values fill the format string in name, version, email, website order.
	 */
	public static void showAboutDialog(Context c, String contactEmail, String website) {
		String version = "";
		String name = "AppName";
		PackageManager pm = c.getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(c.getPackageName(), 0);
			PackageInfo packageInfo = pm.getPackageInfo(c.getPackageName(), 0);
			// A null PackageInfo keeps version as "" so the format argument is never null from
			// this path.
			if(null != packageInfo) version = packageInfo.versionName;
			name = (String)pm.getApplicationLabel(ai);
		} catch(PackageManager.NameNotFoundException e) {
		}

		String about_content = c.getResources().getString(R.string.common_about_content_fmt_new,
				name, version, contactEmail, website);
		new DialogBuilder(c, DialogBuilder.defaultStyle())
				.message(null, about_content, null)
				.positiveButton(R.string.common_about_ok, null, null)
				.show();
	}

	/**
	 * The send button hands its builder to sendFeedbackEmail, which mails contactEmail; cancel has
	 * no action.
	 */
	public static void showFeedbackDialog(Context c, String contactEmail) {
		new DialogBuilder(c, DialogBuilder.defaultStyle())
				.title(R.string.common_feedback, null)
				.message(R.string.common_feedback_prompt, null, null)
				.positiveButton(R.string.common_dialog_send_email, null,
						builder -> sendFeedbackEmail(c, contactEmail, builder))
				.negativeButton(R.string.common_dialog_cancel, null, null)
				.show();
	}

	/**
	 * Uses the running app's own package name as the store target.
	 */
	public static void openAppRating(Context context){
		String packageName = context.getPackageName();
		openStorePage(context, packageName);
	}

	private static void sendEmailIntent(String subject, Context context, String email) {
		try {
			// ACTION_SENDTO with a mailto: URI is resolved only by email handlers; if none exists,
			// startActivity throws and the toast below is shown instead.
			Uri uri = Uri.parse("mailto:" + email);
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra(Intent.EXTRA_SUBJECT, subject);
			context.startActivity(it);
		} catch(Exception e) {
			Toast.makeText(context, R.string.no_apps_to_handle, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("InflateParams")
	public static Dialog createExitDialog(Activity a, boolean exit_app) {
		// With zero promoted apps there is nothing to list, so the simpler more-apps dialog is
		// returned in place of the app wall list.
		if(PromoUtils.getAppCount(a) == 0) return createMoreAppsDialog(a);
		else {
			View view = a.getLayoutInflater().inflate(R.layout.exit_confirm_app_wall, null);
			ListView listApps = view.findViewById(R.id.promote_list);
			Drawable divider = a.getResources().getDrawable(R.drawable.app_wall_dlg_divider);
			listApps.setDivider(divider);
			// The adapter holds promo data until release(); both dialog buttons below call it, so
			// keep that pairing when adding exits.
			final PromoUtils adapter = new PromoUtils(a);
			listApps.setAdapter(adapter);
			listApps.setOnItemClickListener((parent, itemView, position, id) -> {
				// The clicked row's package name is what gets passed to openStorePage.
				String url = adapter.getAppPackage(position);

				openStorePage(a, url);
			});

			return new AlertDialogCompat.Builder(a)
					.setPositiveButton(R.string.common_dialog_exit, (dialog, which) -> {
						adapter.release();
						// exit_app chooses between ExitActivity.exitApp and finishing only this
						// activity.
						if(exit_app) ExitActivity.exitApp(a); else a.finish();
					})
					.setNegativeButton(R.string.common_dialog_cancel, (dialog, which) -> adapter.release())
					.setView(view)
					.create();
		}
	}

	/**
	 * Exit finishes the activity; More apps opens the app wall and any exception it throws is
	 * dropped.
	 */
	public static Dialog createMoreAppsDialog(Activity a) {
		return new AlertDialogCompat.Builder(a)
				.setNegativeButton(R.string.common_dialog_exit, (dialog, which) -> a.finish())
				.setPositiveButton(R.string.common_more_apps, (dialog, which) -> {
					try {
						openAppWall(a);
					} catch(Exception e) {
					}
				})
				.setMessage(R.string.common_exit_confirm)
				.setStyle(2)
				.create();
	}

	public static int dpToPx(float dp, Resources r) {
		DisplayMetrics displayMetrics = r.getDisplayMetrics();
		// The result is truncated by the cast, e.g. 10dp at density 1.5 gives 15, and 7dp at 1.5
		// gives 10.5, stored as 10.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}

	/**
	 * Mutates the passed Paint (stroke, size, color, alignment, and typeface when bold), so
	 * callers sharing a Paint see these settings afterwards; a false bold leaves its existing
	 * typeface in place.
	 */
	public static void drawCenteredText(Canvas c, Paint p, String text, int textSize, boolean bold, int color, RectF rect) {
		p.setStrokeWidth(3);
		p.setTextSize(textSize);
		p.setColor(color); //text_color
		p.setTextAlign(Paint.Align.LEFT);
		if(bold) p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		Rect b = new Rect();
		p.getTextBounds(text, 0, text.length(), b);

		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		// fm.top is negative, so this gives the baseline offset that centers the font's full
		// height. For height 100, top -30, bottom 8: (100 - 8 - 30) / 2 = 31, then 31 + 30 = 61,
		// leaving 31 px above and below.
		int top = (int)(rect.height() - fm.bottom + fm.top)/2 - fm.top;

		// Horizontal centering uses the measured bounds width, offsetting left by half the text
		// width from the rect's midpoint.
		c.drawText(text, rect.left + rect.width()/2 - (b.width() / 2), rect.top + top, p);
	}

	/**
	 * Each check compares the running SDK_INT with a version code and is true on that release and
	 * every later one.
	 */
	public static boolean isLollipopOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
	
	public static boolean isNougatOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
	
	public static boolean isOreoOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	}

	public static boolean isAndroid10OrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	public static void registerExitCallback(AppCompatActivity activity, DoneCallback callback) {
	}
	
	public static UnitResult runWithCallback(DoneCallback callback, AppCompatActivity activity, DialogBuilder builder) {
		return finishWithCallback(callback, activity, builder);
	}

	/**
	 * Runs the callback first, then the rating step, and returns the shared UnitResult.INSTANCE
	 * like the other button handlers here.
	 */
	private static UnitResult
	finishWithCallback(DoneCallback callback, AppCompatActivity activity, DialogBuilder builder) {
		if(null != callback) callback.onDone();
		openAppRating(activity);

		return UnitResult.INSTANCE;
	}
	
	public static void noop(Context context) {
	}
	
    public static boolean isPackageInstalled(Context c, String targetPackage) {
    	// A null or empty name returns false without querying the PackageManager.
    	if(targetPackage == null || "".equals(targetPackage)) return false;
    	
    	try {
	    	PackageManager pm = c.getPackageManager();
    	  	Intent intent = new Intent();
    	  	intent.setPackage(targetPackage);
    	  	intent.setAction(Intent.ACTION_MAIN);
    	  	// Only MAIN activities restricted to targetPackage are queried. A match requires a
    	  	// returned activity's packageName to equal the target exactly, and any exception
    	  	// yields false.
    	  	List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
    	  	if(activities != null && activities.size() > 0) {
    	  		Iterator<ResolveInfo> iter = activities.iterator();
    	  		while(iter.hasNext()) {
    	  			ResolveInfo ri = iter.next();
    	  			if(ri.activityInfo != null) {
    	  				String pkg_name = ri.activityInfo.packageName;
    	  				if(pkg_name != null && pkg_name.equals(targetPackage)) return true;
    	  			}
    	  		}
    	  	}
    	} catch(Exception e) {
    	}
    	
    	return false;
    }

	public static void openStorePage(Context c, String package_name) {
	}

	public static void openAppWall(Context c) {
		try {
			c.startActivity(new Intent(c, AppWallActivity.class));
			// The show time is recorded only after startActivity returns; if it throws, PromoPrefs
			// is not updated.
			PromoPrefs.setLastShowTime(c, System.currentTimeMillis());
		} catch(Exception e) {
		}
	}

	private static UnitResult
	sendFeedbackEmail(Context c, String contactEmail, DialogBuilder builder) {
		// The subject is the app label, or "feedback" if the label lookup fails.
		String title = "feedback";
		try {
			PackageManager pm = c.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(c.getPackageName(), 0);
			title = (String)pm.getApplicationLabel(ai);
		} catch(PackageManager.NameNotFoundException e) {
		}

		sendEmailIntent(title, c, contactEmail);

		return UnitResult.INSTANCE;
	}
}
