/*
 * Binds the row_options layout to typed fields for its option image, its option text and its root
 * container. inflate produces the view tree and bind wires it. bind looks up the two children by
 * ID and uses the root view itself as container. A missing child makes bind throw with the
 * resource name of the first ID not found, and a root that is not a ConstraintLayout fails its
 * cast.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.customdialog.R;

public final class RowOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgOption;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView tvOption;

  private RowOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgOption, @NonNull ConstraintLayout container,
      @NonNull AppCompatTextView tvOption) {
    this.rootView = rootView;
    this.imgOption = imgOption;
    this.container = container;
    this.tvOption = tvOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; when attachToParent is true, addView does it below
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.row_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowOptionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.img_optoin;
      AppCompatImageView imgOption = ViewBindings.findChildViewById(rootView, id);
      if (imgOption == null) {
        break missingId;
      }

      // container is the root itself, cast rather than looked up, so it has no ID to check and
      // cannot cause the missing-view error. It is cast before tv_option is searched, so a wrong
      // root type throws ClassCastException even if tv_option is also missing.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.tv_option;
      AppCompatTextView tvOption = ViewBindings.findChildViewById(rootView, id);
      if (tvOption == null) {
        break missingId;
      }

      // rootView and container refer to the same object, so getRoot() and container return one
      // view.
      return new RowOptionsBinding((ConstraintLayout) rootView, imgOption, container, tvOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
