/*
 * Shows a permission-guide dialog whose custom view loops a demonstration. A list of three app
 * rows scrolls up, then a hand shrinks and grows on the app's own row. The list is then swapped
 * for a second step that plays a touch animation, and after a pause the cycle restarts. The
 * fragment builds the dialog around ScrollPermissionView and forwards button and Back presses to
 * the host activity when that activity implements DialogCallback. Every exit path calls release so
 * the animation stages stop chaining, and the dialog id, text, app name and icon id survive
 * recreation through the saved-instance bundle.
 */
package com.cyvelor.common.customdialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import callback.DialogCallback;

public class NeedToScrollPermissionDialogFragment extends DialogFragment {
    /**
     * Passed back unchanged in every DialogCallback call so the host can tell dialogs apart; it is
     * written to and read from the saved bundle.
     */
    protected int dialogId;
    /**
     * A value of -1 leaves that button out of the dialog; neither label is written to the bundle.
     */
    protected int positiveTextRes = R.string.common_dialog_ok;
    protected int negativeTextRes = R.string.common_dialog_cancel;
    /**
     * Soft reference to the host activity, set in onCreateDialog only when the activity implements
     * DialogCallback; each use checks both the reference and its referent for null.
     */
    SoftReference<DialogCallback> callbackRef;
    /**
     * Owns the dialog view and all animations; set to null once released, which tells the later
     * handlers that cleanup already ran.
     */
    ScrollPermissionView helper;
    String dialogText;
    String appName;
    int iconId;

    /**
     * Reads the keys written by saveState; onCreateDialog calls it before building the helper, so
     * a recreated dialog shows the same text, name and icon.
     */
    void restoreState(Bundle bundle) {
        dialogId = bundle.getInt("dlg_id");
        dialogText = bundle.getString("dlg_text");
        appName = bundle.getString("dlg_app_name");
        iconId = bundle.getInt("dlg_icon_id");
    }

