package com.fennero.common.skins;

import com.fennero.common.widget.WheelView;

/**
 * Applies the skin picked on the skins wheel: each turn sets the skin of the wheel's new item.
 */
public class WheelChangeListener implements WheelView.OnChangeListener {

	private final SkinsActivity activity;

	public WheelChangeListener(SkinsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldIndex, int newIndex) {
		// The new index is passed on unchanged; oldIndex is not used.
		activity.setSkin(newIndex);
	}
}
