package com.fennero.common.widget;

/**
 * The items a WheelView shows: a fixed list of texts.
 */
public class WheelAdapter {

	private final String[] items;

	public WheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		// index must be in 0 to getItemsCount() - 1, or the array access throws.
		return items[index];
	}
}
