/*
 * onCreate wires the toolbar and a RecyclerView whose adapter reads the shared options list.
 * addOption appends to that list, the adapter maps each id to a title and an icon by index, and a
 * row click goes back to onOptionSelected, which dispatches on the id. setupNativeAd loads an ad
 * in the background and keeps at most one, which onDestroy frees. setTitleColors needs onCreate to
 * have run, because the toolbar is only looked up there.
 */
package com.cyvelor.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvelor.admoblib.NativeAdUtils;
import com.cyvelor.common.customdialog.R;
import com.cyvelor.common.materialdlg.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import promo.PromoUtils;

/**
 * Settings screen: a toolbar over a list of option rows (layouts activity_base_no_ad_options and
 * row_options; its toolbar is the support action bar, so the screen needs a theme without an
 * action bar). A subclass adds rows with addOption(id), shown in call order. The option ids:
 * <ul>
 * <li>0 OPTION_LANGUAGE: the language picker (DialogHelper.showLanguagePicker)</li>
 * <li>1 OPTION_RATE: the rating dialog (DialogHelper.showRateDialog)</li>
 * <li>2 OPTION_SHARE: shares the app's store link (ACTION_SEND, through a chooser)</li>
 * <li>3 OPTION_MORE_APPS: the developer's other apps, a store search for getDeveloperName() (ACTION_VIEW)</li>
 * <li>4 OPTION_PRIVACY_POLICY: the page at getPrivacyPolicyUrl() in a browser (ACTION_VIEW)</li>
 * <li>5 OPTION_STORE_PAGE: this app's store page (ACTION_VIEW)</li>
 * </ul>
 */
public abstract class BaseOptionsActivity extends LanguageActivity {
    /**
     * These ids are also the indexes into OPTION_TITLES and OPTION_ICONS, so they must stay 0 to 5
     * in the same order as those arrays.
     */
    public static final int OPTION_LANGUAGE = 0;
    public static final int OPTION_RATE = 1;
    public static final int OPTION_SHARE = 2;
    public static final int OPTION_MORE_APPS = 3;
    public static final int OPTION_PRIVACY_POLICY = 4;
    public static final int OPTION_STORE_PAGE = 5;

    /**
     * Index i holds the title of option id i; an id outside 0..5 makes onBindViewHolder throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] OPTION_TITLES = {R.string.option_language, R.string.option_rate,
            R.string.option_share, R.string.option_more_apps, R.string.option_privacy_policy,
            R.string.option_store_page};
    private static final int[] OPTION_ICONS = {R.drawable.ic_option_language, R.drawable.ic_option_rate,
            R.drawable.ic_option_share, R.drawable.ic_option_more_apps, R.drawable.ic_option_privacy,
            R.drawable.ic_option_store_page};

    /**
     * Row ids in display order; addOption does not check for duplicates, so adding the same id
     * twice shows two identical rows.
     */
    private final List<Integer> options = new ArrayList<>();
    /**
     * Made with the activity, so addOption and setAccentColor work even before onCreate attaches
     * it to the list.
     */
    private final OptionsAdapter adapter = new OptionsAdapter();
    private Toolbar toolbar;
    private FrameLayout adContainer;
    /**
     * The ad now on screen, if any; a newer ad destroys it, and onDestroy frees the last one.
     */
    private NativeAd nativeAd;
    /**
     * Null means the rows keep the layout's own colours; an Integer tells "unset" apart from any
     * colour value, including 0.
     */
    private Integer accentColor;

    protected abstract String getDeveloperName();

    protected abstract String getPrivacyPolicyUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the ids toolbar, options_ad_container and options_list.
        setContentView(R.layout.activity_base_no_ad_options);
        toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar returns the toolbar only after this call, so the next line depends
        // on this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adContainer = findViewById(R.id.options_ad_container);
        RecyclerView list = findViewById(R.id.options_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this screen instead of moving to a parent screen.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before super.onDestroy, and the field is cleared so the ad is not
        // destroyed twice.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        super.onDestroy();
    }

    protected void addOption(int id) {
        options.add(id);
        // After the add the new row sits at size - 1; for example, the third call inserts position
        // 2.
        adapter.notifyItemInserted(options.size() - 1);
    }

    /**
     * Colours the option icons and titles.
     */
    protected void setAccentColor(@ColorInt int color) {
        accentColor = color;
        // Every row uses the colour, so the whole list is bound again.
        adapter.notifyDataSetChanged();
    }

