package com.cyvelor.common.widget;

import android.view.View;

/**
 * Told which row of a list was clicked: the clicked view and the row's adapter position.
 */
public interface OnItemClickListener {
    /**
     * position indexes the adapter's data, not the visible child order.
     */
    void onItemClick(View v, int position);
}
