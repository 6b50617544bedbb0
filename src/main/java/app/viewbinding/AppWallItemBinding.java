/*
 * Binds one row of the app_wall_item layout: an icon, a title text and a promotion text inside a
 * RelativeLayout root. inflate builds the row and bind resolves the three children by id, in that
 * order. bind throws NullPointerException naming the first id it cannot find. The root also serves
 * as the container field, so no separate lookup is made for it.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.customdialog.R;

public final class AppWallItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final TextView appWallItemTitle;

  @NonNull
  public final TextView appWallPromoteText;

  @NonNull
  public final RelativeLayout container;

  private AppWallItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView appIcon,
      @NonNull TextView appWallItemTitle, @NonNull TextView appWallPromoteText,
      @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appWallItemTitle = appWallItemTitle;
    this.appWallPromoteText = appWallPromoteText;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWallItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWallItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so that the single addView below runs only when attachToParent is true; a
    // true flag with a null parent fails with NullPointerException.
    View root = inflater.inflate(R.layout.app_wall_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWallItemBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so that leaving the labelled block reports the right
    // missing view.
    int id;
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_wall_item_title;
      TextView appWallItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (appWallItemTitle == null) {
        break missingId;
      }

      id = R.id.app_wall_promote_text;
      TextView appWallPromoteText = ViewBindings.findChildViewById(rootView, id);
      if (appWallPromoteText == null) {
        break missingId;
      }

      // container is the root, not a child, and the cast throws ClassCastException for any other
      // root type.
      RelativeLayout container = (RelativeLayout) rootView;

      return new AppWallItemBinding((RelativeLayout) rootView, appIcon, appWallItemTitle,
          appWallPromoteText, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