    void saveState(Bundle outState) {
        outState.putInt("dlg_id", dialogId);
        outState.putString("dlg_text", dialogText);
        outState.putString("dlg_app_name", appName);
        outState.putInt("dlg_icon_id", iconId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Derived again on each creation because the reference is not saved; if the activity does
        // not implement DialogCallback, no presses are reported.
        if ((callbackRef == null || callbackRef.get() == null) && getActivity() instanceof DialogCallback) {
            callbackRef = new SoftReference<>((DialogCallback)getActivity());
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        // Built after the state restore so it gets the restored values; the constructor starts the
        // scroll animation at once.
        helper = new ScrollPermissionView(getContext(), dialogText, appName, iconId);
        AlertDialogCompat.Builder builder = new AlertDialogCompat.Builder(getActivity()).setView(helper.getDialogView()).setStyle(2);
        if (positiveTextRes != -1) {
            builder.setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callbackRef != null && callbackRef.get() != null) {
                        // The dialog view is handed to the host, or null if the helper was already
                        // released.
                        callbackRef.get().onDialogPositive(dialogId, helper != null ? helper.getDialogView() : null);
                    }
                    // release animation resources.
                    if (helper != null) {
                        helper.release();
                        helper = null;
                    }
                }
            });
        }
        if (negativeTextRes != -1) {
            builder.setNegativeButton(negativeTextRes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onDialogNegative(dialogId,  helper != null ? helper.getDialogView() : null);
                    }
                    // release animation resources.
                    if (helper != null) {
                        helper.release();
                        helper = null;
                    }
                }
            });
        }
        Dialog dialog = builder.create();

        // Returning true consumes every key event, so the dialog's own Back handling never runs;
        // Back is therefore handled here like the negative button and dismisses the dialog itself.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (callbackRef != null && callbackRef.get() != null) {
                            callbackRef.get().onDialogNegative(dialogId,  helper != null ? helper.getDialogView() : null);
                        }
                        // release animation resources.
                        if (helper != null) {
                            helper.release();
                            helper = null;
                        }
                        dialog.dismiss();
                        break;
                }
                // The key pass was handled.
                return true;
            }
        });
        // With the key listener, this means outside touches cannot close the dialog; the buttons
        // and Back are the exits that notify the callback.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The base class writes its state first, then this fragment's four keys are added to the
        // same bundle.
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    /**
     * A dialog closed or recreated other than by its buttons or back releases its animations here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }

    /**
     * Inflates the dialog layout and drives a four-stage loop. The end of scrollAnimator starts
     * handAnimator, whose end hides the list and plays touchAnim on the second step. The end of
     * touchAnim posts switchToStepsRunnable, which restarts scrollAnimator. The loop has no
     * stopping point of its own; release breaks it.
     */
    static class ScrollPermissionView {
        /**
         * Runs from 0 to minus the permission_scroll_height dimension in pixels over 1300 ms,
         * feeding applyScroll on each frame.
         */
        ValueAnimator scrollAnimator;
        /**
         * Runs 20, 10, 20 over 800 ms; each value divided by 20 is the hand's scale, so the hand
         * goes from full size to half and back.
         */
        ValueAnimator handAnimator;
        AnimatedVectorDrawableCompat touchAnim;
        RecyclerView stepList;
        View step2View;
        StepAdapter adapter;
        int scrollHeight;
        View handView;
        private View dialogView;
        private ImageView animImage;
        /**
         * Fourth stage, posted 1000 ms after touchAnim ends: restarts the scroll and swaps the
         * second step back for the list. Exceptions are swallowed, so a run that finds
         * scrollAnimator already nulled by release ends without effect.
         */
        Runnable switchToStepsRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    scrollAnimator.start();
                    step2View.setVisibility(View.GONE);
                    stepList.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {}
            }
        };

        public ScrollPermissionView(Context context, String text, String appName, int iconId) {
            // Inflated without a parent; the dialog builder takes it through setView.
            dialogView = LayoutInflater.from(context).inflate(R.layout.needscroll_permission_dlg, null);
            TextView title = dialogView.findViewById(R.id.permission_title);
            title.setText(text);
            stepList = dialogView.findViewById(R.id.step1);
            step2View = dialogView.findViewById(R.id.step2);
            scrollHeight = context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height);
            // The dialog opens on the scrolling list; the second step appears only after the hand
            // animation ends.
            step2View.setVisibility(View.GONE);
            TextView appNameView = dialogView.findViewById(R.id.app_name);
            appNameView.setText(appName);
            ImageView appIcon = dialogView.findViewById(R.id.app_icon);
            appIcon.setImageResource(iconId);
            animImage = dialogView.findViewById(R.id.anim_image);
            touchAnim = AnimatedVectorDrawableCompat.create(context, R.drawable.touch_open_anim);
            animImage.setImageDrawable(touchAnim);
            // Each time the touch animation finishes, the list comes back after a one-second
            // pause. The null check stops the loop once release has cleared animImage.
            touchAnim.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    if (animImage == null) return;
                    animImage.postDelayed(switchToStepsRunnable, 1000);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            stepList.setLayoutManager(layoutManager);
            adapter = new StepAdapter(context, appName, iconId);
            stepList.setAdapter(adapter);
            // Negative offset: at the end, item 0's top sits that many pixels above the list's
            // top, so later rows move into view.
            scrollAnimator = ValueAnimator.ofInt(0, -context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height));
            scrollAnimator.setDuration(1300);
            handAnimator = ValueAnimator.ofInt(20, 10, 20);
            handAnimator.setDuration(800);
            handAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // Hides the list while keeping its space, shows the second step 10 ms later and
                // starts the touch animation. It also clears the row selection, so the next pass
                // starts unselected.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // show step 2 here.
                    if (animImage == null) return;
                    stepList.setVisibility(View.INVISIBLE);
                    animImage.postDelayed(() -> step2View.setVisibility(View.VISIBLE), 10);
                    touchAnim.start();
                    adapter.setSelectedPosition(-1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // applyScroll turns each animated value into a list offset.
            scrollAnimator.addUpdateListener(this::applyScroll);
            scrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Looked up on each pass because the hand lives inside the app's own list row,
                    // which RecyclerView creates and rebinds; it is null if that row is not
                    // attached.
                    handView = dialogView.findViewById(R.id.hand);
                    // The previous loop's listener is dropped, so each loop runs one.
                    handAnimator.removeAllUpdateListeners();
                    // At value 10, the bottom of the press, row 1 (the app's own row) is marked
                    // selected; this happens only on a frame whose value is exactly 10.
                    handAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // A null animImage means release ran, so frames after it change
                            // nothing.
                            if (animImage == null || animation == null) return;
                            int value = (int)animation.getAnimatedValue();
                            if (handView != null) {
                                handView.setScaleX(value / 20.f);
                                handView.setScaleY(value / 20.f);
                            }
                            if (value == 10) {
                                adapter.setSelectedPosition(1);
                            }
                        }
                    });
                    handAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scrollAnimator.start();
        }

        /**
         * Keeps item 0 as the anchor and shifts it by the animated offset; for example, a value of
         * -120 puts item 0's top 120 pixels above the list's top edge.
         */
        private void applyScroll(ValueAnimator animation) {
            int animatedValue = (int) animation.getAnimatedValue();
            LinearLayoutManager layoutManager = (LinearLayoutManager) stepList.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, animatedValue);
        }

        public View getDialogView() {
            return dialogView;
        }

        /**
         * Cancels each animator or drawable that is still running and clears its listeners, so no
         * end callback starts the next stage. The hand and touch callbacks check animImage, which
         * is nulled last, so they return early even on an animation that was not running here.
         * Removing switchToStepsRunnable drops a pending restart.
         */
        public void release() {
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                scrollAnimator.removeAllUpdateListeners();
                scrollAnimator.removeAllListeners();
                scrollAnimator.cancel();
                scrollAnimator = null;
            }

            if (touchAnim != null && touchAnim.isRunning()) {
                touchAnim.clearAnimationCallbacks();
                touchAnim.stop();
                touchAnim = null;
            }

            if (handAnimator != null && handAnimator.isRunning()) {
                handAnimator.removeAllListeners();
                handAnimator.removeAllUpdateListeners();
                handAnimator.cancel();
                handAnimator = null;
            }

            if (animImage != null) {
                animImage.removeCallbacks(switchToStepsRunnable);
                animImage = null;
            }
        }

        /**
         * Supplies three fixed rows: a screenshot app, the app named in the dialog at position 1,
         * and a voice recorder. Only position 1 uses the self layout, which holds the hand and
         * shows the selected state.
         */
        public class StepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            class StepItem {
                public StepItem(int icon, String name) {
                    iconRes = icon;
                    label = name;
                }

                int iconRes;
                String label;
            }

            List<StepItem> items = new ArrayList<>();
            Context context;

            final int selfViewType = 1;

            /**
             * -1 means no row is selected; the loop sets 1 at the hand's press and sets -1 again
             * when the second step appears.
             */
            int selectedPosition = -1;

            public StepAdapter(Context context, String appName, int iconId) {
                StepAdapter.this.context = context;
                items.add(new StepItem(R.mipmap.screenshot_logo, context.getResources().getString(R.string.screenshot_app_name)));
                items.add(new StepItem(iconId, appName));
                items.add(new StepItem(R.mipmap.voice_recorder_logo, context.getResources().getString(R.string.voice_recorder_app_name)));
            }

            private void bindOtherItem(OtherStepHolder holder, int position) {
                StepItem item = items.get(position);
                holder.name.setText(item.label);
                holder.icon.setImageResource(item.iconRes);
            }

            /**
             * Selection is applied on every bind, so a recycled or rebound row shows the current
             * selectedPosition.
             */
            private void bindSelfItem(SelfStepHolder holder, int position) {
                StepItem item = items.get(position);
                holder.name.setText(item.label);
                holder.icon.setImageResource(item.iconRes);

                if (selectedPosition == position) {
                    holder.itemView.setSelected(true);
                } else {
                    holder.itemView.setSelected(false);
                }
            }

            /**
             * Only a change from -1 to a row, or from a row to -1, redraws that one row; for
             * example, -1 to 1 redraws row 1, and 1 to -1 redraws row 1 again. Setting the same
             * value twice notifies nothing.
             */
            public void setSelectedPosition(int position) {
                int last = selectedPosition;
                selectedPosition = position;
                if (last == -1 && position != -1) {
                    notifyItemChanged(position);
                } else if (position == -1 && last != -1)
                    notifyItemChanged(last);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                // Type 0 for the app's own row at position 1, type 1 for the others;
                // onCreateViewHolder and onBindViewHolder use this mapping to pick the layout and
                // the holder cast.
                return position == 1 ? 0 : 1;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                int type = getItemViewType(position);
                if (type == 0) {
                    SelfStepHolder selfHolder = (SelfStepHolder) holder;
                    bindSelfItem(selfHolder, position);
                } else {
                    OtherStepHolder otherHolder = (OtherStepHolder) holder;
                    bindOtherItem(otherHolder, position);
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    View view = inflater.inflate(R.layout.permission_scroll_item_self, parent, false);
                    return new SelfStepHolder(view);
                } else {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    View view = inflater.inflate(R.layout.permission_scroll_item_other, parent, false);
                    return new OtherStepHolder(view);
                }
            }

            /**
             * Holder for the app's own row; the scroll listener also finds the hand by its id
             * through the dialog view.
             */
            class SelfStepHolder extends RecyclerView.ViewHolder {
                SelfStepHolder(View itemView) {
                    super(itemView);
                    icon = itemView.findViewById(R.id.icon);
                    name = itemView.findViewById(R.id.name);
                    hand = itemView.findViewById(R.id.hand);
                }

                ImageView icon;
                ImageView hand;
                TextView name;
            }

            class OtherStepHolder extends RecyclerView.ViewHolder {
                OtherStepHolder(View itemView) {
                    super(itemView);
                    icon = itemView.findViewById(R.id.icon);
                    name = itemView.findViewById(R.id.name);
                }

                ImageView icon;
                TextView name;
            }
        }
    }
}
