/*
 * Binds the skins_activity layout, the largest of these bindings, with ten children found by id
 * plus the RelativeLayout root. Among them are an ad parent, a back button, a gift button and its
 * promotion text, two separators, a hint, a WheelView, a title and a wheels container. inflate
 * creates the tree and bind resolves the children one by one, stopping at the first missing id.
 * Every field is therefore non-null in a returned binding. The container field is the root object
 * itself.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.widget.WheelView;

public final class SkinsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout adParent;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final RelativeLayout container;

  /**
   * Declared as a RelativeLayout, so the gift button is a layout group rather than a Button
   * widget; the layout must keep that type or the assignment in bind fails.
   */
  @NonNull
  public final RelativeLayout giftBtn;

  @NonNull
  public final TextView giftPromotionText;

  @NonNull
  public final ImageView separator1;

  @NonNull
  public final ImageView separator2;

  @NonNull
  public final TextView skinHint;

  @NonNull
  public final WheelView skins;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final LinearLayout wheels;

  /**
   * Takes twelve views in the order bind supplies them. Several share a type, such as the two
   * ImageView separators and three RelativeLayouts, so swapped arguments would still compile.
   */
  private SkinsActivityBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout adParent,
      @NonNull Button backBtn, @NonNull RelativeLayout container, @NonNull RelativeLayout giftBtn,
      @NonNull TextView giftPromotionText, @NonNull ImageView separator1,
      @NonNull ImageView separator2, @NonNull TextView skinHint, @NonNull WheelView skins,
      @NonNull RelativeLayout title, @NonNull LinearLayout wheels) {
    this.rootView = rootView;
    this.adParent = adParent;
    this.backBtn = backBtn;
    this.container = container;
    this.giftBtn = giftBtn;
    this.giftPromotionText = giftPromotionText;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.skinHint = skinHint;
    this.skins = skins;
    this.title = title;
    this.wheels = wheels;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkinsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkinsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; the view is added below when asked, and
    // asking with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.skins_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkinsActivityBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so the message after the block names the first missing
    // view. With ad_parent and back_btn present but gift_btn absent, it reports gift_btn.
    int id;
    missingId: {
      id = R.id.ad_parent;
      LinearLayout adParent = ViewBindings.findChildViewById(rootView, id);
      if (adParent == null) {
        break missingId;
      }

      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.gift_btn;
      RelativeLayout giftBtn = ViewBindings.findChildViewById(rootView, id);
      if (giftBtn == null) {
        break missingId;
      }

      id = R.id.gift_promotion_text;
      TextView giftPromotionText = ViewBindings.findChildViewById(rootView, id);
      if (giftPromotionText == null) {
        break missingId;
      }

      // container needs no lookup because it is the root; a root of another type throws
      // ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.separator_1;
      ImageView separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator_2;
      ImageView separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.skin_hint;
      TextView skinHint = ViewBindings.findChildViewById(rootView, id);
      if (skinHint == null) {
        break missingId;
      }

      // The skins id and field refer to the WheelView, while wheels below is the LinearLayout; the
      // two names differ by one letter.
      id = R.id.skins;
      WheelView skins = ViewBindings.findChildViewById(rootView, id);
      if (skins == null) {
        break missingId;
      }

      id = R.id.title;
      RelativeLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.wheels;
      LinearLayout wheels = ViewBindings.findChildViewById(rootView, id);
      if (wheels == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container, so both fields hold the
      // same object.
      return new SkinsActivityBinding((RelativeLayout) rootView, adParent, backBtn, container,
          giftBtn, giftPromotionText, separator1, separator2, skinHint, skins, title, wheels);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
