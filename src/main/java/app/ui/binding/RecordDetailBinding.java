/*
 * Gives typed access to the views of the record detail layout. inflate builds the view tree from
 * the layout resource and passes its root to bind, which finds each required child by id and
 * stores them all in one immutable holder. bind checks the views in a fixed order and stops at the
 * first one that is absent, throwing a NullPointerException that names that resource id, so a
 * binding either holds every view or is never created. The root must be a RelativeLayout; getRoot
 * returns it, and it is also exposed as rootAlias.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennero.voicechanger.R;

public final class RecordDetailBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout adContainer;

    @NonNull
    public final ImageButton audioCutterBtn;

    @NonNull
    public final AppCompatImageView backBtn;

    @NonNull
    public final ImageButton delBtn;

    @NonNull
    public final RelativeLayout detailSection;

    @NonNull
    public final TextView detailText;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final RelativeLayout operationArea;

    /**
     * This is the root view itself, not a separate child; bind fills it by casting the root rather
     * than by an id lookup, so it never fails as missing.
     */
    @NonNull
    public final RelativeLayout rootAlias;

    @NonNull
    public final ImageButton playBtn;

    @NonNull
    public final FrameLayout promoFaceContainer;

    @NonNull
    public final LinearLayout promoFaceWarpBtn;

    @NonNull
    public final ImageButton renameBtn;

    @NonNull
    public final ImageView separatorImage2;

    @NonNull
    public final ImageButton shareBtn;

    @NonNull
    public final SeekBar slider;

    @NonNull
    public final RelativeLayout title;

    @NonNull
    public final ImageButton voiceChangerBtn;

    /**
     * Private so instances come only from bind, which has already checked that every argument
     * found by id is non-null.
     */
    private RecordDetailBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout adContainer,
        @NonNull ImageButton audioCutterBtn, @NonNull AppCompatImageView backBtn,
        @NonNull ImageButton delBtn, @NonNull RelativeLayout detailSection,
        @NonNull TextView detailText, @NonNull TextView durationText,
        @NonNull RelativeLayout operationArea, @NonNull RelativeLayout rootAlias,
        @NonNull ImageButton playBtn, @NonNull FrameLayout promoFaceContainer,
        @NonNull LinearLayout promoFaceWarpBtn, @NonNull ImageButton renameBtn,
        @NonNull ImageView separatorImage2, @NonNull ImageButton shareBtn, @NonNull SeekBar slider,
        @NonNull RelativeLayout title, @NonNull ImageButton voiceChangerBtn) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.audioCutterBtn = audioCutterBtn;
        this.backBtn = backBtn;
        this.delBtn = delBtn;
        this.detailSection = detailSection;
        this.detailText = detailText;
        this.durationText = durationText;
        this.operationArea = operationArea;
        this.rootAlias = rootAlias;
        this.playBtn = playBtn;
        this.promoFaceContainer = promoFaceContainer;
        this.promoFaceWarpBtn = promoFaceWarpBtn;
        this.renameBtn = renameBtn;
        this.separatorImage2 = separatorImage2;
        this.shareBtn = shareBtn;
        this.slider = slider;
        this.title = title;
        this.voiceChangerBtn = voiceChangerBtn;
    }

    /**
     * Returns the top RelativeLayout of the bound tree, which is the view to hand to whatever
     * displays this layout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static RecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is passed to the inflater with attach set to false, so it is used only to create
     * layout parameters for the root. Attaching is then done by hand, so bind still receives the
     * layout's own root and not the parent, which the inflater would return if it did the
     * attaching itself.
     */
    @NonNull
    public static RecordDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.record_detail_layout, parent, false);
        // A call with attachToParent true and a null parent fails here with a
        // NullPointerException, since there is no container to add the root to.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the same root whether or not it was attached, so attaching does not change
        // which views are found.
        return bind(root);
    }

    /**
     * Accepts any view tree of this layout, including one inflated elsewhere; lookups are by id
     * inside rootView. A root that is not a RelativeLayout fails one of the casts below with a
     * ClassCastException instead of the missing-view exception.
     */
    @NonNull
    public static RecordDetailBinding bind(@NonNull View rootView) {
        // The id being looked up is kept so a missing view can be named in the exception.
        int id;
        // Each failed lookup breaks out of this labeled block and skips the return, so control
        // reaches the throw below with id still set to the missing view. For example, if del_btn
        // is absent, adContainer, audioCutterBtn and backBtn are found, id is left at
        // R.id.del_btn, and the message names del_btn. If several views are missing, only the
        // first in this order is reported.
        missingId: {
            id = R.id.ad_container;
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.audio_cutter_btn;
            ImageButton audioCutterBtn = ViewBindings.findChildViewById(rootView, id);
            if (audioCutterBtn == null) {
                break missingId;
            }

            id = R.id.back_btn;
            AppCompatImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = R.id.del_btn;
            ImageButton delBtn = ViewBindings.findChildViewById(rootView, id);
            if (delBtn == null) {
                break missingId;
            }

            id = R.id.detail_section;
            RelativeLayout detailSection = ViewBindings.findChildViewById(rootView, id);
            if (detailSection == null) {
                break missingId;
            }

            id = R.id.detail_text;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = R.id.duration_text;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.operation_area;
            RelativeLayout operationArea = ViewBindings.findChildViewById(rootView, id);
            if (operationArea == null) {
                break missingId;
            }

            // The root stands in for rootAlias, so no lookup or null check is needed. Because this
            // cast comes after the first eight lookups, a view missing among them is reported
            // before a wrong root type is.
            RelativeLayout rootAlias = (RelativeLayout) rootView;

            id = R.id.play_btn;
            ImageButton playBtn = ViewBindings.findChildViewById(rootView, id);
            if (playBtn == null) {
                break missingId;
            }

            id = R.id.promo_face_container;
            FrameLayout promoFaceContainer = ViewBindings.findChildViewById(rootView, id);
            if (promoFaceContainer == null) {
                break missingId;
            }

            id = R.id.promo_face_warp_btn;
            LinearLayout promoFaceWarpBtn = ViewBindings.findChildViewById(rootView, id);
            if (promoFaceWarpBtn == null) {
                break missingId;
            }

            id = R.id.rename_btn;
            ImageButton renameBtn = ViewBindings.findChildViewById(rootView, id);
            if (renameBtn == null) {
                break missingId;
            }

            id = R.id.separator_image_2;
            ImageView separatorImage2 = ViewBindings.findChildViewById(rootView, id);
            if (separatorImage2 == null) {
                break missingId;
            }

            id = R.id.share_btn;
            ImageButton shareBtn = ViewBindings.findChildViewById(rootView, id);
            if (shareBtn == null) {
                break missingId;
            }

            id = R.id.slider;
            SeekBar slider = ViewBindings.findChildViewById(rootView, id);
            if (slider == null) {
                break missingId;
            }

            id = R.id.title;
            RelativeLayout title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.voice_changer_btn;
            ImageButton voiceChangerBtn = ViewBindings.findChildViewById(rootView, id);
            if (voiceChangerBtn == null) {
                break missingId;
            }

            // rootView and rootAlias are the same object, passed twice.
            return new RecordDetailBinding((RelativeLayout) rootView, adContainer, audioCutterBtn,
                    backBtn, delBtn, detailSection, detailText, durationText, operationArea, rootAlias,
                    playBtn, promoFaceContainer, promoFaceWarpBtn, renameBtn, separatorImage2,
                    shareBtn, slider, title, voiceChangerBtn);
        }
        // getResourceName turns the numeric id into its package:type/name form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // For a missing slider the message reads "Missing required view with ID:
        // com.fennero.voicechanger:id/slider".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
