/*
 * Binds the sel_dir_list_item layout to typed fields for its folder image and folder name and for
 * the root container. inflate creates the tree and passes it to bind. bind looks up the two
 * children by ID and then takes the root itself as container. If a child is missing, bind throws
 * with that child's resource name. The root must be a RelativeLayout, or the cast fails.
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

public final class SelDirListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView folderImg;

  @NonNull
  public final TextView folderName;

  @NonNull
  public final RelativeLayout container;

  private SelDirListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView folderImg,
      @NonNull TextView folderName, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.folderImg = folderImg;
    this.folderName = folderName;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelDirListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelDirListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does that only when attachToParent is true,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.sel_dir_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelDirListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one is reported by name.
    int id;
    missingId: {
      id = R.id.folder_img;
      ImageView folderImg = ViewBindings.findChildViewById(rootView, id);
      if (folderImg == null) {
        // For example, if folder_img is missing, bind stops here and the message names folder_img
        // even when folder_name exists.
        break missingId;
      }

      id = R.id.folder_name;
      TextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      // The root doubles as container and has no ID lookup. The cast comes after both lookups, so
      // a missing child is reported before any wrong root type.
      RelativeLayout container = (RelativeLayout) rootView;

      return new SelDirListItemBinding((RelativeLayout) rootView, folderImg, folderName, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
