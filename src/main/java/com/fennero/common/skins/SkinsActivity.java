/*
 * Skin picker screen. A WheelView lists the names from R.array.skin_names, and its change listener
 * receives this activity. setSkin maps a wheel index to one of three ThemeHelper styles and
 * repaints the screen through applySkins. On creation the wheel is set to the stored style. Back
 * closes with a custom transition, More opens AppWallActivity, and a pulsing scale animation draws
 * attention to More.
 */
package com.fennero.common.skins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.fennero.common.appwall.AppWallActivity;
import com.fennero.voicechanger.R;
import com.fennero.common.widget.WheelAdapter;
import com.fennero.common.widget.WheelView;

public class SkinsActivity extends Activity implements View.OnClickListener {

	/**
	 * Filled from the "ad_id" extra in onCreate, with a fixed placeholder when that extra is
	 * missing or empty; it stays null when there is no intent.
	 */
	private String adId;

	private void restoreWheelSelection(WheelView wv) {
		// Reads the stored style, defaulting to 0. Values other than 1 and 2 select wheel item 0,
		// so the wheel index always equals the style number.
		int style = ThemeHelper.getSkinStyle(this, 0);
		switch (style) {
		case 1:
			wv.setCurrentItem(1);
			break;
		case 2:
			wv.setCurrentItem(2);
			break;
		default:
			wv.setCurrentItem(0);
			break;
		}
	}

	void applySkins() {
		ThemeHelper.applyColor(this, R.id.skins_title_bar, R.id.title_text, 2);
		ThemeHelper.applyTint(this, R.id.skins_icon, 2);
		ThemeHelper.applyTint(this, R.id.more_icon, 2);

		ThemeHelper.applyText(this, R.id.skins_label, 2);
		ThemeHelper.applyText(this, R.id.more_label, 2);
	}

	void setSkin(int index) {
		// Unknown indexes fall through to style 0, so a position outside 0 to 2 resets to the
		// default skin.
		switch (index) {
		case 1:
			ThemeHelper.applyStyle(this, 1);
			break;
		case 2:
			ThemeHelper.applyStyle(this, 2);
			break;
		case 0:
		default:
			ThemeHelper.applyStyle(this, 0);
			break;
		}
		// Repaints after the style is stored, so the visible screen matches the new choice at
		// once.
		applySkins();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
			// Called right after finish() to replace the default closing animation.
			overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
		} else if (id == R.id.btn_more) {
			Intent intent = new Intent(this, AppWallActivity.class);
			startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adId = null;
		Intent intent = getIntent();
		if (intent != null) {
			adId = intent.getStringExtra("ad_id");
			if ((adId == null) || (adId.length() == 0))
				adId = "YOUR_AD_ID";
		}

		setContentView(R.layout.activity_skins);
		final View dismiss = findViewById(R.id.btn_back);
		dismiss.setOnClickListener(this);
		final View more = findViewById(R.id.btn_more);
		more.setOnClickListener(this);

		// Scaling animation for "More"
		View flash = findViewById(R.id.more_flash);
		// Scales from 80% to 120% around the view's centre; with REVERSE and INFINITE it grows and
		// shrinks every 500 ms for as long as the view is shown.
		ScaleAnimation sa = new ScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setRepeatMode(Animation.REVERSE);
		sa.setRepeatCount(ScaleAnimation.INFINITE);
		sa.setDuration(500);
		flash.startAnimation(sa);

		// Wheel View
		WheelView wv = findViewById(R.id.skins_wheel);

		String[] skinList = getResources().getStringArray(R.array.skin_names);
		wv.setVisibleItems(3); // Number of visible items
		wv.setAdapter(new WheelAdapter(skinList));
		wv.setOnChangeListener(new WheelChangeListener(this));

		// The wheel is positioned from the stored style before the first paint of the themed
		// views.
		restoreWheelSelection(wv);
		applySkins();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
