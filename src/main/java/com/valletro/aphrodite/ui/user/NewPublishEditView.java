/*
 * Lets the user attach pictures, a voice clip, or both, and passes each user action to a
 * PublishEditListener. The state lives in selectedPictures, subtitle and voiceDuration. setData
 * replaces all three, and refreshViews shows the picture grid while subtitle is null and the voice
 * panel otherwise. The inner adapter reads selectedPictures directly, so deleting a cell changes
 * the caller's list and redraws the whole view. A private AphPlayer plays the clip locally when no
 * pictures are chosen, and its callbacks drive the state icon, the Lottie animation and the
 * seconds label.
 */
package com.valletro.aphrodite.ui.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.audiotrack.SubtitleBean;
import com.valletro.aphrodite.common.player.AphPlayer;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.qingmei2.rximagepicker.entity.Result;

import java.util.ArrayList;

public class NewPublishEditView extends FrameLayout {

    private LinearLayout pictureContainer;
    private RecyclerView pictureRecycler;
    private MPictureAdapter pictureAdapter;
    private LinearLayout addVoiceLayout;
    private FrameLayout voiceLayout;
    private LinearLayout addPicLayout;
    private SimpleDraweeView voiceCoverView;
    private TextView addPicText;
    private LinearLayout voicePlayLayout;
    private ImageView voicePreviewView;
    SiLottieAnimationView voiceStateAnim;
    private TextView voiceDurationText;
    private ImageView voiceStateIcon;
    private ImageView closeVoiceView;

    /**
     * Shared with the adapter and handed to the listener by reference; null is treated like an
     * empty list, so the grid then shows only the add cell.
     */
    private ArrayList<Result> selectedPictures;
    /**
     * Non-null means a voice clip is attached; this one check switches refreshViews between the
     * picture grid and the voice panel.
     */
    private SubtitleBean subtitle;
    /**
     * Milliseconds, as the divisions by 1000 show; for example 4200 becomes ceil(4.2) = 5 and is
     * shown as "5s".
     */
    private long voiceDuration;

    AphPlayer player = new AphPlayer();

    /**
     * May stay null, and every click handler checks it before calling.
     */
    private PublishEditListener listener;

    public NewPublishEditView(Context context) {
        this(context, null);
    }

