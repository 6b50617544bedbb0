/*
 * Lets the user pick a skin from a wheel of names and re-skins this screen as soon as the choice
 * changes. onCreate fills the wheel from the skinNames string array, sets it to the skin stored in
 * SkinSettings, and skins the views. Each wheel change goes through applySkin, which stores the
 * new skin id in SkinSettings and calls updateViews. Back closes the screen with the close
 * animation, and the app wall button opens AppWallActivity.
 */
package com.cyvelor.common.skins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvelor.common.appwall.AppWallActivity;
import com.cyvelor.common.customdialog.ResAnim;
import com.cyvelor.common.customdialog.ResArray;
import com.cyvelor.common.customdialog.ResId;
import com.cyvelor.common.customdialog.ResLayout;
import com.cyvelor.common.widget.ArrayWheelAdapter;
import com.cyvelor.common.widget.OnWheelChangedListener;
import com.cyvelor.common.widget.WheelView;

public class SkinsActivity extends Activity implements View.OnClickListener
{
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == ResId.back) {
			finish();
			// Called right after finish so the close animation replaces the default exit
			// transition.
			overridePendingTransition(ResAnim.closeEnter, ResAnim.closeExit);
		} else if(id == ResId.appWall) {
			startActivity(new Intent(this, AppWallActivity.class));
		}
	}
	
	// Re-applies the current skin to the title bar, backgrounds and buttons
	void updateViews() {
		SkinSettings.applyTitleSkin(this, ResId.titleBar, ResId.titleText, 2);
		SkinSettings.applyBackgroundSkin(this, ResId.mainBackground, 2);
		SkinSettings.applyBackgroundSkin(this, ResId.wheelBackground, 2);
		SkinSettings.applyButtonSkin(this, ResId.leftButtonArea, 2);
		SkinSettings.applyButtonSkin(this, ResId.rightButtonArea, 2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
	    setContentView(ResLayout.skinsActivity);

	    findViewById(ResId.back).setOnClickListener(this);
	    findViewById(ResId.appWall).setOnClickListener(this);
	    
	    WheelView wheel = findViewById(ResId.skinWheel);
	    String[] array = getResources().getStringArray(ResArray.skinNames);
	    wheel.setVisibleItems(3);
	    wheel.setViewAdapter(new ArrayWheelAdapter<String>(array));
	    wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
				applySkin(newIndex);
			}});
	    restoreWheelSelection(wheel);
	    // Skins the views once at startup, since the wheel listener only runs on a change.
	    updateViews();
	}
	
	private void restoreWheelSelection(WheelView wheel) {
		// A stored id other than 1 or 2 selects the first wheel item.
		int id = SkinSettings.getSkin(this, 0);
		switch(id) {
		case 0:
		default:
			wheel.setCurrentItem(0);
			break;
		case 1:
			wheel.setCurrentItem(1);
			break;
		case 2:
			wheel.setCurrentItem(2);
			break;
		}
	}
	
	/**
	 * Maps the wheel index to a stored skin id: 1 and 2 are stored as is, while 0 or any other
	 * index, such as 5, stores 0.
	 */
	void applySkin(int val) {
		switch(val)
		{
		case 0:
		default:
			SkinSettings.setSkin(this, 0);
			break;
		case 1:
			SkinSettings.setSkin(this, 1);
			break;
		case 2:
			SkinSettings.setSkin(this, 2);
			break;
		}
		updateViews();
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
