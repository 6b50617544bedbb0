package com.fennero.common.skins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennero.voicechanger.R;

/**
 * Skin styles of the common screens, kept in preferences. A style (0, 1, 2: the items of
 * skin_names) gives a screen its colours. The template tells what the views sit on: 1 a light
 * background (the app wall), 2 a dark one (the skins screen); backgrounds take the style's shade of
 * that kind, labels and icons the other shade so they stand out. Title bars are the same on both.
 */
public class ThemeHelper {

	/**
	 * Renaming the file or key loses the stored style.
	 */
	private static final String PREFS = "common_skins";
	private static final String KEY_STYLE = "skin_style";

	private static final int[] MAIN = { R.color.common_skin_main_0, R.color.common_skin_main_1,
			R.color.common_skin_main_2 };
	private static final int[] LIGHT = { R.color.common_skin_light_0, R.color.common_skin_light_1,
			R.color.common_skin_light_2 };
	private static final int[] DARK = { R.color.common_skin_dark_0, R.color.common_skin_dark_1,
			R.color.common_skin_dark_2 };
	private static final int[] DIVIDER = { R.drawable.common_divider_0, R.drawable.common_divider_1,
			R.drawable.common_divider_2 };

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored value unchecked; style() is what bounds it.
	 */
	public static int getSkinStyle(Context context, int defStyle) {
		return prefs(context).getInt(KEY_STYLE, defStyle);
	}

	public static void applyStyle(Context context, int style) {
		// apply() writes to disk later, but the next read already sees the new value.
		prefs(context).edit().putInt(KEY_STYLE, style).apply();
	}

	/** The stored style as an index of the colour tables; unknown values use style 0. */
	private static int style(Context context) {
		int style = getSkinStyle(context, 0);
		// Only MAIN's length is checked, so LIGHT, DARK and DIVIDER must have as many entries as
		// MAIN.
		return (style >= 0 && style < MAIN.length) ? style : 0;
	}

	private static int foreground(Context context, int template) {
		// Template 2 gets the light shade; 1 and any other value get the dark one.
		int[] shades = (template == 2) ? LIGHT : DARK;
		return context.getResources().getColor(shades[style(context)]);
	}

	public static void applyColor(Activity activity, int titleBarId, int titleTextId, int template) {
		// The template is not used here: title bars take the main colour and white text on every
		// template.
		activity.findViewById(titleBarId).setBackgroundColor(activity.getResources().getColor(MAIN[style(activity)]));
		((TextView) activity.findViewById(titleTextId)).setTextColor(Color.WHITE);
	}

	public static void applyText(Activity activity, int textId, int template) {
		((TextView) activity.findViewById(textId)).setTextColor(foreground(activity, template));
	}

	public static void applyTint(Activity activity, int imageId, int template) {
		((ImageView) activity.findViewById(imageId)).setColorFilter(foreground(activity, template));
	}

	public static void applyBackground(Activity activity, int viewId, int template) {
		// Template 2 gets the dark shade; any other value gets the light one.
		int[] shades = (template == 2) ? DARK : LIGHT;
		activity.findViewById(viewId).setBackgroundColor(activity.getResources().getColor(shades[style(activity)]));
	}

	/** The list divider drawable of the stored style (the same on both templates). */
	public static int getDivider(Context context, int template) {
		// The template does not change the result.
		return DIVIDER[style(context)];
	}
}
