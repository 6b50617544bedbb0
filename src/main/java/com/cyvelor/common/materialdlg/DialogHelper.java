package com.cyvelor.common.materialdlg;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.cyvelor.common.AppInstallUtils;
import com.cyvelor.common.LocaleRefreshActivity;
import com.cyvelor.common.LocaleUtils;
import com.cyvelor.common.customdialog.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import actions.DialogButtonUtils;

import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;

import promo.PromoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import databinding.RatingDialogBinding;

import kotlin.Unit;

import pl.droidsonroids.gif.GifImageView;

public class DialogHelper {
    private static final String LOG_TAG = "GeneralDialogCreation";
    /**
     * Package names of the promoted apps; the same strings appear as literals in buildPromoList,
     * getPromoLogo and showExitAppWall.
     */
    public static final String PKG_VOICE_CALL_RECORDER = "com.cyvelor.voicecallrecorder";
    public static final String PKG_EASY_VOLUME_CONTROL = "com.cyvelor.easyvolumecontrol";
    public static final String PKG_SCREENSHOT = "com.cyvelor.screenshot";
    public static final String PKG_APPS_LOCKER = "com.cyvelor.appslocker";
    public static final String PKG_VOICE_RECORDER = "com.cyvelor.voicerecorder";
    public static final String PKG_CALL_BLOCKER = "com.fennero.callblocker";
    public static final String PKG_QR_SCANNER = "com.fennero.qrscanner";
    public static final String PKG_VOICE_CHANGER = "com.fennero.voicechanger";
    public static final String PKG_SHAKE_FLASHLIGHT = "com.fennero.shakeflashlight";
    public static final String PKG_BLUE_LIGHT_FILTER = "com.fennero.bluelightfilter";
    public static final String PKG_AUDIO_CUTTER = "com.fennero.audiocutter";
    public static final String PKG_PHOTO_VAULT = "com.cyvelor.photovault";
    public static final String PKG_IMAGE_EDITOR = "com.cyvelor.imageeditor";
    public static final String PKG_FUN_CAMERA = "com.cyvelor.funcamera";
    public static final String PKG_FLUID_WALLPAPER = "com.cyvelor.fluidwallpaper";
    public static final String PKG_SKETCH = "com.cyvelor.sketch";
    public static final String PKG_MIND_CTRL = "com.cyvelor.mindctrl";
    public static final String PKG_TIME_WARP_SCAN = "com.cyvelor.timewarpscan";

    /**
     * Callback for the buttons of the checkbox dialogs; checked is the checkbox state read from
     * the image view's tag at the moment the button is pressed. Returning Unit lets a method
     * reference to invoke stand in for the library's Kotlin (MaterialDialog) -> Unit callback.
     */
    public interface BooleanDialogCallback {
        Unit invoke(MaterialDialog dlg, boolean checked);
    }

    /**
     * Plain button callback; callers may pass null, and then either the button is added with no
     * action (the cb == null ? null : cb::invoke pattern) or a helper below returns Unit.INSTANCE
     * without calling anything.
     */
    public interface DialogCallback {
        Unit invoke(MaterialDialog dlg);
    }

