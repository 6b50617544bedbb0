/*
 * Supplies a RecyclerView list of voice effects for ResultActivity, made of single effects read
 * from the R.array.effects string array followed by fixed two-effect combinations. Each entry's id
 * equals its list position, and that id picks the row's icons and is what the row buttons pass
 * back to the activity for play, seek and save. The activity reports playback through
 * startPlayback and updatePlayback, which store the playing id and progress. On binding, the
 * matching row swaps its name for a seek bar and shows a stop icon. A shared dragging flag is set
 * while the user moves a seek bar and cleared on release, and while it is set updatePlayback
 * ignores progress reports so they don't fight the drag.
 */
package com.fennero.voicechanger;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvelor.common.seekbar.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder to choose layout and holder class.
     */
    private static final int VIEW_TYPE_EFFECT = 0;
    private static final int VIEW_TYPE_DOUBLE_EFFECT = 1;
    /**
     * Source of resources in initEffects and target of every button callback; releaseActivity
     * clears it.
     */
    ResultActivity activity;
    /**
     * Shared by all rows: set by any seek bar while the user drags it, cleared on release, and
     * read by updatePlayback.
     */
    boolean dragging;

    /**
     * One list entry: display name, a kind marker read by getItemViewType, and the effect id sent
     * back to the activity and used to choose icons.
     */
    public static class EffectItem {
        public String name;
        // -1 for a single effect, -2 for a combination of two effects
        public int type;
        /**
         * Equals the entry's index in effects, because singles get their array index and each
         * combination gets effects.size() at the moment it is added.
         */
        public int id;

        EffectItem(String name, int type, int id) {
            this.name = name;
            this.type = type;
            this.id = id;
        }
    }

    /**
     * Caches the views of the effect_item layout for a single effect and forwards taps on the
     * whole row to the shared item listener with the row's current adapter position.
     */
    static class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public ImageView iconView;
        public ImageButton saveButton;
        public ImageButton playButton;
        public BubbleSeekBar seekBar;
        com.cyvelor.common.widget.OnItemClickListener itemClickListener;

        EffectViewHolder(View itemView, com.cyvelor.common.widget.OnItemClickListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.effect_name);
            iconView = itemView.findViewById(R.id.effect_icon);
            playButton = itemView.findViewById(R.id.play_btn);
            saveButton = itemView.findViewById(R.id.save_btn);
            seekBar = itemView.findViewById(R.id.slider);
            itemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener can be null when the adapter was built with null; getAdapterPosition
            // may be RecyclerView.NO_POSITION (-1) during a pending layout, and that value is
            // passed on unchanged.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Same role as EffectViewHolder for the effect_double_item layout, which holds two icon views,
     * one per effect in the pair.
     */
    static class DoubleEffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView nameView;
        public ImageView iconView1;
        public ImageView iconView2;
        public ImageButton saveButton;
        public ImageButton playButton;
        public BubbleSeekBar seekBar;
        com.cyvelor.common.widget.OnItemClickListener itemClickListener;

        DoubleEffectViewHolder(View itemView, com.cyvelor.common.widget.OnItemClickListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.effect_name);
            iconView1 = itemView.findViewById(R.id.effect_icon1);
            iconView2 = itemView.findViewById(R.id.effect_icon2);
            playButton = itemView.findViewById(R.id.play_btn);
            saveButton = itemView.findViewById(R.id.save_btn);
            seekBar = itemView.findViewById(R.id.slider);
            itemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Rebuilt by initEffects during construction; positions and ids coincide, so a row's position
     * is also its effect id.
     */
    List<EffectItem> effects = new ArrayList<>();
    com.cyvelor.common.widget.OnItemClickListener clickListener;
    /**
     * -1 means nothing is playing, which matches no entry because ids start at 0.
     */
    int playingEffectId = -1;
    /**
     * Last progress stored for the playing effect; -1 until startPlayback or updatePlayback sets
     * it.
     */
    int playingProgress = -1;

    /**
     * Builds the whole list immediately, so the activity passed in must be non-null and able to
     * return its resources.
     */
    public EffectAdapter(ResultActivity effectsActivity, com.cyvelor.common.widget.OnItemClickListener listener) {
        activity = effectsActivity;
        clickListener = listener;
        initEffects();
    }

    private static final int SINGLE_EFFECT_COUNT = 47;
    private static final int ICON_COUNT = 47;
    /**
     * Maps a single-effect id to its drawable; ids outside 0 to 47 match no case and leave the
     * view's current image, so a recycled row would keep its previous icon.
     */
    private synchronized void setEffectIcon(ImageView imageView, int effectId) {
        switch (effectId) {
            case 0:
                imageView.setImageResource(R.drawable.normal_icon);
                break;
            case 1:
                imageView.setImageResource(R.drawable.robot_icon);
                break;
            case 2:
                imageView.setImageResource(R.drawable.chipmunk_icon);
                break;
            case 3:
                imageView.setImageResource(R.drawable.child_icon);
                break;
            case 4:
                imageView.setImageResource(R.drawable.old_man_icon);
                break;
            case 5:
                imageView.setImageResource(R.drawable.martian_icon);
                break;
            case 6:
                imageView.setImageResource(R.drawable.chorus_icon);
                break;
            case 7:
                imageView.setImageResource(R.drawable.bee_icon);
                break;
            case 8:
                imageView.setImageResource(R.drawable.foreigner_icon);
                break;
            case 9:
                imageView.setImageResource(R.drawable.nervous_icon);
                break;
            case 10:
                imageView.setImageResource(R.drawable.drunk_icon);
                break;
            case 11:
                imageView.setImageResource(R.drawable.valley_icon);
                break;
            case 12:
                imageView.setImageResource(R.drawable.church_icon);
                break;
            case 13:
                imageView.setImageResource(R.drawable.phone_icon);
                break;
            case 14:
                imageView.setImageResource(R.drawable.underwater_icon);
                break;
            case 15:
                imageView.setImageResource(R.drawable.twisted_tongue);
                break;
            case 16:
                imageView.setImageResource(R.drawable.duck);
                break;
            case 17:
                imageView.setImageResource(R.drawable.creepy_movie_icon);
                break;
            case 18:
                imageView.setImageResource(R.drawable.devil_icon);
                break;
            case 19:
                imageView.setImageResource(R.drawable.big_robot);
                break;
            case 20:
                imageView.setImageResource(R.drawable.small_robot);
                break;
            case 21:
                imageView.setImageResource(R.drawable.alien_icon);
                break;
            case 22:
                imageView.setImageResource(R.drawable.giant_icon);
                break;
            case 23:
                imageView.setImageResource(R.drawable.fan_icon);
                break;
            case 24:
                imageView.setImageResource(R.drawable.big_alien);
                break;
            case 25:
                imageView.setImageResource(R.drawable.hoarse_icon);
                break;
            case 26:
                imageView.setImageResource(R.drawable.chorus_icon_2);
                break;
            case 27:
                imageView.setImageResource(R.drawable.woman_icon);
                break;
            case 28:
                imageView.setImageResource(R.drawable.helium_icon);
                break;
            case 29:
                imageView.setImageResource(R.drawable.hexafluoride_icon);
                break;
            case 30:
                imageView.setImageResource(R.drawable.monster_icon);
                break;
            case 31:
                imageView.setImageResource(R.drawable.alien_icon);
                break;
            case 32:
                imageView.setImageResource(R.drawable.chorus_icon_3);
                break;
            case 33:
                imageView.setImageResource(R.drawable.chorus_icon_4);
                break;
            case 34:
                imageView.setImageResource(R.drawable.chorus_icon_5);
                break;
            case 35:
                imageView.setImageResource(R.drawable.chorus_icon_6);
                break;
            case 36:
                imageView.setImageResource(R.drawable.tunnel_icon);
                break;
            case 37:
                imageView.setImageResource(R.drawable.battery_low_icon);
                break;
            case 38:
                imageView.setImageResource(R.drawable.accelerate_icon);
                break;
            case 39:
                imageView.setImageResource(R.drawable.effects_icon_39);
                break;
            case 40:
                imageView.setImageResource(R.drawable.effects_icon_40);
                break;
            case 41:
                imageView.setImageResource(R.drawable.effects_icon_41);
                break;
            case 42:
                imageView.setImageResource(R.drawable.effects_icon_42);
                break;
            case 43:
                imageView.setImageResource(R.drawable.effects_icon_43);
                break;
            case 44:
                imageView.setImageResource(R.drawable.effects_icon_44);
                break;
            case 45:
                imageView.setImageResource(R.drawable.effects_icon_45);
                break;
            case 46:
                imageView.setImageResource(R.drawable.effects_icon_46);
                break;
            case 47:
                imageView.setImageResource(R.drawable.effects_icon_47);
                break;
        }
    }

    /**
     * Clears the list, adds one entry per string in R.array.effects with id equal to its index,
     * then appends eight combinations whose names join two entries with a newline and a plus sign.
     * With 48 names the first combination (indexes 1 and 2) gets id 48 and the last one here (5
     * and 2) gets 55, as setDoubleEffectIcons expects. The array needs at least 39 entries or
     * index 38 throws ArrayIndexOutOfBoundsException.
     */
    private void buildSingleEffects() {
        final String[] effectNames = activity.getResources().getStringArray(R.array.effects);
        effects.clear();

        for (int i = 0;i < effectNames.length; i++)
            effects.add(new EffectItem(effectNames[i], -1, i));

        effects.add(new EffectItem(effectNames[1] + "\n+" + effectNames[2], -2, effects.size()));
        effects.add(new EffectItem(effectNames[1] + "\n+" + effectNames[9], -2, effects.size()));
        effects.add(new EffectItem(effectNames[1] + "\n+" + effectNames[10], -2, effects.size()));
        effects.add(new EffectItem(effectNames[1] + "\n+" + effectNames[15], -2, effects.size()));
        effects.add(new EffectItem(effectNames[1] + "\n+" + effectNames[16], -2, effects.size()));
        effects.add(new EffectItem(effectNames[1] + "\n+" + effectNames[37], -2, effects.size()));
        effects.add(new EffectItem(effectNames[1] + "\n+" + effectNames[38], -2, effects.size()));

        effects.add(new EffectItem(effectNames[5] + "\n+" + effectNames[2], -2, effects.size()));
    }

    /**
     * Picks both icons for a combination id; the cases follow the order in which
     * buildSingleEffects and initEffects append combinations, so ids 48 to 62 line up with the
     * list only when the effects array has exactly 48 names. Any other id leaves both images
     * unchanged.
     */
    private synchronized void setDoubleEffectIcons(ImageView icon1, ImageView icon2, int effectId) {
        switch (effectId) {
            case 48:
                icon1.setImageResource(R.drawable.robot_icon);
                icon2.setImageResource(R.drawable.chipmunk_icon);
                break;
            case 49:
                icon1.setImageResource(R.drawable.robot_icon);
                icon2.setImageResource(R.drawable.nervous_icon);
                break;
            case 50:
                icon1.setImageResource(R.drawable.robot_icon);
                icon2.setImageResource(R.drawable.drunk_icon);
                break;
            case 51:
                icon1.setImageResource(R.drawable.robot_icon);
                icon2.setImageResource(R.drawable.twisted_tongue);
                break;

            case 52:
                icon1.setImageResource(R.drawable.robot_icon);
                icon2.setImageResource(R.drawable.duck);
                break;

            case 53:
                icon1.setImageResource(R.drawable.robot_icon);
                icon2.setImageResource(R.drawable.battery_low_icon);
                break;

            case 54:
                icon1.setImageResource(R.drawable.robot_icon);
                icon2.setImageResource(R.drawable.accelerate_icon);
                break;

            case 55:
                icon1.setImageResource(R.drawable.martian_icon);
                icon2.setImageResource(R.drawable.chipmunk_icon);
                break;

            case 56:
                icon1.setImageResource(R.drawable.martian_icon);
                icon2.setImageResource(R.drawable.nervous_icon);
                break;

            case 57:
                icon1.setImageResource(R.drawable.martian_icon);
                icon2.setImageResource(R.drawable.drunk_icon);
                break;

            case 58:
                icon1.setImageResource(R.drawable.martian_icon);
                icon2.setImageResource(R.drawable.twisted_tongue);
                break;

            case 59:
                icon1.setImageResource(R.drawable.martian_icon);
                icon2.setImageResource(R.drawable.duck);
                break;

            case 60:
                icon1.setImageResource(R.drawable.martian_icon);
                icon2.setImageResource(R.drawable.battery_low_icon);
                break;

            case 61:
                icon1.setImageResource(R.drawable.martian_icon);
                icon2.setImageResource(R.drawable.accelerate_icon);
                break;

            case 62:
                icon1.setImageResource(R.drawable.twisted_tongue);
                icon2.setImageResource(R.drawable.duck);
                break;
        }
    }

    /**
     * Returns early while the user drags a seek bar or when the id and progress match what is
     * stored, so repeated identical reports cause no rebinding. Otherwise it stores the new state
     * and rebinds only the first row with that id; the row that played before is not refreshed
     * here. Example: (5, 30) after (5, 30) returns, while (5, 31) rebinds row 5.
     */
    public void updatePlayback(int id, int progress) {
        if (dragging)
            return;
        if (playingEffectId == id && playingProgress == progress)
            return;
        playingEffectId = id;
        playingProgress = progress;
        for (int i = 0; i < effects.size(); i++)
            if (effects.get(i).id == id) {
                notifyItemChanged(i);
                break;
            }
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type -1 gets the single layout; any other value, including -2, gets the double
        // layout.
        if (effects.get(position).type == -1)
            return VIEW_TYPE_EFFECT;
        else
            return VIEW_TYPE_DOUBLE_EFFECT;
    }

    /**
     * Fills a row from its item and the adapter's playback state. Listeners are recreated on every
     * bind so they capture this item rather than one the recycled holder showed earlier.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectItem item = effects.get(position);

        if (holder.getItemViewType() == VIEW_TYPE_EFFECT) {
            EffectViewHolder vh = (EffectViewHolder)holder;
            // Shows the id before the name, so id 3 named Robot reads "3.Robot".
            vh.nameView.setText(item.id + "." + item.name);
            vh.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends only the id; the button has no separate stop call even while it shows
                    // the stop icon.
                    activity.onEffectSelected(item.id);
                }
            });
            // Playing row: the seek bar takes the name's place and starts at the stored progress.
            if (playingEffectId == item.id) {
                vh.playButton.setImageResource(R.drawable.stop_icon);
                vh.seekBar.setVisibility(View.VISIBLE);
                vh.nameView.setVisibility(View.INVISIBLE);
                vh.seekBar.setProgress(playingProgress);
                // Installed only when a playing row is bound; a holder rebound as idle keeps its
                // old listener, which is why onFinalProgress checks the id again.
                vh.seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                    @Override
                    public void onFinalProgress(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                        // Releases the lock set in onProgressChanged so updatePlayback accepts
                        // reports again.
                        dragging = false;
                        // Seeks only if this item is still the playing one, so a stale listener on
                        // a recycled or stopped row sends nothing.
                        if (playingEffectId == item.id)
                            activity.onPlayProgress(item.id, progress);
                    }

                    @Override
                    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                        // The fromUser check keeps programmatic setProgress calls from setting the
                        // lock.
                        if (fromUser)
                            dragging = true;
                    }
                });
            } else {
                // Idle row: play icon, name shown, seek bar hidden and reset to 0 so a recycled
                // holder shows no stale progress.
                vh.saveButton.setVisibility(View.VISIBLE);
                vh.playButton.setImageResource(R.drawable.play_icon);
                vh.seekBar.setVisibility(View.INVISIBLE);
                vh.nameView.setVisibility(View.VISIBLE);
                vh.seekBar.setProgress(0);
            }
            vh.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving is keyed by id alone, whether or not this effect is playing.
                    activity.startSave(item.id);
                }
            });
            // Set on every bind because recycled holders keep their previous image.
            setEffectIcon(vh.iconView, item.id);
        } else {
            // Mirrors the single-effect branch step by step, differing only in the two-icon holder
            // and setDoubleEffectIcons.
            DoubleEffectViewHolder vh = (DoubleEffectViewHolder)holder;
            vh.nameView.setText(item.id + "." + item.name);
            vh.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onEffectSelected(item.id);
                }
            });
            if (playingEffectId == item.id) {
                vh.playButton.setImageResource(R.drawable.stop_icon);
                vh.seekBar.setVisibility(View.VISIBLE);
                vh.nameView.setVisibility(View.INVISIBLE);
                vh.seekBar.setProgress(playingProgress);
                // Same drag lock and playing-id guard as the single-effect listener, sharing the
                // one dragging flag.
                vh.seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                    @Override
                    public void onFinalProgress(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                        dragging = false;
                        if (playingEffectId == item.id)
                            activity.onPlayProgress(item.id, progress);
                    }

                    @Override
                    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                        if (fromUser)
                            dragging = true;
                    }
                });
            } else {
                // Reset for an idle double row, same as the single branch.
                vh.saveButton.setVisibility(View.VISIBLE);
                vh.playButton.setImageResource(R.drawable.play_icon);
                vh.seekBar.setVisibility(View.INVISIBLE);
                vh.nameView.setVisibility(View.VISIBLE);
                vh.seekBar.setProgress(0);
            }
            vh.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.startSave(item.id);
                }
            });
            // Combination ids select both icons at once.
            setDoubleEffectIcons(vh.iconView1, vh.iconView2, item.id);
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; every holder
     * shares clickListener.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EFFECT) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.effect_item, parent, false);
            return new EffectAdapter.EffectViewHolder(itemView, clickListener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.effect_double_item, parent, false);
            return new EffectAdapter.DoubleEffectViewHolder(itemView, clickListener);
        }
    }

    /**
     * Rebuilds the whole list: buildSingleEffects clears it and adds singles plus eight
     * combinations, then seven more follow here, fifteen combinations in all. The resource array
     * is read a second time for the names. It returns true and calls no notify method itself.
     */
    public boolean initEffects() {
        buildSingleEffects();

        final String[] effectNames = activity.getResources().getStringArray(R.array.effects);
        // Ids keep counting from effects.size(), so with 48 names this entry gets 56, matching its
        // case in setDoubleEffectIcons.
        effects.add(new EffectItem(effectNames[5] + "\n+" + effectNames[9], -2, effects.size()));
        effects.add(new EffectItem(effectNames[5] + "\n+" + effectNames[10], -2, effects.size()));
        effects.add(new EffectItem(effectNames[5] + "\n+" + effectNames[15], -2, effects.size()));
        effects.add(new EffectItem(effectNames[5] + "\n+" + effectNames[16], -2, effects.size()));
        effects.add(new EffectItem(effectNames[5] + "\n+" + effectNames[37], -2, effects.size()));
        effects.add(new EffectItem(effectNames[5] + "\n+" + effectNames[38], -2, effects.size()));

        // With 48 names this last entry gets id 62, the highest case in setDoubleEffectIcons.
        effects.add(new EffectItem(effectNames[15] + "\n+" + effectNames[16], -2, effects.size()));

        return true;
    }

    /**
     * Linear search by id; returns null when no entry has that id, for example -1 while nothing is
     * playing.
     */
    public String getEffectName(int effectId) {
        for (EffectItem item : effects)
            if (item.id == effectId)
                return item.name;
        return null;
    }

    public int getPlayingEffectId() {
        return playingEffectId;
    }

    /**
     * Clears the activity reference that the button listeners and initEffects dereference.
     */
    public void releaseActivity() {
        activity = null;
    }

    /**
     * Marks an effect as playing from 0 without notifying any row, so the change shows only on a
     * later rebind. startPlayback(7) followed by updatePlayback(7, 0) returns early because both
     * values already match.
     */
    public void startPlayback(int effectId) {
        playingEffectId = effectId;
        playingProgress = 0;
    }
}
