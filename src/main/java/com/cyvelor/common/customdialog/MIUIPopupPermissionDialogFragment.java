/*
 * Shows an animated, looping walkthrough built from two lists inside a dialog, and reports OK or
 * cancel to a DialogCallback together with the walkthrough's root view. PermissionStepsView builds
 * the layout and runs a chain of animators. scrollAnimator slides the first list, handAnimator
 * pulses a hand over its middle row and highlights it, optionAnimator does the same on the second
 * list, and after a one-second pause hideStepsRunnable starts the scroll again. The fragment keeps
 * one PermissionStepsView at a time; on any button, back or onDestroyView it stops the chain
 * through cancelAnimators and drops the view. Only dialogId is saved across recreation.
 */
package com.cyvelor.common.customdialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import java.lang.ref.SoftReference;

import callback.DialogCallback;

public class MIUIPopupPermissionDialogFragment extends DialogFragment
{
    protected int dialogId;
    protected int okButtonId = R.string.common_dialog_ok;
    protected int cancelButtonId = R.string.common_dialog_cancel;
    /**
     * Held softly and per instance; it is refilled from the activity only when it is empty or has
     * been cleared.
     */
    SoftReference<DialogCallback> listener;
    /**
     * Built anew in every onCreateDialog and set to null once its animators are stopped, so each
     * use below checks it for null first.
     */
    PermissionStepsView permissionSteps;

    /**
     * Builds the walkthrough view and drives its animation loop; the loop starts in the
     * constructor and runs until cancelAnimators breaks the chain.
     */
    static class PermissionStepsView
    {
        RecyclerView step1List;
        RecyclerView step2List;
        Step1Adapter step1Adapter;
        Step2Adapter step2Adapter;
        /**
         * First link of the chain: slides the first list up by scrollHeight pixels over 1300 ms.
         */
        ValueAnimator scrollAnimator;
        /**
         * Pulses the hand over row 1 of the first list: values 20, 10, 20 divided by 20 give
         * scales 1.0, 0.5, 1.0 over 800 ms.
         */
        ValueAnimator handAnimator;
        /**
         * The same pulse for the hand in the second list.
         */
        ValueAnimator optionAnimator;
        /**
         * Looked up from rootView when the scroll ends, because it lives in a row that the adapter
         * inflates.
         */
        View handView;
        View optionHandView;
        private View rootView;
        /**
         * Scroll distance in pixels, read from a dimension resource.
         */
        int scrollHeight;

        /**
         * Restarts the loop after the pause: it starts the scroll again and swaps back from the
         * second list to the first.
         */
        Runnable hideStepsRunnable = new Runnable() {
            @Override
            public void run()
            {
                // If cancelAnimators has already set scrollAnimator to null, the exception from
                // start() is caught and the loop just ends.
                try
                {
                    scrollAnimator.start();
                    step2List.setVisibility(View.GONE);
                    step1List.setVisibility(View.VISIBLE);
                }
                catch(Exception e)
                {}
            }
        };

        public PermissionStepsView(Context context)
        {
            rootView = LayoutInflater.from(context).inflate(R.layout.miui_popup_permission_dlg, null);
            TextView titleView = rootView.findViewById(R.id.permission_title);
            String miuiPopupPermission = context.getResources().getString(R.string.miui_popup_permission);
            String miuiPopupPermission2 = context.getResources().getString(R.string.miui_popup_permission2);
            String title = context.getResources().getString(R.string.turn_on_miui_prompt);
            // The title is the prompt followed by two numbered lines, one for each permission
            // name.
            title  = title + "\n(1)" + miuiPopupPermission +
                    "\n(2)" + miuiPopupPermission2;
            titleView.setText(title);

            step1List = rootView.findViewById(R.id.step1);
            step2List = rootView.findViewById(R.id.step2);
            scrollHeight = context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height);
            // Only the first list is shown at first; the second list appears when the first hand
            // pulse ends.
            step2List.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            step1List.setLayoutManager(layoutManager);
            step1Adapter = new Step1Adapter(context);
            step1List.setAdapter(step1Adapter);

            LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            step2List.setLayoutManager(layoutManager2);
            step2Adapter = new Step2Adapter(context);
            step2List.setAdapter(step2Adapter);

