/*
 * Binds the simple_permission_dlg layout to typed fields for an animated image, the app icon, the
 * app name and a permission title. The inflate overloads create the view tree and delegate to
 * bind. bind finds the four children by id, in field order, and refuses to return a partial
 * binding. Unlike the other bindings here, this one has no container field, and the
 * ConstraintLayout root is reached only through getRoot().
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

public final class SimplePermissionDialogBinding implements ViewBinding {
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

  private SimplePermissionDialogBinding(@NonNull ConstraintLayout rootView,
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
  public static SimplePermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimplePermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource name differs from the class name, so renaming the XML file requires
    // changing this reference.
    View root = inflater.inflate(R.layout.simple_permission_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimplePermissionDialogBinding bind(@NonNull View rootView) {
    // On a break, id still holds the failed lookup; if animImage and appIcon are found but appName
    // is not, the message names app_name.
    int id;
    missingId: {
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

      // The root is cast only here, so a root that is not a ConstraintLayout throws
      // ClassCastException after all four lookups succeed.
      return new SimplePermissionDialogBinding((ConstraintLayout) rootView, animImage, appIcon,
          appName, permissionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
