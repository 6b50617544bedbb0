/*
 * Binds the splash_activity layout to its progress indicator, logo image and loading text under a
 * ConstraintLayout root. The inflate overloads build the tree and pass its root to bind. bind
 * looks up the three children by id and throws NullPointerException with the resource name of the
 * first one missing. The container field aliases the root rather than naming a child.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.customdialog.R;

public final class SplashActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar circularLoader;

  @NonNull
  public final AppCompatImageView imgLogo;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView tvLoading;

  private SplashActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar circularLoader, @NonNull AppCompatImageView imgLogo,
      @NonNull ConstraintLayout container, @NonNull TextView tvLoading) {
    this.rootView = rootView;
    this.circularLoader = circularLoader;
    this.imgLogo = imgLogo;
    this.container = container;
    this.tvLoading = tvLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but never attaching here keeps addView under the attachToParent flag; that
    // flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.splash_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashActivityBinding bind(@NonNull View rootView) {
    // Always the id of the latest lookup, so a break reports the view that was not found, such as
    // img_logo when the loader exists but the logo does not.
    int id;
    missingId: {
      id = R.id.circular_loader;
      ProgressBar circularLoader = ViewBindings.findChildViewById(rootView, id);
      if (circularLoader == null) {
        break missingId;
      }

      id = R.id.img_logo;
      AppCompatImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      // The root is reused as container, and this cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      return new SplashActivityBinding((ConstraintLayout) rootView, circularLoader, imgLogo,
          container, tvLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