    public NewPublishEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPublishEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both full constructors inflate the layout, so the children exist whichever constructor
        // builds the view.
        initViews();
    }

    public NewPublishEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates the layout into this FrameLayout itself, so the findViewById calls below search
        // the new children.
        inflate(getContext(), R.layout.view_newpublish_edit, this);
        pictureContainer = findViewById(R.id.ll_picture);
        pictureRecycler = findViewById(R.id.rcv_picture);
        pictureAdapter = new MPictureAdapter();
        pictureRecycler.setAdapter(pictureAdapter);
        // Three columns, so two pictures plus the add cell fill the first row.
        pictureRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        addVoiceLayout = findViewById(R.id.ll_add_voice);
        addVoiceLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onVoiceAdd();
            }
        });
        voiceLayout = findViewById(R.id.fl_voice);
        addPicLayout = findViewById(R.id.ll_add_pic);
        addPicLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPictureAdd(selectedPictures);
            }
        });
        voiceCoverView = findViewById(R.id.sdv_voice_cover);
        voiceCoverView.setOnClickListener(v -> {
            // Preview needs at least one picture as well as a clip; otherwise the tap does
            // nothing.
            if (listener != null && subtitle != null && selectedPictures != null && selectedPictures.size() > 0) {
                listener.onVoicePreview(selectedPictures, subtitle);
            }
        });
        addPicText = findViewById(R.id.tv_add_pic);
        addPicText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPictureAdd(selectedPictures);
            }
        });
        voicePlayLayout = findViewById(R.id.ll_voice_play);
        // With pictures, the tap goes to the listener's preview; without them, it toggles local
        // playback of subtitle.getFilePath(). Without a subtitle nothing happens.
        voicePlayLayout.setOnClickListener(v -> {
            if (listener != null && subtitle != null) {
                if (selectedPictures != null && selectedPictures.size() > 0) {
                    listener.onVoicePreview(selectedPictures, subtitle);
                } else {
                    if (player.isPlaying()) {
                        player.stop();
                    } else {
                        player.play(subtitle.getFilePath());
                    }
                }
            }
        });

        voiceDurationText = findViewById(R.id.tv_voice_duration);
        voiceStateIcon = findViewById(R.id.iv_voice_state);
        voicePreviewView = findViewById(R.id.iv_voice_preview);
        voicePreviewView.setOnClickListener(v -> {
            if (listener != null && subtitle != null && selectedPictures != null && selectedPictures.size() > 0) {
                listener.onVoicePreview(selectedPictures, subtitle);
            }
        });

        voiceStateAnim = findViewById(R.id.sav_voice_state);
        closeVoiceView = findViewById(R.id.iv_close_voice);
        closeVoiceView.setOnClickListener(v -> {
            // The voice state is cleared before refreshViews, so the refresh switches back to the
            // picture grid.
            subtitle = null;
            voiceDuration = 0L;
            refreshViews();
            stopVoice();
            if (listener != null) {
                listener.onVoiceClosed();
            }
        });

        initPlayer();
    }

    private void initPlayer() {
        player.setLooping(false);
        player.setListener(new AphPlayer.Listener() {
            @Override
            public final void onStart(AphPlayer player, String dataSource) {
                // The label restarts at zero and onProgress then counts it up.
                voiceStateIcon.setImageResource(R.drawable.icon_newpublish_state_playing);
                voiceStateAnim.playAnimation();
                voiceDurationText.setText(0 + "S");
            }

            @Override
            public final void onPause(AphPlayer player, String dataSource) {
                voiceStateIcon.setImageResource(R.drawable.icon_newpublish_state_ready);
                voiceStateAnim.pauseAnimation();
            }

            @Override
            public final void onComplete(AphPlayer player, String dataSource) {
                voiceStateIcon.setImageResource(R.drawable.icon_newpublish_state_ready);
                voiceStateAnim.pauseAnimation();
                // Shows the full length again, for example 12300 ms gives ceil(12.3) = 13, shown
                // as "13s".
                voiceDurationText.setText((int) Math.ceil(voiceDuration * 1.0f / 1000) + "s");
            }

            @Override
            public final void onProgress(AphPlayer player, String dataSource, int currentPosition) {
                // Only updates while playing, so a progress event outside playback leaves the
                // total shown by onStop or onComplete. A position of 2500 shows "3s".
                if (player.isPlaying()) {
                    voiceDurationText.setText((int) Math.ceil(currentPosition * 1.0f / 1000) + "s");
                }
            }

            @Override
            public final void onStop(AphPlayer player, String dataSource) {
                voiceStateIcon.setImageResource(R.drawable.icon_newpublish_state_ready);
                voiceStateAnim.pauseAnimation();
                voiceDurationText.setText((int) Math.ceil(voiceDuration * 1.0f / 1000) + "s");
            }

            @Override
            public final void onError(AphPlayer player, String dataSource) {
                // Both error callbacks show a toast and return the panel to the ready state with
                // the full duration.
                ToastUtils.showToast("播放异常");
                voiceStateIcon.setImageResource(R.drawable.icon_newpublish_state_ready);
                voiceStateAnim.pauseAnimation();
                voiceDurationText.setText((int) Math.ceil(voiceDuration * 1.0f / 1000) + "s");
            }

            @Override
            public final void onPlayError(AphPlayer player, Throwable throwable) {
                ToastUtils.showToast("播放异常");
                voiceStateIcon.setImageResource(R.drawable.icon_newpublish_state_ready);
                voiceStateAnim.pauseAnimation();
                voiceDurationText.setText((int) Math.ceil(voiceDuration * 1.0f / 1000) + "s");
            }

            @Override
            public final void onLoading(AphPlayer player, String dataSource) {
            }
        });
    }

    /**
     * Keeps the caller's list reference rather than a copy of it, then redraws; a null subtitle
     * brings back the picture grid.
     */
    public final void setData(ArrayList<Result> pictures, SubtitleBean subtitle, long duration) {
        this.selectedPictures = pictures;
        this.subtitle = subtitle;
        this.voiceDuration = duration;
        refreshViews();
    }

    private void refreshViews() {
        // The grid is redrawn on every refresh, because its cells depend on selectedPictures even
        // while it is hidden.
        pictureAdapter.notifyDataSetChanged();
        if (subtitle == null) {
            pictureContainer.setVisibility(VISIBLE);
            voiceLayout.setVisibility(GONE);
            // The animation is paused whenever the voice panel is hidden.
            voiceStateAnim.pauseAnimation();
        } else {
            pictureContainer.setVisibility(GONE);
            voiceLayout.setVisibility(VISIBLE);
            updateVoiceState();
        }
    }

    public void setDataListener(PublishEditListener listener) {
        this.listener = listener;
    }

    /**
     * Stops only during playback, so it can be called at any time.
     */
    public final void stopVoice() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * With pictures, the add-picture block gives way to a text link, the first picture becomes the
     * cover with a preview button, and the state icon is hidden because taps go to preview.
     * Without pictures, the icon shows and taps play the clip locally. The icon and animation then
     * follow the player's current state, so a refresh during playback still shows playing.
     */
    private void updateVoiceState() {
        if (selectedPictures != null && selectedPictures.size() != 0) {
            addPicLayout.setVisibility(GONE);
            addPicText.setVisibility(VISIBLE);
            voiceCoverView.setVisibility(VISIBLE);
            voicePreviewView.setVisibility(VISIBLE);
            voiceCoverView.setImageURI(selectedPictures.get(0).getUri());
            voiceStateAnim.pauseAnimation();
            voiceStateIcon.setVisibility(GONE);
        } else {
            addPicLayout.setVisibility(VISIBLE);
            addPicText.setVisibility(GONE);
            voiceCoverView.setVisibility(GONE);
            voicePreviewView.setVisibility(GONE);
            voiceStateIcon.setVisibility(VISIBLE);
        }
        if (player.isPlaying()) {
            voiceStateIcon.setImageResource(R.drawable.icon_newpublish_state_playing);
            voiceStateAnim.playAnimation();
        } else {
            voiceStateIcon.setImageResource(R.drawable.icon_newpublish_state_ready);
            voiceStateAnim.pauseAnimation();
            // The full duration is written only when idle; during playback onProgress owns the
            // label.
            voiceDurationText.setText((int) Math.ceil(voiceDuration * 1.0f / 1000) + "s");
        }
    }

    public interface PublishEditListener {
        void onVoiceAdd();

        /**
         * Receives the current list, which may be null.
         */
        void onPictureAdd(ArrayList<Result> result);

        void onPictureRemoved();

        void onVoiceClosed();

        void onPictureClick(ArrayList<Result> results);

        void onVoicePreview(ArrayList<Result> results, SubtitleBean subtitle);
    }

    /**
     * View type 1 is a picture cell with a delete button, and type 2 is the add cell.
     */
    final class MPictureAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new com.valletro.aphrodite.ui.user.NewPublishEditView.MPictureAdapter.Viewholder1(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_newpublish_picture_1, parent, false));
            } else {
                return new com.valletro.aphrodite.ui.user.NewPublishEditView.MPictureAdapter.Viewholder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_newpublish_picture_2, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof com.valletro.aphrodite.ui.user.NewPublishEditView.MPictureAdapter.Viewholder1) {
                Viewholder1 viewholder = (Viewholder1) holder;
                // Binds straight from the shared list, so the index must match what getItemCount
                // reported.
                viewholder.pictureView.setImageURI(selectedPictures.get(position).getUri());
                viewholder.pictureView.setOnClickListener(v -> {
                    if (listener != null) {
                        PublishEditListener currentListener = listener;
                        selectedPictures.get(position);
                        // The listener gets the whole list, not the tapped index.
                        currentListener.onPictureClick(selectedPictures);
                    }
                });
                viewholder.deleteView.setOnClickListener(v -> {
                    // Removes from the shared list, so the caller's list shrinks too; refreshViews
                    // then rebinds the grid and the voice-panel cover.
                    selectedPictures.remove(position);
                    if (listener != null) {
                        listener.onPictureRemoved();
                    }
                    refreshViews();
                });
            } else {
                // The add cell opens the picker with the current list, just like the add-picture
                // buttons.
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onPictureAdd(selectedPictures);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null or empty list leaves only the add cell.
            if (selectedPictures == null || selectedPictures.size() == 0) {
                return 2;
            } else if (selectedPictures.size() >= 9) {
                return 1;
            } else {
                // Otherwise the last slot is the add cell; with 4 pictures the count is 5 and
                // position 4 gets type 2.
                if (position == getItemCount() - 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public int getItemCount() {
            // Null gives 1, an empty list gives 0 + 1 = 1, and 12 pictures are capped at 9 cells.
            if (selectedPictures == null) {
                return 1;
            } else {
                if (selectedPictures.size() >= 9) {
                    return 9;
                } else {
                    return selectedPictures.size() + 1;
                }
            }
        }

        class Viewholder1 extends RecyclerView.ViewHolder {

            SimpleDraweeView pictureView;
            ImageView deleteView;

            public Viewholder1(View itemView) {
                super(itemView);
                pictureView = itemView.findViewById(R.id.sdv);
                // Its ID comes from a different R class than the picture view.
                deleteView = itemView.findViewById(com.valletro.heyyhi.R.id.iv_close);
            }
        }


        /**
         * The add cell needs no child references, because the whole item view takes the click.
         */
        class Viewholder2 extends RecyclerView.ViewHolder {
            public Viewholder2(View itemView) {
                super(itemView);
            }
        }

    }

}
