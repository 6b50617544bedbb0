/*
 * Holds the row data captured when a row is bound and passes a checkbox click to
 * CursorFilesAdapter.handleToggle, which flips that row's key in the adapter's selection and
 * notifies the listener. A new instance is made on each selection-mode bind.
 */
package com.fennero.voicechanger.savedfiles;

import android.view.View;

public final class CheckboxClickListener implements View.OnClickListener {
  public final CursorFilesAdapter owner;

  public final CursorFilesAdapter.CursorViewHolder holder;

  public final String key;

  public final int position;

  public final SavedFilesListener listener;

  public CheckboxClickListener(CursorFilesAdapter owner, CursorFilesAdapter.CursorViewHolder holder,
                               String key,
      int position, SavedFilesListener listener) {
    this.owner = owner;
    this.holder = holder;
    this.key = key;
    this.position = position;
    this.listener = listener;
  }

  @Override
  public final void onClick(View view) {
    CursorFilesAdapter.handleToggle(owner, holder, key, position, listener, view);
  }
}
