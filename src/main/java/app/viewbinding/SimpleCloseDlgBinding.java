/*
 * Binds the simple_close_dlg layout to typed fields for two images, the app name text and the
 * permission title text. inflate builds the tree and calls bind. bind looks up the four children
 * by ID in a fixed order and builds the binding only when all are present. At the first missing
 * one it leaves the labelled block and throws a NullPointerException naming that ID. The root is
 * cast to ConstraintLayout, so it must be one.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.customdialog.R;

public final class SimpleCloseDlgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView animImage;

  @NonNull
  public final AppCompatImageView appIcon;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView permissionTitle;

  private SimpleCloseDlgBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView animImage, @NonNull AppCompatImageView appIcon,
      @NonNull TextView appName, @NonNull TextView permissionTitle) {
    this.rootView = rootView;
    this.animImage = animImage;
    this.appIcon = appIcon;
    this.appName = appName;
    this.permissionTitle = permissionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleCloseDlgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleCloseDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; attaching happens below via addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.simple_close_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleCloseDlgBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one is reported by name.
    int id;
    missingId: {
      // Order matters for the message: anim_image, app_icon, app_name, then permission_title. If
      // app_icon and app_name are both missing, only app_icon is named.
      id = R.id.anim_image;
      AppCompatImageView animImage = ViewBindings.findChildViewById(rootView, id);
      if (animImage == null) {
        break missingId;
      }

      id = R.id.app_icon;
      AppCompatImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.permission_title;
      TextView permissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (permissionTitle == null) {
        break missingId;
      }

      return new SimpleCloseDlgBinding((ConstraintLayout) rootView, animImage, appIcon, appName,
          permissionTitle);
    }
    // getResourceName returns the full name, in the form package:id/app_icon, so the message
    // identifies the ID completely.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
