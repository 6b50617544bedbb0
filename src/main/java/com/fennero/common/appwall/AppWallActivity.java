/*
 * Shows a themed list of apps supplied by AppListAdapter and opens the URL of the row the user
 * taps. onCreate builds the adapter and wires it to the list. onResume reapplies the title colors,
 * background and list divider each time the activity comes to the front. onDestroy releases the
 * adapter and clears the field.
 */
package com.fennero.common.appwall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennero.common.util.UrlLauncher;
import com.fennero.voicechanger.R;
import com.fennero.common.skins.ThemeHelper;

/**
 * Activity class dedicated to build app wall
 * 
 */
public class AppWallActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so onItemClick can rely on it only while the
	 * activity is alive.
	 */
	AppListAdapter adapter;

	private void applySkin() {
		// get color template
		ThemeHelper.applyColor(this, R.id.app_wall_title_bar, R.id.title_text, 1);

		// get background image template
		ThemeHelper.applyBackground(this, R.id.app_wall_root, 1);

		// list divider
		ListView listView = findViewById(R.id.app_list);
		// The divider drawable comes from a resource id that ThemeHelper picks, using the same
		// variant argument 1 as the color and background calls above.
		Drawable divider = getResources().getDrawable(ThemeHelper.getDivider(this, 1));
		listView.setDivider(divider);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the content view
		setContentView(R.layout.activity_app_wall);

		// Build the list adapter to show the apps
		adapter = new AppListAdapter(this);

		ListView listView = findViewById(R.id.app_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		// Facebook and AdMob ids are read but not used
		Intent intent = getIntent();
		@SuppressWarnings("unused")
		String fbId = intent.getStringExtra("fb_id");
		@SuppressWarnings("unused")
		String admobId = getIntent().getStringExtra("admob_id");
	}

	@Override
	protected void onDestroy() {
		adapter.release();
		// Clearing the field after release drops the activity's reference to the released adapter.
		adapter = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String url = adapter.getUrl(position);
		// Rows whose URL is null or empty are ignored, so tapping them does nothing.
		if ((url != null) && (url.length() != 0)) {
			UrlLauncher.open(this, url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skinning runs on every resume instead of once in onCreate, so a style chosen while this
		// screen was in the background shows when it returns.
		applySkin();
	}
}