    /**
     * Starts from the csd_dlg_text_color resource and replaces it with whatever md_color_title
     * resolves to in the activity theme, following references because resolveRefs is true; the
     * resource value is kept only if resolving throws.
     */
    private static int getTitleColor(AppCompatActivity activity) {
        int color = activity.getResources().getColor(R.color.csd_dlg_text_color);
        try {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.md_color_title, typedValue, true);
            color = typedValue.data;
        } catch (Throwable t) {
            // Theme resolution failed, use default color
        }
        return color;
    }

    /**
     * Same pattern as getTitleColor for the background: csd_dlg_bg_color first, then
     * md_background_color from the theme, with the resource value kept only when resolution
     * throws.
     */
    private static int getBackgroundColor(AppCompatActivity activity) {
        int color = activity.getResources().getColor(R.color.csd_dlg_bg_color);
        try {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.md_background_color, typedValue, true);
            color = typedValue.data;
        } catch (Throwable t) {
            // Theme resolution failed, use default color
        }
        return color;
    }

    /* --------------------------------------------------------------------- */
    /* ----------------------------- helpers -------------------------------- */
    /* --------------------------------------------------------------------- */

    private static Unit invokeCheckboxPositive(AppCompatImageView chk, BooleanDialogCallback cb, MaterialDialog d) {
        // Reads the checkbox state from the view tag, which showDontShowDialog sets as a Boolean
        // and its click listener flips; a missing tag counts as checked.
        Boolean state = (Boolean) chk.getTag();
        if (state == null) state = Boolean.TRUE;
        cb.invoke(d, state.booleanValue());
        return null;
    }

    /**
     * Same tag read as the positive helper, wired to the negative button, so either button reports
     * the checkbox state at the moment of the tap.
     */
    private static Unit invokeCheckboxNegative(AppCompatImageView chk, BooleanDialogCallback cb, MaterialDialog d) {
        Boolean state = (Boolean) chk.getTag();
        if (state == null) state = Boolean.TRUE;
        cb.invoke(d, state.booleanValue());
        return null;
    }

    /**
     * Tag read for showDontShowDialogColored, which keeps the same Boolean tag convention on its
     * checkbox.
     */
    private static Unit invokeTintedCheckboxPositive(AppCompatImageView chk, BooleanDialogCallback cb, MaterialDialog d) {
        Boolean state = (Boolean) chk.getTag();
        if (state == null) state = Boolean.TRUE;
        cb.invoke(d, state.booleanValue());
        return null;
    }

    /**
     * Negative-button counterpart for the coloured checkbox dialog; a null tag again counts as
     * checked.
     */
    private static Unit invokeTintedCheckboxNegative(AppCompatImageView chk, BooleanDialogCallback cb, MaterialDialog d) {
        Boolean state = (Boolean) chk.getTag();
        if (state == null) state = Boolean.TRUE;
        cb.invoke(d, state.booleanValue());
        return null;
    }

    /**
     * Null-checking wrapper for the Cancel button of showExitDialogWithMaxAd; with no callback it
     * does nothing extra and returns Unit.INSTANCE.
     */
    private static Unit invokeCancelCallback(DialogCallback cb, MaterialDialog d) {
        return cb != null ? cb.invoke(d) : Unit.INSTANCE;
    }

    /**
     * Null-checking wrapper for the Exit button of the same dialog.
     */
    private static Unit invokeExitCallback(DialogCallback cb, MaterialDialog d) {
        return cb != null ? cb.invoke(d) : Unit.INSTANCE;
    }

    /**
     * nativeAds is a one-element holder that the loader's listener fills later; if no ad has
     * loaded yet, element 0 is still null and nothing is destroyed. Used both for the Cancel
     * button and for the dialog's cancel listener.
     */
    private static Unit destroyAdOnCancel(MaxAd[] nativeAds, MaxNativeAdLoader nativeAdLoader, MaterialDialog d) {
        if (nativeAds[0] != null) {
            nativeAdLoader.destroy(nativeAds[0]);
        }
        return Unit.INSTANCE;
    }

    /**
     * Destroys the loaded ad, if any, before the caller's exit callback runs; with a null callback
     * only the ad is released.
     */
    private static Unit destroyAdOnExit(MaxAd[] nativeAds, MaxNativeAdLoader nativeAdLoader, DialogCallback callback, MaterialDialog d) {
        if (nativeAds[0] != null) {
            nativeAdLoader.destroy(nativeAds[0]);
        }
        return callback != null ? callback.invoke(d) : Unit.INSTANCE;
    }

    /**
     * Null-checking wrapper for the Cancel button of the AdMob exit dialog.
     */
    private static Unit invokeAdCancel(DialogCallback cb, MaterialDialog d) {
        return cb != null ? cb.invoke(d) : Unit.INSTANCE;
    }

    /**
     * Null-checking wrapper for the Exit button of the AdMob exit dialog.
     */
    private static Unit invokeAdExit(DialogCallback cb, MaterialDialog d) {
        return cb != null ? cb.invoke(d) : Unit.INSTANCE;
    }

    /**
     * Records the click for pkgName before opening its promotion; the View argument is there only
     * to match the OnClickListener lambda shape.
     */
    private static void openPromoApp(AppCompatActivity activity, String pkgName, View v) {
        AppInstallUtils.markClicked(activity, pkgName);
        PromoUtils.openPromotedApp(activity, pkgName);
    }

    /**
     * index is the picker position, where 0 is the "default" entry that showLanguagePicker puts
     * first. Index 0 restarts with the language of Resources.getSystem(), which is the device
     * configuration rather than the app's own resources; any other index maps back by one, e.g.
     * index 1 gives languageList[0], "en". Either branch finishes the activity and relaunches.
     */
    private static Unit applyLanguageChoice(AppCompatActivity activity, String[] languageList, MaterialDialog d, Integer index, CharSequence sequence) {
        if (index.intValue() == 0)
            DialogHelper.restartAppWithLocale(activity, Resources.getSystem().getConfiguration().locale.getLanguage());
        else {
            DialogHelper.restartAppWithLocale(activity, languageList[index.intValue() - 1]);
        }
        return Unit.INSTANCE;
    }

    /**
     * Stops the guide's animation loop before the caller's callback runs, so the animators and the
     * pending restart no longer touch the guide's views once OK is pressed.
     */
    private static Unit stopAnimationsAndCallback(MiuiPermissionGuide guide, DialogCallback cb, MaterialDialog dlg) {
        guide.cancelAnimations();
        return cb != null ? cb.invoke(dlg) : Unit.INSTANCE;
    }

    /**
     * Opens the rating page first, then runs the optional callback; the callback's return value is
     * ignored and Unit.INSTANCE is returned.
     */
    private static Unit rateOnGooglePlay(AppCompatActivity activity, DialogCallback cb, MaterialDialog dlg) {
        PromoUtils.openRatingPage(activity);
        if (cb != null) cb.invoke(dlg);
        return Unit.INSTANCE;
    }

    /**
     * Sets the rating to 1. The positive button is shown (VISIBLE) and the negative is hidden
     * (INVISIBLE). The face tag stores the rating as 1..5, and stars up to the rating are drawn
     * as selected.
     */
    private static void onRatingOne(MaterialDialog dlg, RatingDialogBinding binding, View v) {
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.POSITIVE, View.VISIBLE);
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.NEGATIVE, View.INVISIBLE);
        binding.faceImage.setImageResource(R.drawable.ic_face_star_1);
        binding.faceImage.setTag(1);
        binding.star1.setImageResource(R.drawable.ic_star_selected);
        binding.star2.setImageResource(R.drawable.ic_star_unselected);
        binding.star3.setImageResource(R.drawable.ic_star_unselected);
        binding.star4.setImageResource(R.drawable.ic_star_unselected);
        binding.star5.setImageResource(R.drawable.ic_star_unselected);
    }

    /**
     * Rating 2: same button state as rating 1, with the first two stars selected and the face tag
     * set to 2.
     */
    private static void onRatingTwo(MaterialDialog dlg, RatingDialogBinding binding, View v) {
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.POSITIVE, View.VISIBLE);
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.NEGATIVE, View.INVISIBLE);
        binding.faceImage.setImageResource(R.drawable.ic_face_star_2);
        binding.faceImage.setTag(2);
        binding.star1.setImageResource(R.drawable.ic_star_selected);
        binding.star2.setImageResource(R.drawable.ic_star_selected);
        binding.star3.setImageResource(R.drawable.ic_star_unselected);
        binding.star4.setImageResource(R.drawable.ic_star_unselected);
        binding.star5.setImageResource(R.drawable.ic_star_unselected);
    }

    /**
     * Rating 3: positive button shown, negative hidden, first three stars selected, face tag 3.
     */
    private static void onRatingThree(MaterialDialog dlg, RatingDialogBinding binding, View v) {
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.POSITIVE, View.VISIBLE);
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.NEGATIVE, View.INVISIBLE);
        binding.faceImage.setImageResource(R.drawable.ic_face_star_3);
        binding.faceImage.setTag(3);
        binding.star1.setImageResource(R.drawable.ic_star_selected);
        binding.star2.setImageResource(R.drawable.ic_star_selected);
        binding.star3.setImageResource(R.drawable.ic_star_selected);
        binding.star4.setImageResource(R.drawable.ic_star_unselected);
        binding.star5.setImageResource(R.drawable.ic_star_unselected);
    }

    /**
     * Rating 4: positive button shown, negative hidden, first four stars selected, face tag 4.
     */
    private static void onRatingFour(MaterialDialog dlg, RatingDialogBinding binding, View v) {
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.POSITIVE, View.VISIBLE);
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.NEGATIVE, View.INVISIBLE);
        binding.faceImage.setImageResource(R.drawable.ic_face_star_4);
        binding.faceImage.setTag(4);
        binding.star1.setImageResource(R.drawable.ic_star_selected);
        binding.star2.setImageResource(R.drawable.ic_star_selected);
        binding.star3.setImageResource(R.drawable.ic_star_selected);
        binding.star4.setImageResource(R.drawable.ic_star_selected);
        binding.star5.setImageResource(R.drawable.ic_star_unselected);
    }

    /**
     * Rating 5 is the only one that swaps the buttons: the negative button, which opens the rating
     * page through rateOnGooglePlay, becomes visible and the positive one is hidden.
     */
    private static void onRatingFive(MaterialDialog dlg, RatingDialogBinding binding, View v) {
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.POSITIVE, View.INVISIBLE);
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.NEGATIVE, View.VISIBLE);
        binding.faceImage.setImageResource(R.drawable.ic_face_star_5);
        binding.faceImage.setTag(5);
        binding.star1.setImageResource(R.drawable.ic_star_selected);
        binding.star2.setImageResource(R.drawable.ic_star_selected);
        binding.star3.setImageResource(R.drawable.ic_star_selected);
        binding.star4.setImageResource(R.drawable.ic_star_selected);
        binding.star5.setImageResource(R.drawable.ic_star_selected);
    }

    /**
     * Wrapper for the positive "rate us" button, which is visible only for ratings 1 to 4; a null
     * callback does nothing.
     */
    private static Unit invokeRateUsCallback(DialogCallback cb, MaterialDialog dlg) {
        return cb != null ? cb.invoke(dlg) : Unit.INSTANCE;
    }

    /**
     * Body of the delayed Runnable in showPermissionDialog; it starts the drawable again only when
     * one was given.
     */
    private static void restartAnimation(AnimatedVectorDrawableCompat animationRef) {
        if(animationRef != null) animationRef.start();
    }

    /**
     * Saves lang through LocaleUtils, then starts LocaleRefreshActivity with
     * FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, which clears every activity already in
     * the task. The extra carries the calling activity's fully qualified class name. lang is a
     * code from showLanguagePicker's list, such as "pt-rBR", or the system language.
     */
    @SuppressLint("WrongConstant")
    public static void restartAppWithLocale(AppCompatActivity activity, String lang) {
        // Store the selected locale
        LocaleUtils.setLanguage(activity, lang);
        Intent intent = new Intent(activity, LocaleRefreshActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("activity_class_name", activity.getClass().getName());

        activity.finish();

        activity.startActivity(intent);
    }

    /**
     * Returns the dialog unshown, so the caller can adjust it further and call show(); a null
     * callback leaves its button with no action.
     */
    public static MaterialDialog createStyledDialog(AppCompatActivity activity, @StringRes int titleRes, @StringRes int contentRes, @StringRes int pos, @StringRes int neg, DialogCallback cb_pos, DialogCallback cb_neg) {
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        dlg.message(titleRes, null, null)
                .title(contentRes, null)
                .positiveButton(pos, null, cb_pos == null ? null : cb_pos::invoke)
                .negativeButton(neg, null, cb_neg == null ? null : cb_neg::invoke);
        return dlg;
    }

    /**
     * Three-button message dialog that ignores back and outside taps (cancelable and
     * cancelOnTouchOutside are both false), so it closes only through one of its three buttons.
     */
    public static void showThreeButtonDialog(AppCompatActivity activity, @StringRes int titleRes, @StringRes int pos, @StringRes int neg, @StringRes int neutral, DialogCallback cb_pos, DialogCallback cb_neg, DialogCallback cb_neutral) {
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        dlg.message(titleRes, null, null)
                .cancelOnTouchOutside(false)
                .cancelable(false)
                .positiveButton(pos, null, cb_pos == null ? null : cb_pos::invoke)
                .neutralButton(neutral, null, cb_neutral == null ? null : cb_neutral::invoke)
                .negativeButton(neg, null, cb_neg == null ? null : cb_neg::invoke)
                .show();
    }

    /**
     * Does nothing when the activity is null or already finishing. A value of -1 for pos or neg
     * leaves that button out. Any throwable from show() is swallowed, so a dialog that cannot be
     * attached simply never appears. Back is ignored because of cancelable(false).
     */
    public static void showSafeDialog(AppCompatActivity activity, @StringRes int titleRes, @StringRes int pos, @StringRes int neg, DialogCallback cb_pos, DialogCallback cb_neg) {
        if(activity == null || activity.isFinishing()) return;
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.cancelable(false);
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        dlg.message(titleRes, null, null);
        if(pos != -1)
                dlg.positiveButton(pos, null, cb_pos == null ? null : cb_pos::invoke);
        if(neg != -1)
                dlg.negativeButton(neg, null, cb_neg == null ? null : cb_neg::invoke);
        try {
            dlg.show();
        }
        catch(Throwable t) {
        }
    }

    /**
     * Takes the message as a literal String, passed through message(null, title, null), instead of
     * a string resource; -1 leaves a button out. There is no finishing check or exception guard
     * around show().
     */
    public static void showMessageDialog(AppCompatActivity activity, String title, @StringRes int pos, @StringRes int neg,
                                         DialogCallback cb_pos, DialogCallback cb_neg) {
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        dlg.message(null, title, null);
        if(pos != -1)
                dlg.positiveButton(pos, null, cb_pos == null ? null : cb_pos::invoke);
        if(neg != -1)
                dlg.negativeButton(neg, null, cb_neg == null ? null : cb_neg::invoke);
        dlg.show();
    }

    /**
     * Inflates csd_dont_show_dlg, colours it from the theme through getTitleColor and
     * getBackgroundColor, and keeps the checkbox state only in the image view's tag. The tag
     * starts as selected, each tap flips it, and the button helpers read it when a button is
     * pressed; for example, selected = false followed by two taps reports false.
     */
    public static void showDontShowDialog(AppCompatActivity activity, String title, boolean selected, @StringRes int dontShow, @StringRes int pos, @StringRes int neg, BooleanDialogCallback cb_pos, BooleanDialogCallback cb_neg) {
        View view = LayoutInflater.from(activity).inflate(R.layout.csd_dont_show_dlg, null);
        AppCompatImageView chk = view.findViewById(R.id.csd_dont_show_checkbox);
        if(selected)
            chk.setImageResource(R.drawable.csd_ic_check_box);
        else
            chk.setImageResource(R.drawable.csd_ic_check_box_blank);
        // Initial Boolean tag; the click listener and the button helpers read the state from here,
        // never from the drawable.
        chk.setTag(Boolean.valueOf(selected));
        int textColor = getTitleColor(activity);
        int bgColor = getBackgroundColor(activity);
        ((TextView)view.findViewById(R.id.csd_msg_title)).setText(title);
        ((TextView)view.findViewById(R.id.csd_msg_title)).setTextColor(textColor);
        ((TextView)view.findViewById(R.id.csd_dont_show_text)).setText(dontShow);
        ((TextView)view.findViewById(R.id.csd_dont_show_text)).setTextColor(textColor);

        chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean currentSelected = (Boolean) view.getTag();
                // A null tag counts as checked, as in the button helpers, so a tap on an untagged
                // box would turn it off.
                if(currentSelected == null) currentSelected = Boolean.TRUE;
                currentSelected = Boolean.valueOf(!currentSelected.booleanValue());
                view.setTag(currentSelected);
                if(currentSelected.booleanValue())
                    chk.setImageResource(R.drawable.csd_ic_check_box);
                else
                    chk.setImageResource(R.drawable.csd_ic_check_box_blank);
            }
        });
        // Tinting is applied only where PromoUtils reports support.
        if(PromoUtils.supportsTint()) {
            chk.getDrawable().setTint(textColor);
        }
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        // Background colour and corner radius are passed straight to the dialog behaviour, so this
        // dialog uses the theme background together with the rounded corners.
        dlg.getDialogBehavior().setBackgroundColor(dlg.getView(), bgColor, activity.getResources().getDimension(R.dimen.material_dlg_raius));
        if(pos != -1)
            dlg.positiveButton(pos, null, cb_pos == null ? null : d -> invokeCheckboxPositive(chk, cb_pos, d));
        if(neg != -1)
            dlg.negativeButton(neg, null, cb_neg == null ? null : d -> invokeCheckboxNegative(chk, cb_neg, d));
        // The inflated checkbox layout becomes the dialog's custom view; the first true argument
        // asks the library to make it scrollable.
        DialogCustomViewExtKt.customView(dlg, null, view, true, false, false, false).show();
    }

    /**
     * Variant of showDontShowDialog in which colored is a single ARGB colour used for both texts
     * and the checkbox tint in place of the theme colours; the dialog keeps the library's default
     * background.
     */
    public static void showDontShowDialogColored(AppCompatActivity activity, String title, boolean selected, @StringRes int dontShow, @StringRes int pos, @StringRes int neg, final int colored, BooleanDialogCallback cb_pos, BooleanDialogCallback cb_neg) {
        View view = LayoutInflater.from(activity).inflate(R.layout.csd_dont_show_dlg, null);
        AppCompatImageView chk = view.findViewById(R.id.csd_dont_show_checkbox);
        if(selected)
            chk.setImageResource(R.drawable.csd_ic_check_box);
        else
            chk.setImageResource(R.drawable.csd_ic_check_box_blank);
        chk.setTag(Boolean.valueOf(selected));
        ((TextView)view.findViewById(R.id.csd_msg_title)).setText(title);
        ((TextView)view.findViewById(R.id.csd_msg_title)).setTextColor(colored);
        ((TextView)view.findViewById(R.id.csd_dont_show_text)).setText(dontShow);
        ((TextView)view.findViewById(R.id.csd_dont_show_text)).setTextColor(colored);
        // Tints the initial checkbox drawable; the click listener below tints again after every
        // image swap.
        if(PromoUtils.supportsTint()) {
            chk.getDrawable().setTint(colored);
        }

        chk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean currentSelected = (Boolean) view.getTag();
                if(currentSelected == null) currentSelected = Boolean.TRUE;
                currentSelected = Boolean.valueOf(!currentSelected.booleanValue());
                view.setTag(currentSelected);
                if(currentSelected.booleanValue())
                    chk.setImageResource(R.drawable.csd_ic_check_box);
                else
                    chk.setImageResource(R.drawable.csd_ic_check_box_blank);
                if(PromoUtils.supportsTint()) {
                    // The new image drawable needs the tint again
                    chk.getDrawable().setTint(colored);
                }
            }
        });
        MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        if(pos != -1)
                dlg.positiveButton(pos, null, cb_pos == null ? null : d -> invokeTintedCheckboxPositive(chk, cb_pos, d));
        if(neg != -1)
                dlg.negativeButton(neg, null, cb_neg == null ? null : d -> invokeTintedCheckboxNegative(chk, cb_neg, d));
        DialogCustomViewExtKt.customView(dlg,null, view, true, false, false, false).show();
    }

    /**
     * Shows an exit dialog around a native ad view that the caller has already loaded; this method
     * neither loads nor destroys the ad. addView throws if nativeAdView already has a parent, so a
     * view can sit in only one container at a time. The dialog is not cancelable, so the user must
     * tap Cancel (positive) or Exit (negative).
     */
    public static void showExitDialogWithMaxAd(AppCompatActivity activity, DialogCallback cb_cancel, DialogCallback cb_exit, MaxNativeAdView nativeAdView) {
        View view = LayoutInflater.from(activity).inflate(R.layout.csd_exit_ad, null);
        String title = activity.getResources().getString(R.string.common_exit_confirm);
        ((TextView)view.findViewById(R.id.tv_exit_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_exit_title)).setTextColor(getTitleColor(activity));
        FrameLayout adContainer = view.findViewById(R.id.ad_container);
        // Clears whatever the layout or an earlier ad put into the container before the new view
        // is added.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
        adContainer.setVisibility(View.VISIBLE);
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.positiveButton(R.string.common_dialog_cancel, null, d -> invokeCancelCallback(cb_cancel, d))
                .negativeButton(R.string.common_dialog_exit, null, d -> invokeExitCallback(cb_exit, d))
                .cancelable(false);
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        DialogCustomViewExtKt.customView(dlg, null, view, true, false, false, false).show();
    }

    /**
     * With a null ad unit id, shows the exit dialog without an ad. Otherwise it starts loading a
     * MAX native ad and shows the dialog right away, filling ad_container whenever the ad arrives.
     * The Cancel button never runs a caller callback in either branch.
     */
    public static void showExitDialogWithMaxLoader(AppCompatActivity activity, DialogCallback cb_exit, String maxAdID) {
        View view = LayoutInflater.from(activity).inflate(R.layout.csd_exit_ad, null);
        String title = activity.getResources().getString(R.string.common_exit_confirm);
        ((TextView)view.findViewById(R.id.tv_exit_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_exit_title)).setTextColor(getTitleColor(activity));
        if(maxAdID == null) {
            MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
            dlg.positiveButton(R.string.common_dialog_cancel, null, null)
                    .negativeButton(R.string.common_dialog_exit, null, cb_exit == null ? null : cb_exit::invoke);
            dlg.cornerRadius(null, R.dimen.material_dlg_raius);
            DialogCustomViewExtKt.customView(dlg, null, view, true, false, false, false).show();

        }
        else {
            // One-element array so that the listener, which runs later, can hand the loaded ad to
            // the button and cancel lambdas; Java lambdas can capture only effectively final
            // locals.
            MaxAd[] nativeAd = {null};
            FrameLayout adContainer = view.findViewById(R.id.ad_container);
            MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(maxAdID, activity);
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                    // The ad is stored before its view is added, so the destroy helpers can
                    // release it from this point on.
                    nativeAd[0] = maxAd;

                    // Add ad view to view.
                    adContainer.removeAllViews();
                    adContainer.addView(maxNativeAdView);
                    adContainer.setVisibility(View.VISIBLE);
                }

                // On failure the holder stays null, so the destroy helpers skip destroy(), and the
                // container keeps whatever the layout gives it.
                @Override
                public void onNativeAdLoadFailed(String s, MaxError maxError) {
                }

                @Override
                public void onNativeAdClicked(MaxAd maxAd) {

                }
            });
            // Loading starts before the dialog is built, so the listener may fire either before or
            // after show().
            nativeAdLoader.loadAd();
            final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
            // Both buttons, Back and an outside tap release the loaded ad. Only Exit runs the
            // caller's callback.
            dlg.positiveButton(R.string.common_dialog_cancel, null, d -> destroyAdOnCancel(nativeAd, nativeAdLoader, d))
                    .negativeButton(R.string.common_dialog_exit, null, d -> destroyAdOnExit(nativeAd, nativeAdLoader, cb_exit, d));
            dlg.setOnCancelListener(d -> destroyAdOnCancel(nativeAd, nativeAdLoader, dlg));
            dlg.cornerRadius(null, R.dimen.material_dlg_raius);
            DialogCustomViewExtKt.customView(dlg, null, view, true, false, false, false).show();
        }
    }

    /**
     * AdMob counterpart of showExitDialogWithMaxAd, using the csd_exit_ad_admob layout; the caller
     * owns the NativeAdView and its ad, and the same addView parent rule applies.
     */
    public static void showExitDialogWithAdmobAd(AppCompatActivity activity, DialogCallback cb_cancel, DialogCallback cb_exit, NativeAdView nativeAdView) {
        View view = LayoutInflater.from(activity).inflate(R.layout.csd_exit_ad_admob, null);
        String title = activity.getResources().getString(R.string.common_exit_confirm);
        ((TextView)view.findViewById(R.id.tv_exit_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_exit_title)).setTextColor(getTitleColor(activity));
        FrameLayout adContainer = view.findViewById(R.id.ad_container);
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
        adContainer.setVisibility(View.VISIBLE);
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.positiveButton(R.string.common_dialog_cancel, null, d -> invokeAdCancel(cb_cancel, d))
                .negativeButton(R.string.common_dialog_exit, null, d -> invokeAdExit(cb_exit, d))
                .cancelable(false);
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        DialogCustomViewExtKt.customView(dlg, null, view, true, false, false, false).show();
    }

    /**
     * Exit dialog whose promotion card is chosen at random.
     */
    public static void showExitDialog(AppCompatActivity activity, DialogCallback callback) {
        showExitAppWall(activity, callback, true);
    }

    /**
     * Exit dialog with an optional promotion card above Cancel and Exit. The card is hidden when
     * no app qualifies; otherwise rand = true picks through pickRandomPromo and rand = false takes
     * the first, highest-priority entry. Only Exit runs callback, Cancel has no action, and the
     * dialog is not cancelable.
     */
    public static void showExitAppWall(AppCompatActivity activity, DialogCallback callback, boolean rand) {
        View view = LayoutInflater.from(activity).inflate(R.layout.csd_material_exit_app_wall, null);
        String title = activity.getResources().getString(R.string.common_exit_confirm);
        ((TextView)view.findViewById(R.id.tv_exit_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_exit_title)).setTextColor(getTitleColor(activity));
        Pair<String, Pair<String, String>> pkgPromoteInfo;
        List<Pair<String, Pair<String, String>>> promoList = buildPromoList(activity);
        // With an empty list the card is removed from the layout (GONE), and the dialog shows only
        // the title and buttons.
        if(promoList == null || promoList.size() == 0) {
            view.findViewById(R.id.promote_item).setVisibility(View.GONE);
        }
        else {
            if(rand)
                pkgPromoteInfo = pickRandomPromo(promoList);
            else
                pkgPromoteInfo = promoList.get(0);
            String pkgName = pkgPromoteInfo.first;
            int promoLogo = getPromoLogo(pkgName);
            AppCompatImageView appIcon = view.findViewById(R.id.app_icon);
            GifImageView gifImageView = view.findViewById(R.id.img_anim);
            // Two packages show an animated GIF background instead of a static logo. The title's
            // start constraint is moved to the GIF view, which keeps its place in the layout while
            // the icon becomes INVISIBLE.
            if(pkgName != null && pkgName.equals("com.cyvelor.funcamera")) {
                appIcon.setVisibility(View.INVISIBLE);
                gifImageView.setVisibility(View.VISIBLE);
                gifImageView.setBackgroundResource(R.drawable.funcam_promo);
                ViewGroup.LayoutParams params = ((TextView)view.findViewById(R.id.app_title)).getLayoutParams();
                if (params instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                    layoutParams.startToEnd = gifImageView.getId();
                }
            } else if(pkgName != null && pkgName.equals("com.cyvelor.fluidwallpaper")) {
                appIcon.setVisibility(View.INVISIBLE);
                gifImageView.setVisibility(View.VISIBLE);
                gifImageView.setBackgroundResource(R.drawable.fluid_promo);
                ViewGroup.LayoutParams params = ((TextView)view.findViewById(R.id.app_title)).getLayoutParams();
                if (params instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
                    layoutParams.startToEnd = gifImageView.getId();
                }
            } else {
                // Every other package uses the static logo from getPromoLogo and hides the GIF
                // view.
                appIcon.setImageResource(promoLogo);
                appIcon.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.INVISIBLE);
            }
            ((TextView)view.findViewById(R.id.app_title)).setText(pkgPromoteInfo.second.first);
            ((TextView)view.findViewById(R.id.app_promote_text)).setText(pkgPromoteInfo.second.second);
            // Text channels are drawn from 0..120 and the card background from 200..252, so the
            // text is always darker than the card in every channel; e.g. a title of (40, 90, 10)
            // on a background of (230, 210, 250).
            int appTitleColor = Color.rgb(randomInRange(0,120), randomInRange(0,120), randomInRange(0,120));
            ((TextView)view.findViewById(R.id.app_title)).setTextColor(appTitleColor);
            int appSubTitleColor = Color.rgb(randomInRange(0,120), randomInRange(0,120), randomInRange(0,120));
            ((TextView)view.findViewById(R.id.app_promote_text)).setTextColor(appSubTitleColor);
            int bgColor = Color.rgb(randomInRange(200,252), randomInRange(200,252), randomInRange(200,252));
            view.findViewById(R.id.promote_item).setBackgroundColor(bgColor);

            // pkgName is effectively final here, so the click lambda can capture it; the click is
            // recorded before the promoted app is opened.
            view.findViewById(R.id.promote_item).setOnClickListener(v -> openPromoApp(activity, pkgName, v));
        }
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.positiveButton(R.string.common_dialog_cancel, null, null)
                .negativeButton(R.string.common_dialog_exit, null, callback == null ? null : callback::invoke)
                .cancelable(false);
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        DialogCustomViewExtKt.customView(dlg,null, view, true, false, false, false).show();
    }

    /**
     * OK runs callback and Cancel has no action; the finishing check and exception guard come from
     * showSafeDialog.
     */
    public static void showExitConfirm(AppCompatActivity activity, DialogCallback callback) {
        showSafeDialog(activity, R.string.common_exit_confirm, R.string.common_dialog_ok, R.string.common_dialog_cancel, callback, null);
    }

    /**
     * Lists a "default" entry followed by every code in languageList rendered in its own language,
     * preselects the saved language, and on OK restarts the app through applyLanguageChoice.
     */
    public static void showLanguagePicker(AppCompatActivity activity) {
        // Codes use the Android resource-qualifier form, with a region written as -r plus the
        // country, e.g. es-rUS. Picker positions equal this array's indices plus one, which
        // applyLanguageChoice and the preselection loop both rely on.
        final String[] languageList = {"en", "af", "am", "ar", "az", "be", "bg", "bn", "bs", "ca", "cs", "da",
                "de", "el", "es", "es-rUS", "et", "eu", "fa", "fi", "fr", "gl", "gu", "hi", "hr", "hu", "hy", "id", "is", "it", "iw", "ja", "ka", "kk",
                "km", "kn", "ko", "ky", "lo", "lt", "lv", "mk", "ml", "mn", "mr", "ms", "my", "nb", "ne", "nl", "no", "pa", "pl", "pt", "pt-rBR", "ro",
                "ru", "si", "sk", "sl", "sq", "sr", "sv", "sw", "ta", "te", "th", "tl", "tr", "uk", "ur", "uz", "vi", "zh-rCN", "zh-rTW"};
        List<String> items = new ArrayList<>();
        int n = languageList.length;
        String region;
        items.add(activity.getResources().getString(R.string.language_default));
        Locale locale;
        Locale appLocale = Locale.getDefault();
        for (int i = 0; i < n; i++) {
            String lang = languageList[i];
            // A hyphenated code such as pt-rBR is split into language and region, giving new
            // Locale("pt", "BR"), and it is shown with getDisplayName, which includes the country;
            // a plain code shows only the language. A hyphenated code whose second part does not
            // start with r is skipped.
            int idx = lang.lastIndexOf('-');
            if (idx > 0) {
                String[] args = lang.split("-");
                if (args.length == 2 && args[1].startsWith("r")) {
                    region = args[1].substring(1);
                    locale = new Locale(args[0], region);
                } else {
                    continue;
                }
            } else {
                locale = new Locale(lang);
            }
            // The default locale is set to each language before its name is read, so every entry
            // is shown in its own language. The app's default is put back when the loop ends.
            Locale.setDefault(locale);
            items.add(idx > 0 ? locale.getDisplayName() : locale.getDisplayLanguage());
        }
        Locale.setDefault(appLocale);

        // Stays -1 only when languageList is empty. Otherwise the loop ends at 0, the default
        // entry, when no code matches the saved language, or at the matching index plus one, e.g.
        // a saved "en" gives 1.
        int selectedIndex = -1;

        String language = LocaleUtils.getLanguage(activity);

        // Index 0 is the "default" entry, so matches are shifted by one
        for(int i = 0; i < languageList.length; i++) {
            if(languageList[i].equals(language)) {
                selectedIndex = i + 1;
                break;
            }
            selectedIndex = 0;
        }

        // With waitForPositiveButton set to true, the selection callback fires when OK is tapped
        // rather than on each row tap; Cancel closes the picker without any change.
        DialogSingleChoiceExtKt.listItemsSingleChoice(new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR()), null, items, null, selectedIndex, true, -1, -1,
                (dialog, index, str) -> applyLanguageChoice(activity, languageList, dialog, index, str))
                .positiveButton(R.string.common_dialog_ok, null, null)
                .negativeButton(R.string.common_dialog_cancel, null, null)
                .show();
    }

    /**
     * Creating the guide already starts its animation loop. The guide is then shown in a dialog
     * that ignores back and outside taps, so it closes through OK, which stops the loop before
     * running the callback.
     */
    public static void showMiuiGuideDialog(AppCompatActivity activity, DialogCallback callback) {
        final MiuiPermissionGuide miuiPermissionGuide = new MiuiPermissionGuide(activity);
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        // Uses the fixed csd_dlg_bg_color resource rather than the theme background.
        dlg.getDialogBehavior().setBackgroundColor(dlg.getView(), activity.getResources().getColor(R.color.csd_dlg_bg_color), activity.getResources().getDimension(R.dimen.material_dlg_raius));
        dlg.positiveButton(R.string.common_dialog_ok, null, d -> stopAnimationsAndCallback(miuiPermissionGuide, callback, d))
                .cancelable(false)
                .cancelOnTouchOutside(false);
        DialogCustomViewExtKt.customView(dlg, null, miuiPermissionGuide.getView(), true, false, false, false)
                .show();
    }

    /**
     * Both buttons start INVISIBLE and appear only after a star is tapped. Ratings 1–4 show
     * the positive button, and rating 5 shows the negative button instead.
     */
    public static void showRateDialog(AppCompatActivity activity, DialogCallback rateUsCallback, DialogCallback rateOnGpCallback) {
        // The binding's root becomes the custom view; the star listeners capture dlg so they can
        // toggle its buttons after it is shown.
        RatingDialogBinding binding = RatingDialogBinding.inflate(LayoutInflater.from(activity));
        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        binding.star1.setOnClickListener(v -> onRatingOne(dlg, binding, v));
        binding.star2.setOnClickListener(v -> onRatingTwo(dlg, binding, v));
        binding.star3.setOnClickListener(v -> onRatingThree(dlg, binding, v));
        binding.star4.setOnClickListener(v -> onRatingFour(dlg, binding, v));
        binding.star5.setOnClickListener(v -> onRatingFive(dlg, binding, v));
        dlg.positiveButton(R.string.new_rate_us, null, d -> invokeRateUsCallback(rateUsCallback, d))
                .negativeButton(R.string.new_rate_on_gp, null, d -> rateOnGooglePlay(activity, rateOnGpCallback, d))
                .cancelable(false);
        dlg.cornerRadius(null, R.dimen.material_dlg_raius);
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.POSITIVE, View.INVISIBLE);
        DialogButtonUtils.setButtonVisibility(dlg, WhichButton.NEGATIVE, View.INVISIBLE);
        DialogCustomViewExtKt.customView(dlg, null, binding.getRoot(), true, false, false, false).show();
    }

    /**
     * Chooses the animated vector in showPermissionDialog: AnimON plays touch_open_anim, AnimOff
     * plays touch_close_anim, and AnimReset plays restart_anim.
     */
    public enum PermissionAnim {
        AnimON,
        AnimOff,
        AnimReset
    }
    /**
     * titleColor and backgroundColor are colour resource ids passed through getColor, not ARGB
     * values. The chosen vector animation repeats with a one-second pause between runs. -1 leaves
     * a button out, and the dialog ignores back and outside taps.
     */
    public static void showPermissionDialog(AppCompatActivity activity, PermissionAnim permissionAnimType, String guideTitle, @DrawableRes int appIcon, @StringRes int appTitle, int titleColor, int backgroundColor, @StringRes int pos, @StringRes int neg, DialogCallback cb_pos, DialogCallback cb_neg) {
        View view = LayoutInflater.from(activity).inflate(R.layout.simple_permission_dlg, null);
        ((TextView)view.findViewById(R.id.permission_title)).setText(guideTitle);
        ((TextView)view.findViewById(R.id.permission_title)).setTextColor(activity.getResources().getColor(titleColor));
        ((AppCompatImageView)view.findViewById(R.id.app_icon)).setImageResource(appIcon);
        ((TextView)view.findViewById(R.id.app_name)).setText(appTitle);
        ((TextView)view.findViewById(R.id.app_name)).setTextColor(activity.getResources().getColor(titleColor));

        AnimatedVectorDrawableCompat animation;
        if (permissionAnimType==PermissionAnim.AnimON) animation=AnimatedVectorDrawableCompat.create(activity, R.drawable.touch_open_anim);
        else if (permissionAnimType==PermissionAnim.AnimOff)  animation=AnimatedVectorDrawableCompat.create(activity, R.drawable.touch_close_anim);
        else  animation=AnimatedVectorDrawableCompat.create(activity, R.drawable.restart_anim);

        AppCompatImageView imageView = view.findViewById(R.id.anim_image);
        imageView.setImageDrawable(animation);
        // Effectively final copy of the drawable so the Runnable lambda can capture it.
        AnimatedVectorDrawableCompat finalAnimation = animation;
        final Runnable restart = () -> restartAnimation(finalAnimation);
        // Replays the animation one second after it ends
        animation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                if(imageView != null)
                    imageView.postDelayed(restart, 1000);
            }
        });
        // The first run starts at once, before the dialog is shown; each later run is posted by
        // the end callback above.
        animation.start();

        final MaterialDialog dlg = new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR());
        dlg.getDialogBehavior().setBackgroundColor(dlg.getView(), activity.getResources().getColor(backgroundColor), activity.getResources().getDimension(R.dimen.material_dlg_raius));
        if(pos != -1)
                dlg.positiveButton(pos, null, cb_pos == null ? null : d -> cb_pos.invoke(d));
        if(neg != -1)
                dlg.negativeButton(neg, null, cb_neg == null ? null : d -> cb_neg.invoke(d));
        dlg.cancelable(false)
                .cancelOnTouchOutside(false);

        DialogCustomViewExtKt.customView(dlg, null, view, true, false, false, false).show();
    }

    /**
     * Uses the library's own text and background colour resources for the permission dialog.
     */
    public static void showPermissionDialogDefault(AppCompatActivity activity, PermissionAnim permissionAnimType, String guideTitle, @DrawableRes int appIcon, @StringRes int appTitle, @StringRes int pos, @StringRes int neg, DialogCallback cb_pos, DialogCallback cb_neg) {
        showPermissionDialog(activity, permissionAnimType, guideTitle, appIcon, appTitle, R.color.csd_dlg_text_color, R.color.csd_dlg_bg_color, pos, neg, cb_pos, cb_neg);
    }

    /* --------------------------------------------------------------------- */
    /* ---------------------- Promo / utility methods ----------------------- */
    /* --------------------------------------------------------------------- */

    public static List<Pair<String, Pair<String,String>>> buildPromoList(Context context) {
        // Builds the promotion candidates in a fixed priority order as (package, (title, promo
        // line)) pairs. An app is listed only if it is not the running app, not installed, and not
        // suppressed by PromoUtils; the first, second and fifth entries also need the primary
        // promo flag, the third and fourth need the secondary one, and the remaining thirteen have
        // no flag check. When none qualify the list is empty, never null. The order matters,
        // because the exit wall takes element 0 when not random and pickRandomPromo inspects
        // element 0.
        List<Pair<String, Pair<String,String>>> promoPkgNameTitleLinePairs = new ArrayList<>();
        // Used to leave the running app out of its own promotion list.
        String currAppPkgName = context.getPackageName();

        if(!currAppPkgName.equals("com.cyvelor.mindctrl") && PromoUtils.isPrimaryPromoEnabled() && !AppInstallUtils.isInstalled(context, "com.cyvelor.mindctrl")  && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.mindctrl")) {
            String title = context.getResources().getString(R.string.mind_ctrl_app_name);
            String line = context.getResources().getString(R.string.mind_ctrl_app_name_promotion);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.mindctrl", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.timewarpscan") && PromoUtils.isPrimaryPromoEnabled() && !AppInstallUtils.isInstalled(context, "com.cyvelor.timewarpscan")  && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.timewarpscan")) {
            String title = context.getResources().getString(R.string.time_warp_scan_app_name);
            String line = context.getResources().getString(R.string.time_warp_scan_promotion);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.timewarpscan", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.sketch") && PromoUtils.isSecondaryPromoEnabled() && !AppInstallUtils.isInstalled(context, "com.cyvelor.sketch") && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.sketch")) {
            String title = context.getResources().getString(R.string.sketch_app_name);
            String line = context.getResources().getString(R.string.sketch_app_name_promotion);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.sketch", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.fluidwallpaper") && PromoUtils.isSecondaryPromoEnabled() && !AppInstallUtils.isInstalled(context, "com.cyvelor.fluidwallpaper") && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.fluidwallpaper")) {
            String title = context.getResources().getString(R.string.fluid_app_name);
            String line = context.getResources().getString(R.string.fluid_app_name_promotion);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.fluidwallpaper", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.funcamera") && !AppInstallUtils.isInstalled(context, "com.cyvelor.funcamera") && PromoUtils.isPrimaryPromoEnabled() && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.funcamera")) {
            String title = context.getResources().getString(R.string.face_warp_app_name);
            String line = context.getResources().getString(R.string.face_warp_app_name_promotion);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.funcamera", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.photovault") && !AppInstallUtils.isInstalled(context, "com.cyvelor.photovault")  && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.photovault")) {
            String title = context.getResources().getString(R.string.banner_photo_vault_title);
            String line = context.getResources().getString(R.string.banner_photo_vault_promotion);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.photovault", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.imageeditor") && !AppInstallUtils.isInstalled(context, "com.cyvelor.imageeditor") && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.imageeditor")) {
            String title = context.getResources().getString(R.string.banner_image_editor_title);
            String line = context.getResources().getString(R.string.banner_image_editor_promotion);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.imageeditor", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.fennero.qrscanner") && !AppInstallUtils.isInstalled(context, "com.fennero.qrscanner") && !PromoUtils.isPromoSuppressed(context, "com.fennero.qrscanner")) {
            String title = context.getResources().getString(R.string.qr_scanner_app_name);
            String line = context.getResources().getString(R.string.qr_scanner_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.fennero.qrscanner", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.voicecallrecorder") && !AppInstallUtils.isInstalled(context, "com.cyvelor.voicecallrecorder") && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.voicecallrecorder")) {
            String title = context.getResources().getString(R.string.call_recorder_app_name);
            String line = context.getResources().getString(R.string.call_recorder_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.voicecallrecorder", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.voicerecorder") && !AppInstallUtils.isInstalled(context, "com.cyvelor.voicerecorder") && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.voicerecorder")) {
            String title = context.getResources().getString(R.string.voice_recorder_app_name);
            String line = context.getResources().getString(R.string.voice_recorder_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.voicerecorder", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.fennero.audiocutter") && !AppInstallUtils.isInstalled(context, "com.fennero.audiocutter") && !PromoUtils.isPromoSuppressed(context, "com.fennero.audiocutter")) {
            String title = context.getResources().getString(R.string.audio_cutter_app_name);
            String line = context.getResources().getString(R.string.audio_cutter_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.fennero.audiocutter", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.fennero.voicechanger") && !AppInstallUtils.isInstalled(context, "com.fennero.voicechanger") && !PromoUtils.isPromoSuppressed(context, "com.fennero.voicechanger")) {
            String title = context.getResources().getString(R.string.voice_changer_app_name);
            String line = context.getResources().getString(R.string.voice_changer_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.fennero.voicechanger", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.fennero.callblocker") && !AppInstallUtils.isInstalled(context, "com.fennero.callblocker") && !PromoUtils.isPromoSuppressed(context, "com.fennero.callblocker")) {
            String title = context.getResources().getString(R.string.call_blocker_app_name);
            String line = context.getResources().getString(R.string.call_blocker_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.fennero.callblocker", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.screenshot") && !AppInstallUtils.isInstalled(context, "com.cyvelor.screenshot") && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.screenshot")) {
            String title = context.getResources().getString(R.string.screenshot_app_name);
            String line = context.getResources().getString(R.string.screenshot_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.screenshot", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.fennero.bluelightfilter") && !AppInstallUtils.isInstalled(context, "com.fennero.bluelightfilter") && !PromoUtils.isPromoSuppressed(context, "com.fennero.bluelightfilter")) {
            String title = context.getResources().getString(R.string.blue_light_filter_app_name);
            String line = context.getResources().getString(R.string.blue_light_filter_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.fennero.bluelightfilter", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.fennero.shakeflashlight") && !AppInstallUtils.isInstalled(context, "com.fennero.shakeflashlight") && !PromoUtils.isPromoSuppressed(context, "com.fennero.shakeflashlight")) {
            String title = context.getResources().getString(R.string.shake_flashlight_app_name);
            String line = context.getResources().getString(R.string.shake_flashlight_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.fennero.shakeflashlight", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.appslocker") && !AppInstallUtils.isInstalled(context, "com.cyvelor.appslocker") && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.appslocker")) {
            String title = context.getResources().getString(R.string.apps_locker_app_name);
            String line = context.getResources().getString(R.string.apps_locker_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.appslocker", new Pair<>(title, line)));
        }

        if(!currAppPkgName.equals("com.cyvelor.easyvolumecontrol") && !AppInstallUtils.isInstalled(context, "com.cyvelor.easyvolumecontrol") && !PromoUtils.isPromoSuppressed(context, "com.cyvelor.easyvolumecontrol")) {
            String title = context.getResources().getString(R.string.volume_control_app_name);
            String line = context.getResources().getString(R.string.volume_control_promotion_text);
            promoPkgNameTitleLinePairs.add(new Pair<>("com.cyvelor.easyvolumecontrol", new Pair<>(title, line)));
        }

        return promoPkgNameTitleLinePairs;
    }

    /**
     * Maps a promoted package to its banner logo; most branches ignore case, two use equals and
     * match only the exact case, and any unlisted package gets call_recorder_logo. pkgName must
     * not be null, since its methods are called directly.
     */
    public static int getPromoLogo(String pkgName) {
        if(pkgName.equalsIgnoreCase("com.cyvelor.timewarpscan"))
            return R.drawable.banner_time_warp_scan_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.mindctrl"))
            return R.drawable.banner_mind_ctrl_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.sketch"))
            return R.drawable.banner_sketch_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.fluidwallpaper"))
            return R.drawable.banner_fluid_wallpaper_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.funcamera"))
            return R.drawable.banner_funcamera_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.imageeditor"))
            return R.drawable.banner_image_editor_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.photovault"))
            return R.drawable.banner_photo_vault_logo;
        else if(pkgName.equalsIgnoreCase("com.fennero.audiocutter"))
            return R.drawable.audio_cutter_logo;
        else if(pkgName.equalsIgnoreCase("com.fennero.voicechanger"))
            return R.drawable.voice_changer_logo;
        else if(pkgName.equalsIgnoreCase("com.fennero.qrscanner"))
            return R.drawable.qr_scanner_logo;
        else if(pkgName.equalsIgnoreCase("com.fennero.callblocker"))
            return R.drawable.call_blocker_logo;
        else if(pkgName.equals("com.fennero.bluelightfilter"))
            return R.drawable.blue_light_filter_logo;
        else if(pkgName.equals("com.fennero.shakeflashlight"))
            return R.drawable.shake_flashlight_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.voicecallrecorder"))
            return R.drawable.call_recorder_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.easyvolumecontrol"))
            return R.drawable.volume_control_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.screenshot"))
            return R.drawable.screenshot_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.appslocker"))
            return R.drawable.apps_locker_logo;
        else if(pkgName.equalsIgnoreCase("com.cyvelor.voicerecorder"))
            return R.drawable.voice_recorder_logo;
        else {
            return R.drawable.call_recorder_logo;
        }
    }

    /**
     * Returns one entry at random, and a single-entry list returns it directly. When element 0 is
     * the fluid wallpaper entry, the pick is limited to element 0 or 1, so a five-entry list that
     * starts with it never yields elements 2 to 4. The list must not be empty.
     */
    static Pair<String, Pair<String,String>> pickRandomPromo(List<Pair<String, Pair<String,String>>> list) {
        if(list.size() == 1) return list.get(0);

        int index = randomInRange(0, list.size() - 1);

        // With the fluid wallpaper promo first, only one of the first two entries is shown
        if(list.get(0).first.equalsIgnoreCase("com.cyvelor.fluidwallpaper"))
            return list.get(randomInRange(0, 1));
        return list.get(index);
    }

    /**
     * Math.random() lies in [0, 1), so the product lies in [0, max - min + 1), and truncation
     * gives an integer from min to max inclusive; e.g. min 200 and max 252 with 0.5 gives 26.5 +
     * 200 = 226.5, truncated to 226. When max is below min the clamps decide the result, e.g. (0,
     * -1) gives 0, then -1.
     */
    static int randomInRange(final int min, final int max) {
        int value = (int) ((Math.random()*(max - min + 1))+ min);
        if(value < min) value = min;
        if(value > max) value = max;
        return value;
    }

    /* --------------------------------------------------------------------- */
    /* ----------------------- Nested MIUI guide class ---------------------- */
    /* --------------------------------------------------------------------- */

    static class MiuiPermissionGuide
    {
        /**
         * Three fixed rows for the first guide step, with text from string resources rather than a
         * data set: row 1 uses the hand layout and can be highlighted, while rows 0 and 2 use the
         * plain layout.
         */
        public class Step1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            final int handViewType = 1;

            Context context;
            public Step1Adapter(Context context) {
                this.context = context;
            }

            /**
             * Position 1 is the only hand row (view type 0), and every other position is type 1;
             * onCreateViewHolder and onBindViewHolder rely on this mapping when they cast holders.
             */
            @Override
            public int getItemViewType(int position) {
                if (position == 1) {
                    return 0;
                }
                return 1;
            }

            /**
             * -1 means no row is highlighted.
             */
            int selectedPosition = -1;
            /**
             * Only changes to or from -1 notify the adapter, so moving from one selected row
             * straight to another updates the field without a rebind. The animation loop may call
             * setSelectedPosition(1) on several frames, and only the first call, coming from -1,
             * rebinds the row.
             */
            public void setSelectedPosition(int pos) {
                int old = selectedPosition;
                selectedPosition = pos;
                if(old==-1 && pos!=-1) {
                    notifyItemChanged(pos);
                }
                else if(pos==-1 && old!=-1) {
                    notifyItemChanged(old);
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            class HandViewHolder extends RecyclerView.ViewHolder {
                TextView title;
                TextView description;
                ImageView hand;

                HandViewHolder(View view) {
                    super(view);
                    title = view.findViewById(R.id.miui_popup_permission_title);
                    description = view.findViewById(R.id.miui_popup_permission_desc);
                    hand = view.findViewById(R.id.hand);
                }
            }

            class TextViewHolder extends RecyclerView.ViewHolder {
                TextView title;
                TextView description;

                TextViewHolder(View view) {
                    super(view);
                    title = view.findViewById(R.id.miui_popup_permission_title);
                    description = view.findViewById(R.id.miui_popup_permission_desc);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                if (getItemViewType(position) == 0) {
                    bindHandHolder((HandViewHolder) holder, position);
                } else {
                    bindTextHolder((TextViewHolder) holder, position);
                }
            }

            /**
             * Sets the view's selected state from selectedPosition on each bind, so a rebind after
             * setSelectedPosition shows or clears the highlight.
             */
            private void bindHandHolder(HandViewHolder holder, int position) {
                holder.title.setText(context.getResources().getString(R.string.miui_popup_permission));
                holder.description.setText(context.getResources().getString(R.string.miui_popup_permission));
                if(selectedPosition == position) {
                    holder.itemView.setSelected(true);
                }
                else {
                    holder.itemView.setSelected(false);
                }
            }

            /**
             * Plain rows never change their selected state.
             */
            private void bindTextHolder(TextViewHolder holder, int position) {
                holder.title.setText(context.getResources().getString(R.string.other_settings));
                holder.description.setText(context.getResources().getString(R.string.other_settings));
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view;
                // viewType 0 inflates the hand layout; any other value inflates the plain one.
                if (viewType == 0) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step1, parent, false);
                    return new HandViewHolder(view);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step1_nohand, parent, false);
                    return new TextViewHolder(view);
                }
            }
        }

        /**
         * Two fixed option rows for the second guide step: position 1 is the allow row with a hand
         * and can be highlighted, and position 0 is the deny row.
         */
        public class Step2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            final int handViewType = 1;
            Context context;
            int selectedPosition = -1;

            public Step2Adapter(Context context) {
                this.context = context;
            }

            /**
             * Same position-to-type mapping as Step1Adapter: position 1 gives type 0 (the hand
             * row) and position 0 gives type 1.
             */
            @Override
            public int getItemViewType(int position) {
                if (position == 1) {
                    return 0;
                }
                return 1;
            }

            /**
             * Same -1 transition rule as Step1Adapter.setSelectedPosition: only a change to or
             * from -1 triggers notifyItemChanged.
             */
            public void setSelectedPosition(int pos) {
                int old = selectedPosition;
                selectedPosition = pos;
                if(old==-1 && pos!=-1) {
                    notifyItemChanged(pos);
                }
                else if(pos==-1 && old!=-1) {
                    notifyItemChanged(old);
                }
            }

            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            class OptionHandViewHolder extends RecyclerView.ViewHolder {
                TextView option;
                ImageView hand;

                OptionHandViewHolder(View view) {
                    super(view);
                    option = view.findViewById(R.id.miui_popup_permission_option);
                    hand = view.findViewById(R.id.option_hand);
                }
            }

            class OptionViewHolder extends RecyclerView.ViewHolder {
                TextView option;

                OptionViewHolder(View view) {
                    super(view);
                    option = view.findViewById(R.id.miui_popup_permission_option);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                if (getItemViewType(position) == 0) {
                    bindHandHolder((OptionHandViewHolder) holder, position);
                } else {
                    bindTextHolder((OptionViewHolder) holder, position);
                }
            }

            /**
             * The allow row gets its selected state from selectedPosition on each bind; the deny
             * row is never highlighted.
             */
            private void bindHandHolder(OptionHandViewHolder holder, int position) {
                holder.option.setText(context.getResources().getString(R.string.miui_allow));
                if(selectedPosition == position) {
                    holder.itemView.setSelected(true);
                }
                else {
                    holder.itemView.setSelected(false);
                }
            }

            private void bindTextHolder(OptionViewHolder holder, int position) {
                holder.option.setText(context.getResources().getString(R.string.miui_deny));
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view;
                if (viewType == 0) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step2, parent, false);
                    return new OptionHandViewHolder(view);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step2_nohand, parent, false);
                    return new OptionViewHolder(view);
                }
            }
        }

        /**
         * Views and animators shared by the loop's listeners; cancelAnimations sets each animator
         * that is still running to null.
         */
        private View rootView;
        RecyclerView step1List;
        RecyclerView step2List;
        /**
         * Pixel height from permission_scroll_height; the constructor builds the scroll offset
         * from the same dimension.
         */
        int scrollHeight;
        ValueAnimator scrollAnimator;
        ValueAnimator handAnimator1;
        View handView;
        ValueAnimator handAnimator2;
        View optionHandView;
        Step1Adapter step1Adapter;
        Step2Adapter step2Adapter;

        /**
         * Last stage of each loop, posted one second after the second hand animation ends: it
         * restarts the scroll and switches from the option list back to the first list. Any
         * exception here is swallowed.
         */
        Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    scrollAnimator.start();
                    step2List.setVisibility(View.GONE);
                    step1List.setVisibility(View.VISIBLE);
                }
                catch(Exception e) {

                }
            }
        };

        /**
         * Inflates the guide and starts a loop that never ends by itself: scroll the first list up
         * by scrollHeight (1300 ms), press the hand on row 1 (800 ms), switch to the option list
         * and press the hand on the allow row (800 ms), clear both highlights, wait one second in
         * hideRunnable, then start again. Each stage's end listener starts the next one. The loop
         * starts at the end of this constructor, before the view is attached to any dialog.
         */
        public MiuiPermissionGuide(Context context) {
            rootView = LayoutInflater.from(context).inflate( R.layout.miui_popup_permission_dlg, null);
            TextView permissionTitle = rootView.findViewById(R.id.permission_title);
            String miuiPopupPermission = context.getResources().getString(R.string.miui_popup_permission);
            String miuiPopupPermission2 = context.getResources().getString(R.string.miui_popup_permission2);
            // The title reads: the prompt, a new line, "(1)" and the first permission text,
            // another new line, then "(2)" and the second.
            String title = context.getResources().getString(R.string.turn_on_miui_prompt) + "\n" + "(1)";
            title += miuiPopupPermission;
            title += "\n" + "(2)";
            title += miuiPopupPermission2;
            permissionTitle.setText(title);
            step1List = rootView.findViewById(R.id.step1);
            step2List = rootView.findViewById(R.id.step2);
            scrollHeight = context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height);

            // Only the first list is visible when the loop starts.
            step2List.setVisibility(View.GONE);
            LinearLayoutManager step1Layout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            step1List.setLayoutManager(step1Layout);
            step1Adapter = new Step1Adapter(context);
            step1List.setAdapter(step1Adapter);
            LinearLayoutManager step2Layout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            step2List.setLayoutManager(step2Layout);
            step2Adapter = new Step2Adapter(context);
            step2List.setAdapter(step2Adapter);

            // Negative, so the first item is pulled upward; e.g. a 90 px dimension animates the
            // offset from 0 to -90.
            int scrollOffset = -context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height);
            int[] scrollRange = new int[2];
            scrollRange[0] = 0;
            scrollRange[1] = scrollOffset;
            scrollAnimator = ValueAnimator.ofInt(scrollRange);
            scrollAnimator.setDuration(1300);

            // Keyframes 20 → 10 → 20 pass through tick / 20 to give scales 1.0 → 0.5 → 1.0, a
            // press and release of the hand.
            handAnimator1 = ValueAnimator.ofInt(20, 10, 20);
            handAnimator1.setDuration(800);
            int[] scrollRange2 = new int[2];
            scrollRange2[0] = 0;
            scrollRange2[1] = scrollOffset;
            handAnimator2 = ValueAnimator.ofInt(scrollRange2);
            handAnimator2.setDuration(1300);
            // handAnimator2 ends up as the same 800 ms 20 → 10 → 20 press animator as
            // handAnimator1.
            handAnimator2 = ValueAnimator.ofInt(20, 10, 20);
            handAnimator2.setDuration(800);
            handAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // INVISIBLE keeps the first list's space in the layout while the option list
                    // is shown; hideRunnable later sets the option list to GONE.
                    step1List.setVisibility(View.INVISIBLE);
                    step2List.setVisibility(View.VISIBLE);
                    // Looked up from the whole root view on every loop, so the hand is found once
                    // the allow row has been bound.
                    optionHandView = rootView.findViewById(R.id.option_hand);
                    // The previous loop's listener is dropped, so each loop runs one.
                    handAnimator2.removeAllUpdateListeners();
                    handAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                            if(handAnimator2 == null || updatedAnimation == null)
                                return;
                            Integer tick = (Integer) updatedAnimation.getAnimatedValue();
                            if (optionHandView != null) {
                                optionHandView.setScaleX(tick / 20.0f);
                                optionHandView.setScaleY(tick / 20.0f);
                            }
                            // tick reaches 10 around the middle of the press, possibly on several
                            // frames; only the first call changes the selection from -1 and
                            // rebinds the row.
                            if (tick == 10) {
                                step2Adapter.setSelectedPosition(1);
                            }
                        }
                    });
                    handAnimator2.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            handAnimator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clears both highlights; each call notifies, because the old value is 1.
                    step1Adapter.setSelectedPosition(-1);
                    step2Adapter.setSelectedPosition(-1);
                    // Posted on step2List, so cancelAnimations can remove it from the same view.
                    step2List.postDelayed(hideRunnable, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // On each frame the first list is moved by the current offset.
            scrollAnimator.addUpdateListener(animation -> scrollList(animation));
            scrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Looked up after the scroll, once the hand row has been bound; the update
                    // listener is replaced on each loop, so only one listener scales the hand.
                    handView = rootView.findViewById(R.id.hand);
                    handAnimator1.removeAllUpdateListeners();
                    handAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                            if(handAnimator2 == null || updatedAnimation == null)
                                return;
                            Integer tick = (Integer) updatedAnimation.getAnimatedValue();
                            if (handView != null) {
                                handView.setScaleX(tick / 20.0f);
                                handView.setScaleY(tick / 20.0f);
                            }
                            if (tick == 10) {
                                // Highlights the hand row at the bottom of the press; the
                                // highlight stays until handAnimator2 ends and resets it.
                                step1Adapter.setSelectedPosition(1);
                            }
                        }
                    });
                    handAnimator1.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            scrollAnimator.start();
        }

        /**
         * scrollToPositionWithOffset(0, tick) places the top of item 0 tick pixels from the top of
         * the list, so negative ticks shift the whole list up; e.g. -45 halfway through a -90
         * scroll.
         */
        private void scrollList(ValueAnimator animation) {
            Integer tick = (Integer) animation.getAnimatedValue();
            LinearLayoutManager layoutManager = (LinearLayoutManager) step1List.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, tick);
        }

        /**
         * Root view for the dialog's custom view; the caller attaches it.
         */
        public View getView() {
            return rootView;
        }

        /**
         * Stops only the animators that are still running. Listeners are removed before cancel(),
         * because cancel() fires onAnimationEnd and each end listener starts the next step of the
         * loop. Each cancelled animator is set to null afterwards. A pending restart is removed, so
         * the loop doesn't start again after its one-second pause.
         */
        public void cancelAnimations() {
            step2List.removeCallbacks(hideRunnable);
            if(scrollAnimator != null && scrollAnimator.isRunning()) {
                scrollAnimator.removeAllUpdateListeners();
                scrollAnimator.removeAllListeners();
                scrollAnimator.cancel();
                scrollAnimator = null;
            }
            if(handAnimator2 != null && handAnimator2.isRunning()) {
                handAnimator2.removeAllUpdateListeners();
                handAnimator2.removeAllListeners();
                handAnimator2.cancel();
                handAnimator2 = null;
            }
            if(handAnimator1 != null && handAnimator1.isRunning()) {
                handAnimator1.removeAllListeners();
                handAnimator1.removeAllUpdateListeners();
                handAnimator1.cancel();
                handAnimator1 = null;
            }
        }
    };
}
