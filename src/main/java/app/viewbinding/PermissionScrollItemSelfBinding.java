/*
 * Binds the permission_scroll_item_self layout to typed fields for its hand and icon images and
 * its name text. inflate builds the view tree and hands it to bind. bind finds each child by ID in
 * a fixed order and jumps to a shared error path at the first miss, throwing with that view's
 * resource name. The root is cast to ConstraintLayout, so another root type fails with
 * ClassCastException.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.customdialog.R;

public final class PermissionScrollItemSelfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView hand;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private PermissionScrollItemSelfBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView hand, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.hand = hand;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionScrollItemSelfBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no inherited layout params and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionScrollItemSelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; addView below does the attaching, and it
    // needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.permission_scroll_item_self, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionScrollItemSelfBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.hand;
      ImageView hand = ViewBindings.findChildViewById(rootView, id);
      if (hand == null) {
        // The error path reads id, which at this point is still R.id.hand, so the message names
        // hand.
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, so a wrong root type surfaces here,
      // not as the missing-view error.
      return new PermissionScrollItemSelfBinding((ConstraintLayout) rootView, hand, icon, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