    /**
     * The toolbar's background (a colour resource) and its title colour (a colour value).
     */
    protected void setTitleColors(@ColorRes int backgroundColor, @ColorInt int titleColor) {
        // backgroundColor is resolved as a resource id, while titleColor is used as given.
        toolbar.setBackgroundColor(getResources().getColor(backgroundColor));
        toolbar.setTitleTextColor(titleColor);
        // The navigation icon exists because onCreate turned on home-as-up; it is tinted to match
        // the title.
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setTint(titleColor);
        }
    }

    /**
     * Loads a native ad for the unit; once one has loaded it is shown under the list in the given
     * colours (colour resources).
     */
    protected void setupNativeAd(String adUnitId, @ColorRes int bgColor, @ColorRes int titleColor, @ColorRes int bodyColor,
                                 @ColorRes int ctaTextColor, @ColorRes int ctaBgColor, @ColorRes int otherTextColor) {
        // Each call starts a new load, and each ad that arrives replaces the one before.
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        builder.forNativeAd(ad -> {
            // An ad can arrive after the screen began closing; it is destroyed here because
            // onDestroy would never see it.
            if (isDestroyed() || isFinishing()) {
                ad.destroy();
                return;
            }
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = ad;
            // With a null parent, the root's layout_ attributes from ad_unified_packed are not
            // applied.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.ad_unified_packed, null);
            NativeAdUtils.populateNativeAdView(ad, adView);
            NativeAdUtils.setNativeAdColors(this, adView, bgColor, titleColor, bodyColor, ctaTextColor, ctaBgColor, otherTextColor);
            // The old ad view is removed, so a new ad replaces it instead of stacking under it.
            adContainer.removeAllViews();
            adContainer.addView(adView);
            // Only here is the container made visible, so a failed load leaves it as the layout
            // sets it.
            adContainer.setVisibility(View.VISIBLE);
        });
        // A failed load is ignored, with no retry.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * A row click calls this; an id that matches no case does nothing.
     */
    void onOptionSelected(int id) {
        switch (id) {
            case OPTION_LANGUAGE:
                DialogHelper.showLanguagePicker(this);
                break;
            case OPTION_RATE:
                DialogHelper.showRateDialog(this, null, null);
                break;
            case OPTION_SHARE:
                shareApp();
                break;
            case OPTION_MORE_APPS:
                // Uri.encode escapes the name for the query: a developer named "My Dev" gives
                // "pub:My%20Dev".
                String query = "pub:" + Uri.encode(getDeveloperName());
                // The market scheme opens the store app; if no app takes it, openUrl falls back to
                // the https search page.
                openUrl("market://search?q=" + query, "https://play.google.com/store/search?q=" + query);
                break;
            case OPTION_PRIVACY_POLICY:
                // There is no fallback here, so if no app opens the link, nothing happens.
                openUrl(getPrivacyPolicyUrl(), null);
                break;
            case OPTION_STORE_PAGE:
                PromoUtils.openRatingPage(this);
                break;
        }
    }

    private void shareApp() {
        String appName = getString(getApplicationInfo().labelRes);
        String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // option_share_text takes the app name and the link as its two format arguments.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.option_share_text, appName, link));
        startActivity(Intent.createChooser(intent, getString(R.string.option_share)));
    }

    /**
     * Opens url; if no app takes it, the fallback url (when there is one).
     */
    private void openUrl(String url, String fallbackUrl) {
        // Only ActivityNotFoundException is caught, and the retry passes a null fallback, so at
        // most two attempts are made.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (fallbackUrl != null) {
                openUrl(fallbackUrl, null);
            }
        }
    }

    /**
     * An inner class, so it reads options and accentColor and calls onOptionSelected on the
     * activity.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionHolder> {

        class OptionHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView title;

            OptionHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.img_optoin);
                title = view.findViewById(R.id.tv_option);
            }
        }

        @NonNull
        @Override
        public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row itself.
            return new OptionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_options, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
            // The id is read at bind time and captured by the click listener below, so a recycled
            // row opens the option it now shows.
            int id = options.get(position);
            holder.icon.setImageResource(OPTION_ICONS[id]);
            holder.title.setText(OPTION_TITLES[id]);
            // With no accent colour set, the icon tint and the title colour are left untouched.
            if (accentColor != null) {
                ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(accentColor));
                holder.title.setTextColor(accentColor);
            }
            holder.itemView.setOnClickListener(v -> onOptionSelected(id));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }
}