            int scrollHeight = context.getResources().getDimensionPixelSize(R.dimen.permission_scroll_height);
            scrollAnimator = ValueAnimator.ofInt(0, -scrollHeight);
            scrollAnimator.setDuration(1300);
            handAnimator = ValueAnimator.ofInt(20, 10, 20);
            handAnimator.setDuration(800);
            optionAnimator = ValueAnimator.ofInt(0, -scrollHeight);
            optionAnimator.setDuration(1300);
            optionAnimator = ValueAnimator.ofInt(20, 10, 20);
            optionAnimator.setDuration(800);
            // Each animator's end listener starts the next one, so the order is scroll, hand
            // pulse, option pulse, pause, and scroll again; these end listeners are added once and
            // stay for the life of the view.
            handAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE keeps the first list's space in the layout while the second list
                    // is shown.
                    step1List.setVisibility(View.INVISIBLE);
                    step2List.setVisibility(View.VISIBLE);
                    // Looked up only once the second list is visible, because the hand sits inside
                    // one of that list's rows.
                    optionHandView = rootView.findViewById(R.id.option_hand);
                    // The previous loop's listener is dropped, so each loop runs one.
                    optionAnimator.removeAllUpdateListeners();
                    optionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            if(optionAnimator == null || animation == null)
                                return;

