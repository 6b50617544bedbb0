/*
 * Wraps the app_wall layout, whose RelativeLayout root holds an ad parent, a promotion list and a
 * title. The title is itself bound through MainTitleBinding. Inflation always goes through bind,
 * which resolves each child by id in a fixed order and throws on the first one missing. The
 * container field is the same object as the root.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.customdialog.R;

public final class AppWallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout admobAdParent;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final MainTitleBinding mainTitle;

  @NonNull
  public final ListView promoteList;

  private AppWallBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout admobAdParent,
      @NonNull RelativeLayout container, @NonNull MainTitleBinding mainTitle,
      @NonNull ListView promoteList) {
    this.rootView = rootView;
    this.admobAdParent = admobAdParent;
    this.container = container;
    this.mainTitle = mainTitle;
    this.promoteList = promoteList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the parent shape the layout params without adding the view;
    // addView then happens only on request, and a null parent there throws.
    View root = inflater.inflate(R.layout.app_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWallBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the exception below names exactly the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.admob_ad_parent;
      LinearLayout admobAdParent = ViewBindings.findChildViewById(rootView, id);
      if (admobAdParent == null) {
        break missingId;
      }

      id = R.id.main_title;
      // Found as a plain View because it is handed to MainTitleBinding.bind, and the nested
      // binding, not the view, is stored.
      View mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }
      MainTitleBinding binding_mainTitle = MainTitleBinding.bind(mainTitle);

      // The root doubles as container; a non-RelativeLayout root fails this cast with
      // ClassCastException.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.promote_list;
      ListView promoteList = ViewBindings.findChildViewById(rootView, id);
      if (promoteList == null) {
        break missingId;
      }

      return new AppWallBinding((RelativeLayout) rootView, admobAdParent, container,
          binding_mainTitle, promoteList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