                            // The animated value runs 20 down to 10 and back; dividing by 20 turns
                            // it into a scale, so 10 gives half size.
                            int intValue = (Integer) animation.getAnimatedValue();
                            if(optionHandView != null)
                            {
                                optionHandView.setScaleX(intValue / 20.0f);
                                optionHandView.setScaleY(intValue / 20.0f);
                            }
                            // The allow row is highlighted when the pulse reaches its smallest
                            // scale, near the middle of the 800 ms run; setSelectedPosition
                            // ignores a repeat of the same row, so several frames at 10 cause only
                            // one refresh.
                            if(intValue == 10)
                                step2Adapter.setSelectedPosition(1);
                        }
                    });
                    optionAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            optionAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Both highlights are cleared before the pause, so the next round starts with
                    // no row selected.
                    step1Adapter.setSelectedPosition(-1);
                    step2Adapter.setSelectedPosition(-1);
                    // Posted on step2List so that cancelAnimators can remove it from the same
                    // view's queue.
                    step2List.postDelayed(hideStepsRunnable, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            // Every frame moves the first list; see onScrollUpdate.
            scrollAnimator.addUpdateListener(animation -> onScrollUpdate(animation));
            scrollAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    handView = rootView.findViewById(R.id.hand);
                    // Update listeners are replaced on each loop, so only one pulse handler runs
                    // per animator.
                    handAnimator.removeAllUpdateListeners();
                    handAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            if(optionAnimator == null || animation == null)
                                return;

                            int intValue = (Integer) animation.getAnimatedValue();
                            if(handView != null)
                            {
                                handView.setScaleX(intValue / 20.0f);
                                handView.setScaleY(intValue / 20.0f);
                            }
                            // At the smallest scale, the hand row of the first list (position 1)
                            // is highlighted.
                            if(intValue == 10)
                                step1Adapter.setSelectedPosition(1);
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
            // The loop starts as soon as the view is built, before the dialog is shown.
            scrollAnimator.start();
        }

        /**
         * Keeps item 0 at the top with a negative offset, so the list slides up; at half the
         * duration the default easing gives half the distance, e.g. -150 for a scrollHeight of
         * 300, which lifts item 0 by 150 pixels.
         */
        private void onScrollUpdate(ValueAnimator animation)
        {
            int intValue = (Integer) animation.getAnimatedValue();
            LinearLayoutManager layoutManager = (LinearLayoutManager)step1List.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, intValue);
        }

        public View getView()
        {
            return rootView;
        }

        /**
         * Only running animators are cleared and nulled. Idle ones keep their listeners. A pending
         * hideStepsRunnable is removed, so the loop doesn't restart after the pause.
         */
        public void cancelAnimators()
        {
            // Removing the pending restart first means a pause that is already running cannot
            // start the scroll again.
            step2List.removeCallbacks(hideStepsRunnable);
            // Listeners are removed before cancel() because cancel() fires onAnimationEnd, which
            // would otherwise start the next animator in the chain.
            if(scrollAnimator != null && scrollAnimator.isRunning())
            {
                scrollAnimator.removeAllUpdateListeners();
                scrollAnimator.removeAllListeners();
                scrollAnimator.cancel();
                scrollAnimator = null;
            }
            if(optionAnimator != null && optionAnimator.isRunning())
            {
                optionAnimator.removeAllUpdateListeners();
                optionAnimator.removeAllListeners();
                optionAnimator.cancel();
                optionAnimator = null;
            }
            if(handAnimator != null && handAnimator.isRunning())
            {
                handAnimator.removeAllListeners();
                handAnimator.removeAllUpdateListeners();
                handAnimator.cancel();
                handAnimator = null;
            }
        }

        /**
         * Three fixed rows for the first step: rows 0 and 2 use the plain layout, and row 1 uses
         * the layout with the hand and is the one that gets highlighted.
         */
        public class Step1Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {
            final int viewType;
            Context context;
            int selectedPosition = -1;

            public Step1Adapter(Context c)
            {
                super();
                viewType = 1;
                context = c;
            }

            /**
             * Return the view type of the item at  position for the purposes
             * of view recycling.
             *
             * <p>The default implementation of this method returns 0, making the assumption of
             * a single view type for the adapter. Unlike ListView adapters, types need not
             * be contiguous. Consider using id resources to uniquely identify item view types.
             *
             * @param position position to query
             * @return integer value identifying the type of the view needed to represent the item at
             * <code>position</code>. Type codes need not be contiguous.
             */
            @Override
            public int getItemViewType(int position)
            {
                // Position 1 maps to type 0, the hand layout; every other position maps to type 1,
                // and onCreateViewHolder and onBindViewHolder both rely on this mapping.
                if(position == 1)
                    return 0;
                else
                    return 1;
            }

            @Override
            public long getItemId(int position)
            {
                return super.getItemId(position);
            }

            @Override
            public int getItemCount()
            {
                return 3;
            }

            private void bindTextHolder(Step1Adapter.Step1TextHolder holder, int position)
            {
                // Plain rows show the same string as both title and description.
                holder.titleView.setText(context.getResources().getString(R.string.other_settings));
                holder.descView.setText(context.getResources().getString(R.string.other_settings));
            }

            private void bindHandHolder(Step1Adapter.Step1HandHolder holder, int position)
            {
                holder.titleView.setText(context.getResources().getString(R.string.miui_popup_permission));
                holder.descView.setText(context.getResources().getString(R.string.miui_popup_permission));
                // The selected state is set again on every bind, because a recycled holder may
                // still carry an old state.
                if(selectedPosition == position)
                    holder.itemView.setSelected(true);
                else
                    holder.itemView.setSelected(false);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
            {
                if(viewType == 0)
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step1, parent, false);
                    return new Step1HandHolder(v);
                }
                else
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step1_nohand, parent, false);
                    return new Step1TextHolder(v);
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                // The holder class is chosen from the same view type that created it, so each cast
                // matches.
                if(getItemViewType(position) == 0)
                    bindHandHolder((Step1HandHolder)holder, position);
                else
                    bindTextHolder((Step1TextHolder)holder, position);
            }

            /**
             * Refreshes a row only when moving between -1 and a row: -1 to 1 refreshes row 1, 1 to
             * -1 refreshes row 1 again, and 1 to 1 refreshes nothing.
             */
            public void setSelectedPosition(int position)
            {
                int oldPosition = selectedPosition;
                selectedPosition = position;
                if(oldPosition == -1 && position != -1)
                    notifyItemChanged(position);
                else if(position == -1 && oldPosition != -1)
                    notifyItemChanged(oldPosition);
            }

            class Step1HandHolder extends RecyclerView.ViewHolder
            {
                TextView titleView;
                TextView descView;
                ImageView handImage;

                Step1HandHolder(View itemView)
                {
                    super(itemView);
                    titleView = itemView.findViewById(R.id.miui_popup_permission_title);
                    descView = itemView.findViewById(R.id.miui_popup_permission_desc);
                    handImage = itemView.findViewById(R.id.hand);
                }
            }

            class Step1TextHolder extends RecyclerView.ViewHolder
            {
                TextView titleView;
                TextView descView;

                Step1TextHolder(View itemView)
                {
                    super(itemView);
                    titleView = itemView.findViewById(R.id.miui_popup_permission_title);
                    descView = itemView.findViewById(R.id.miui_popup_permission_desc);
                }
            }
        }

        /**
         * Two fixed options for the second step: row 0 is the deny text and row 1 is the allow
         * option with the hand, which is the one highlighted.
         */
        public class Step2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        {
            final int viewType;
            Context context;
            int selectedPosition = -1;

            public Step2Adapter(Context c)
            {
                super();
                viewType = 1;
                context = c;
            }

            /**
             * Return the view type of the item at  position for the purposes
             * of view recycling.
             *
             * <p>The default implementation of this method returns 0, making the assumption of
             * a single view type for the adapter. Unlike ListView adapters, types need not
             * be contiguous. Consider using id resources to uniquely identify item view types.
             *
             * @param position position to query
             * @return integer value identifying the type of the view needed to represent the item at
             * <code>position</code>. Type codes need not be contiguous.
             */
            @Override
            public int getItemViewType(int position)
            {
                // Same mapping as in Step1Adapter: position 1 gets the hand layout, type 0.
                if(position == 1)
                    return 0;
                else
                    return 1;
            }

            @Override
            public long getItemId(int position)
            {
                return super.getItemId(position);
            }

            @Override
            public int getItemCount()
            {
                return 2;
            }

            private void bindTextHolder(Step2TextHolder holder, int position)
            {
                holder.optionText.setText(context.getResources().getString(R.string.miui_deny));
            }

            private void bindHandHolder(Step2HandHolder holder, int position)
            {
                holder.optionText.setText(context.getResources().getString(R.string.miui_allow));
                if(selectedPosition == position)
                    holder.itemView.setSelected(true);
                else
                    holder.itemView.setSelected(false);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
            {
                if(viewType == 0)
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step2, parent, false);
                    return new Step2HandHolder(v);
                }
                else
                {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.miui_popup_permission_item_step2_nohand, parent, false);
                    return new Step2TextHolder(v);
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                if(getItemViewType(position) == 0)
                    bindHandHolder((Step2HandHolder)holder, position);
                else
                    bindTextHolder((Step2TextHolder)holder, position);
            }

            /**
             * Same refresh rule as Step1Adapter.setSelectedPosition: only moves to or from -1
             * refresh a row.
             */
            public void setSelectedPosition(int position)
            {
                int oldPosition = selectedPosition;
                selectedPosition = position;
                if(oldPosition == -1 && position != -1)
                    notifyItemChanged(position);
                else if(position == -1 && oldPosition != -1)
                    notifyItemChanged(oldPosition);
            }

            class Step2HandHolder extends RecyclerView.ViewHolder
            {
                TextView optionText;
                ImageView optionHandImage;

                Step2HandHolder(View itemView)
                {
                    super(itemView);
                    optionText = itemView.findViewById(R.id.miui_popup_permission_option);
                    optionHandImage = itemView.findViewById(R.id.option_hand);
                }
            }

            class Step2TextHolder extends RecyclerView.ViewHolder
            {
                TextView optionText;

                Step2TextHolder(View itemView)
                {
                    super(itemView);
                    optionText = itemView.findViewById(R.id.miui_popup_permission_option);
                }
            }
        }
    }
    
    /**
     * Only the id is restored; the walkthrough itself starts again from the beginning.
     */
    void restoreState(Bundle savedInstanceState)
    {
        dialogId = savedInstanceState.getInt("dlg_id");
    }

    void saveState(Bundle outState)
    {
        outState.putInt("dlg_id", dialogId);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A callback the reference still holds is kept, so the activity is read only when the
        // reference is missing or cleared.
        if((listener == null || listener.get() == null) && getActivity() instanceof DialogCallback)
            listener = new SoftReference<>((DialogCallback)getActivity());
        if(savedInstanceState != null)
            restoreState(savedInstanceState);

        // A new walkthrough is built each time the dialog is built, and its animation is already
        // running when the builder receives the view.
        permissionSteps = new PermissionStepsView(getContext());
        AlertDialogCompat.Builder builder = new AlertDialogCompat.Builder(getActivity()).setView(permissionSteps.getView()).setContentMode(2);
        if(okButtonId != -1) {
            // The OK label goes in the builder's negative slot and the cancel label in the
            // positive slot, as in CustomDialogFragment.
            builder.setNegativeButton(okButtonId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(listener != null && listener.get() != null)
                        listener.get().onDialogOk(dialogId, (permissionSteps != null) ? permissionSteps.rootView : null);
                    if(permissionSteps != null)
                    {
                        // Stopping the chain here keeps the animators from running on after the
                        // dialog closes.
                        permissionSteps.cancelAnimators();
                        permissionSteps = null;
                    }
                }
            });
        }
        if(cancelButtonId != -1) {
            builder.setPositiveButton(cancelButtonId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(listener != null && listener.get() != null)
                        listener.get().onDialogCancel(dialogId,(permissionSteps != null) ? permissionSteps.rootView : null);
                    if(permissionSteps != null)
                    {
                        permissionSteps.cancelAnimators();
                        permissionSteps = null;
                    }
                }
            });
        }
        final Dialog dialog = builder.create();
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Any back event reports a cancel, stops the walkthrough and dismisses the dialog;
                // the null checks cover a walkthrough already torn down.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if(listener != null && listener.get() != null)
                        listener.get().onDialogCancel(dialogId, (permissionSteps != null) ? permissionSteps.rootView : null);
                    if(permissionSteps != null)
                    {
                        permissionSteps.cancelAnimators();
                        permissionSteps = null;
                    }
                    dialog.dismiss();
                }
                // Every key is consumed, so the default cancel path is never reached.
                return true;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The walkthrough's progress is not saved; only dialogId goes into the bundle.
        saveState(outState);
    }

    /**
     * A dialog closed or recreated other than by its buttons or back stops its walkthrough here.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The null check lets this run safely after a button or back has already torn the
        // walkthrough down.
        if(permissionSteps != null)
        {
            permissionSteps.cancelAnimators();
            permissionSteps = null;
        }
    }
}
