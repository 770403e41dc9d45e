/*
 * Renders the header of a voice-track detail page: the publisher's avatar, name and age, a follow
 * button, the post's time, city and text, its audio player or picture grid, and its like and
 * comment counts. The constructor inflates the layout and wires click handlers that read the
 * trackDetail field at click time. setData replaces that field and redraws. setActivity binds the
 * activity's AudioTrackCenterViewModel and observes its like and follow results, which write
 * updated copies back into trackDetail so later clicks see the new state. Picture-grid image views
 * are tagged with numbers and kept in a map for the image viewer; they are registered on setData
 * and on attach, and dropped on detach.
 */
package com.valletro.aphrodite.ui.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Topic;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.Voice;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.AphHashtagRule;
import com.valletro.aphrodite.common.utils.DateUtils;
import com.valletro.aphrodite.common.utils.StringUtils;
import com.valletro.aphrodite.common.utils.TimeFormatter;
import com.valletro.aphrodite.common.utils.URLUtils;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.NineGridLayout;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;
import com.valletro.aphrodite.common.widget.autolink.ExpandAutoLinkTextView;
import com.valletro.aphrodite.common.widget.autolink.ModeHashTag;
import com.valletro.aphrodite.common.widget.textmatcher.style.HashtagStyle;
import com.valletro.aphrodite.ui.audiotrackcenter.AudioTrackCenterViewModel;
import com.valletro.aphrodite.ui.topic.TopicListActivity;
import com.valletro.aphrodite.utils.AudioTrackImageViewerKt;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioTrackDetailHeadView extends ConstraintLayout {

    /**
     * Host used to open the topic list and the image viewer and to own the observers. It is null
     * until setActivity runs, and the hashtag click does nothing while it is null.
     */
    private FragmentActivity activity;

    /**
     * The track being shown. Every click handler reads it when tapped, and the like and follow
     * observers replace it with rebuilt copies.
     */
    private Voice.VoiceTrackDetail trackDetail;
    /**
     * Null until setActivity runs, so follow and like clicks are ignored before then.
     */
    private AudioTrackCenterViewModel viewModel;

    /**
     * Created on the first play click that has a non-empty audio URL, and reused after that.
     */
    AudioTrackPlayViewController playController;

    private ConstraintLayout contentContainer;
    private TextView unknownView;
    private AvatarView avatarView;
    private TextView attentionView;
    private TextView nicknameView;
    private TextView ageView;
    private TextView timestampView;
    private ExpandAutoLinkTextView descView;
    private NineGridLayout nineGridLayout;
    AudioTrackPlayLayout playLayout;
    private TextView locationView;
    private TextView likeView;
    private TextView commentView;
    private ImageView commentIconView;

    private SiLottieAnimationView likeAnimView;
    private TextView commentCountView;

    private AphHashtagRule aphHashtagRule;

    /**
     * Only grows, so every tag handed out by registerNineGridImageTags is new, even across
     * repeated registrations.
     */
    private long imageTagCounter = 0;
    /**
     * Maps each tag to the grid image view carrying it. It is passed to the image viewer on item
     * click and pruned in onDetachedFromWindow.
     */
    private Map<Long, ImageView> imageViewsByTag = new HashMap<>();

    public AudioTrackDetailHeadView(Context context) {
        this(context, null);
    }

    public AudioTrackDetailHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioTrackDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All findViewById calls below depend on this inflate having run first. Some ids come from
        // com.valletro.heyyhi.R, so that layout must define them under that package's ids.
        inflate(getContext(), R.layout.view_audiotrackdetailheadview, this);
        commentCountView = findViewById(R.id.tv_allcoumment_count);
        aphHashtagRule = new AphHashtagRule(null,
                new HashtagStyle(Integer.valueOf(ContextCompat.getColor(getContext(), R.color.color_8C6BFE)), false, false, null));
        avatarView = findViewById(com.valletro.heyyhi.R.id.avatarSdv);
        attentionView = findViewById(R.id.attentionTv);
        nicknameView = findViewById(com.valletro.heyyhi.R.id.nicknameTv);
        ageView = findViewById(R.id.userAgeTv);
        timestampView = findViewById(R.id.timestampTv);
        descView = findViewById(R.id.audioTrackDescTv);
        playLayout = findViewById(R.id.audioTrackPlayLayout);
        nineGridLayout = findViewById(R.id.audioTrackNineGridLayout);
        locationView = findViewById(R.id.locationTv);
        likeAnimView = findViewById(R.id.likeAnimView);
        likeView = findViewById(R.id.likeTv);
        commentView = findViewById(R.id.commentTv);
        commentIconView = findViewById(R.id.commentIconIv);
        contentContainer = findViewById(R.id.contentContainer);
        unknownView = findViewById(R.id.unknownTv);
        // Starts in the stopped state; only the play click changes it after this.
        playLayout.setPlaying(false);

        // Avatar and nickname share one listener that opens the publisher's profile by uid.
        OnClickListener userClickListener = v -> {
            if (null != trackDetail) {
                Router.openUserProfileDefault("/account/userProfile", trackDetail.getUserInfo().getUid(), getContext());
            }
        };
        avatarView.setOnClickListener(userClickListener);
        nicknameView.setOnClickListener(userClickListener);
        attentionView.setOnClickListener(v -> {
            if (null != viewModel && null != trackDetail) {
                User.UserInfo userInfo = trackDetail.getUserInfo();
                if (null == userInfo) {
                    return;
                }
                // A missing uid is folded into -1, so the single check below covers both an absent
                // uid and an explicit -1.
                long uid = !userInfo.hasUid() ? -1L : userInfo.getUid();
                if (uid == -1L) {
                    return;
                }
                viewModel.follow(uid, 0, 2);
            }
        });
        OnClickListener likeClickListener = v -> {
            if (null != viewModel && null != trackDetail) {
                Voice.VoiceTrackInfo trackInfo = trackDetail.getVoiceTrackInfo();
                if (null == trackInfo) {
                    return;
                }
                String trackId = trackInfo.getTrackId();
                boolean isLiked = trackDetail.getVoiceTrackStatus() != null && trackDetail.getVoiceTrackStatus().getIsGreat();
                // The second argument matches the type field the like observer reads, where 0
                // means liked. An already-liked track sends 1 and an unliked one sends 0, so each
                // tap toggles the state.
                if (isLiked) {
                    viewModel.like(trackId, 1, 0);
                } else {
                    viewModel.like(trackId, 0, 0);
                }
            }
        };
        likeAnimView.setOnClickListener(likeClickListener);
        likeView.setOnClickListener(likeClickListener);
        // Opens the topic whose name matches the tapped hashtag.
        descView.setOnAutoLinkClickListener(item -> {
            final String originalText = item.getOriginalText();
            if(TextUtils.isEmpty(originalText)) return;
            // Every '#' is removed, so '#music#' becomes 'music' before it is compared with topic
            // names.
            final String hashtag = originalText.replace("#", "");
            if (TextUtils.isEmpty(hashtag)) return;
            if (trackDetail == null) return;
            if (trackDetail.getTopicInfoList() == null) return;
            List<Topic.TopicInfo> topicList = trackDetail.getTopicInfoList();
            int topicPos = -1;
            // The first topic with an equal name wins. With no match, topicPos stays -1 and the
            // tap is ignored.
            for (int i = 0; i < topicList.size(); i++) {
                Topic.TopicInfo topicInfo = topicList.get(i);
                if (topicInfo.hasName() && hashtag.equals(topicInfo.getName())) {
                    topicPos = i;
                    break;
                }
            }
            if (topicPos == -1) return;
            if(activity == null) return;
            Topic.TopicInfo topicInfo = topicList.get(topicPos);
            TopicListActivity.start(activity, topicInfo.getId(), hashtag);
        });
        playLayout.setOnClickListener(v -> {
            if (null == trackDetail) {
                return;
            }
            Voice.VoiceTrackInfo trackInfo = trackDetail.getVoiceTrackInfo();
            if (null == trackInfo) {
                return;
            }
            String audioUrl = trackInfo.getTrackAudioUrl();
            if (TextUtils.isEmpty(audioUrl)) {
                return;
            }
            if (playController == null) {
                playController = new AudioTrackPlayViewController(getContext());
            }
            // If the controller reports it is playing, playback stops and the layout shows
            // stopped; otherwise the layout shows playing and playback starts.
            if (playController.checkCurrentPlaying(0)) {
                playController.stop();
                playLayout.setPlaying(false);
            } else {
                playLayout.setPlaying(true);
                playController.setSubtitle(trackInfo.getTrackText());
                // Type 2 tracks have several backgrounds, passed together with the track duration;
                // other types use one background URL.
                if (trackDetail.getType() == 2) {
                    playController.setBgPics(trackInfo.getBackgroundUrlListList(), trackInfo.getTrackDuration());
                } else {
                    playController.setBgPic(trackInfo.getBackgroundUrl());
                }
                playController.play(playLayout.getPlayContainer(), audioUrl, 0);
            }
        });
    }

    /**
     * Must be called before like and follow taps have any effect. ViewModelProviders.of(activity)
     * gives the instance scoped to that activity, and both observers live for the activity's
     * lifecycle.
     */
    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
        viewModel = ViewModelProviders.of(activity).get(AudioTrackCenterViewModel.class);
        viewModel.init();
        viewModel.getLikeResult().observe(activity, likeResp -> {
            // On failure the server message is shown, or a fixed fallback text when none came
            // back.
            if (!likeResp.success || null == likeResp.data) {
                ToastUtils.showToast(null != likeResp.message ? likeResp.message : "请求失败");
                return;
            }
            Voice.LikeVoiceTrackRsp likeVoiceTrackRsp = likeResp.data;
            if (null != trackDetail && null != trackDetail.getVoiceTrackInfo()) {
                Voice.VoiceTrackInfo trackInfo = trackDetail.getVoiceTrackInfo();
                // Only a response for the track on screen changes this header. Responses for other
                // tracks still reach the event bus below.
                if (trackInfo.hasTrackId() && trackInfo.getTrackId().equals(likeVoiceTrackRsp.getTrackId())) {
                    viewModel.markTrackChanged(likeVoiceTrackRsp.getTrackId());
                    // Type 0 in the response means the track is now liked. The count comes from
                    // the response rather than being adjusted locally.
                    boolean isLiked = likeVoiceTrackRsp.getType() == 0;
                    long likeCount = likeVoiceTrackRsp.getLikeCnt();
                    if (trackDetail.getVoiceTrackStatus() != null) {
                        // The proto is immutable, so the liked flag and count go into a rebuilt
                        // copy. The next like tap reads this copy to choose like or unlike.
                        trackDetail = trackDetail.toBuilder()
                                .setVoiceTrackStatus(trackDetail.getVoiceTrackStatus().toBuilder().setIsGreat(isLiked).build())
                                .setVoiceTrackInfo(trackInfo.toBuilder()
                                        .setGreatCnt(likeCount).build())
                                .build();
                    }
                    if (null != likeView) {
                        likeView.setText(formatLikeCount(likeCount));
                        likeView.setSelected(isLiked);
                    }
                    if (null != likeAnimView) {
                        if (isLiked) {
                            // Posting the shared runnable lets a later unlike cancel a start that
                            // has not run yet, by removing this same instance.
                            likeAnimView.post(likeAnimRunnable);
                        } else {
                            // Unlike stops any running animation, drops a pending start and resets
                            // to the first frame.
                            likeAnimView.cancelAnimation();
                            likeAnimView.removeCallbacks(likeAnimRunnable);
                            likeAnimView.setProgress(0);
                        }
                    }
                }
            }
            // Every successful response, matched or not, is broadcast to listeners on this key.
            LiveEventBus.get("audioTrackAttentionLikeStateChanged").post(likeVoiceTrackRsp);
        });
        viewModel.getFollowResult().observe(activity, followResp -> {
            if (!followResp.success || null == followResp.data) {
                ToastUtils.showToast(null != followResp.message ? followResp.message : "请求失败");
                return;
            } else {
                if (null != attentionView) {
                    // Once the follow succeeds, the follow button is hidden.
                    attentionView.setVisibility(GONE);
                }
                // A follow result can arrive before setData, so trackDetail may still be null
                // here.
                if (null != trackDetail && trackDetail.getVoiceTrackStatus() != null) {
                    // Marking the publisher as followed makes needAttention false for this copy,
                    // so redrawing from it keeps the button hidden.
                    trackDetail = trackDetail.toBuilder()
                            .setVoiceTrackStatus(trackDetail.getVoiceTrackStatus().toBuilder().setIsFollowed(true).build())
                            .build();
                }
                ToastUtils.showToast(R.string.follow_succeed);
            }
        });
    }

    /**
     * Kept as one instance so removeCallbacks can cancel exactly what was posted.
     */
    private Runnable likeAnimRunnable = this::playLikeAnimation;

    private void playLikeAnimation() {
        // Reads the field when the runnable runs and skips if the view is missing.
        SiLottieAnimationView animView = likeAnimView;
        if (null != animView) {
            animView.playAnimation();
        }
    }

    /**
     * Null, or a type other than 1 to 4, shows only the unknown placeholder. Types 1 and 2 get the
     * audio player, with 2 flagged for multiple backgrounds; 3 gets the picture grid; 4 gets
     * neither.
     */
    public void setData(Voice.VoiceTrackDetail trackDetail) {
        this.trackDetail = trackDetail;
        if (null == trackDetail) {
            setContentVisible(false);
            return;
        }
        int type = this.trackDetail.getType();
        if (type != 1
                && type != 2
                && type != 3
                && type != 4) {
            setContentVisible(false);
            return;
        }

        setContentVisible(true);
        // The follow button shows only on someone else's track whose publisher is not yet
        // followed.
        attentionView.setVisibility(isOwner(trackDetail) ? View.GONE : (needAttention(trackDetail) ? View.VISIBLE : View.GONE));
        if (trackDetail.getVoiceTrackInfo() == null) {
            timestampView.setVisibility(View.GONE);
            timestampView.setText("");
        } else {
            Voice.VoiceTrackInfo trackInfo = trackDetail.getVoiceTrackInfo();
            timestampView.setVisibility(View.VISIBLE);
            // Timestamp, like count, city, description and media are set only when track info is
            // present.
            String timestamp = TimeFormatter.formatTime(trackInfo.getCreateTime());
            timestampView.setText(getContext().getString(R.string.app_audio_track_publish_timestamp, timestamp));
            // A missing count is shown as 0, which formatLikeCount turns into the fixed label.
            likeView.setText(formatLikeCount(trackInfo.hasGreatCnt() ? trackInfo.getGreatCnt() : 0));
            Voice.LocationInfo locationInfo = trackInfo.getLocationInfo();
            // The city shows only when present and non-empty. Otherwise it is hidden and cleared,
            // so text from an earlier track does not linger.
            if (trackInfo.hasLocationInfo() && null != locationInfo) {
                if (locationInfo.hasCityName() && !TextUtils.isEmpty(locationInfo.getCityName())) {
                    locationView.setVisibility(View.VISIBLE);
                    locationView.setText(locationInfo.getCityName());
                } else {
                    locationView.setVisibility(View.GONE);
                    locationView.setText("");
                }
            } else {
                locationView.setVisibility(View.GONE);
                locationView.setText("");
            }
            // Hashtag links are enabled before the text is set, so tags in the description become
            // clickable.
            descView.addAutoLinkMode(ModeHashTag.INSTANCE);
            if (trackInfo.hasTrackDesc() && !TextUtils.isEmpty(trackInfo.getTrackDesc())) {
                descView.setVisibility(VISIBLE);
                descView.setText(trackInfo.getTrackDesc());
            } else {
                descView.setVisibility(GONE);
                descView.setText("");
            }
            if (type == 1 || type == 2) {
                playLayout.setTrackInfo(trackInfo, type == 2);
                playLayout.setVisibility(View.VISIBLE);
                nineGridLayout.setVisibility(View.GONE);
            } else if (type == 3) {
                playLayout.setVisibility(View.GONE);
                nineGridLayout.setVisibility(View.VISIBLE);
                BaseAudioTrackV2Adapter.NineGridAdapter nineGridAdapter = new BaseAudioTrackV2Adapter.NineGridAdapter();
                // When the first picture carries both width and height, they size the grid's
                // single-picture layout.
                if (trackInfo.getPicturesCount() > 0 && trackInfo.getPictures(0) != null) {
                    Voice.VoiceTrackPicture voiceTrackPicture = trackInfo.getPictures(0);
                    if (voiceTrackPicture.hasWidth() && voiceTrackPicture.hasHeight()) {
                        nineGridLayout.updateSingleSize(voiceTrackPicture.getWidth(), voiceTrackPicture.getHeight());
                    }
                }
                nineGridAdapter.setList(trackInfo.getPicturesList());
                nineGridLayout.setAdapter(nineGridAdapter);
                // Runs after setAdapter so the newly created image views carry tags before a tap
                // can open the viewer.
                registerNineGridImageTags();
                nineGridLayout.setOnItemClickListener((parent, view, position) -> {
                    // The tag map lets the viewer locate the on-screen image views of the tapped
                    // grid.
                    AudioTrackImageViewerKt.startImageViewer(activity, parent, position, trackInfo.getPicturesList(), imageViewsByTag);
                });
            } else {
                playLayout.setVisibility(View.GONE);
                nineGridLayout.setVisibility(View.GONE);
            }
        }

        if (null != trackDetail.getUserInfo()) {
            User.UserInfo userInfo = trackDetail.getUserInfo();
            // The avatar is requested at 150 by 150 through URLUtils.appendThumbSize.
            avatarView.setImageURI(URLUtils.appendThumbSize(userInfo.getAvatar(), 150, 150));
            // Age shows 18 when the birthday is missing or empty; otherwise it is computed from
            // the parsed birthday.
            String age = "18";
            if (userInfo.getBirthday() != null && !TextUtils.isEmpty(userInfo.getBirthday())) {
                age = "" + DateUtils.getAge(DateUtils.parseDate(userInfo.getBirthday()));
            }
            ageView.setText(age);
            // Gender 2 puts the age badge into its selected state.
            ageView.setSelected(userInfo.getGender() == 2);
            nicknameView.setText(userInfo.getNickname());
        }
        if (trackDetail.getVoiceTrackStatus() != null) {
            Voice.VoiceTrackStatus voiceTrackStatus = trackDetail.getVoiceTrackStatus();
            // An unset flag counts as not liked.
            boolean isLiked = voiceTrackStatus.hasIsGreat() && voiceTrackStatus.getIsGreat();
            likeView.setSelected(isLiked);
            // Stops any animation and jumps to the last or first frame, showing the liked state
            // without replaying it.
            likeAnimView.cancelAnimation();
            likeAnimView.setProgress(isLiked ? 1 : 0);
        }
    }

    // True when the track was published by the current user.
    private static boolean isOwner(Voice.VoiceTrackDetail trackDetail) {
        if (trackDetail == null) {
            return false;
        }
        User.UserInfo userInfo = trackDetail.getUserInfo();
        return userInfo != null && userInfo.hasUid() && userInfo.getUid() != -1L
                && userInfo.getUid() == UserManager.getInstance().getCurrentUserId();
    }

    // True when the publisher is not followed yet.
    private static boolean needAttention(Voice.VoiceTrackDetail trackDetail) {
        return trackDetail != null && trackDetail.getVoiceTrackStatus() != null
                && !trackDetail.getVoiceTrackStatus().getIsFollowed();
    }

    /**
     * Swaps the listed content views against the unknown placeholder, one always visible when the
     * other is gone.
     */
    private void setContentVisible(boolean visible) {
        int contentVisibility = visible ? View.VISIBLE : View.GONE;
        int unknownVisibility = visible ? View.GONE : View.VISIBLE;
        unknownView.setVisibility(unknownVisibility);

        avatarView.setVisibility(contentVisibility);
        attentionView.setVisibility(contentVisibility);
        nicknameView.setVisibility(contentVisibility);
        ageView.setVisibility(contentVisibility);
        timestampView.setVisibility(contentVisibility);
        descView.setVisibility(contentVisibility);
        contentContainer.setVisibility(contentVisibility);

        locationView.setVisibility(contentVisibility);
        likeAnimView.setVisibility(contentVisibility);
        likeView.setVisibility(contentVisibility);
        commentView.setVisibility(contentVisibility);
        commentIconView.setVisibility(contentVisibility);
    }

    /**
     * Shows the count, formatted by StringUtils.formatWanCount, inside a fixed label. The view
     * becomes visible on the first call and stays visible.
     */
    public final void setCommentCount(long commentCount) {
        commentCountView.setVisibility(View.VISIBLE);
        commentCountView.setText("评论（" + StringUtils.formatWanCount(commentCount) + "）");
    }

    /**
     * Counts above zero go through formatWanCount. Zero or a negative count shows a fixed label
     * instead of a number.
     */
    private static String formatLikeCount(long count) {
        return count > 0 ? StringUtils.formatWanCount(count) : "点赞";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattached grid image views get fresh tags, because onDetachedFromWindow removed their
        // old ones from the map.
        registerNineGridImageTags();
    }

    // Tags each grid image view and keeps it by tag for the image viewer.
    private void registerNineGridImageTags() {
        // Each child is searched for its grid image view; children without one are skipped.
        for (int i = 0; i < nineGridLayout.getChildCount(); i++) {
            ImageView iv = nineGridLayout.getChildAt(i).findViewById(R.id.audioTrackNineGridIv);
            if (iv != null) {
                // Pre-increment makes the first tag 1.
                long tag = ++imageTagCounter;
                iv.setTag(tag);
                imageViewsByTag.put(tag, iv);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the map entries for the grid's current image views so the map stops holding
        // detached views; the tags on the views themselves stay set.
        if (nineGridLayout != null) {
            for (int i = 0; i < nineGridLayout.getChildCount(); i++) {
                ImageView iv = nineGridLayout.getChildAt(i).findViewById(R.id.audioTrackNineGridIv);
                if (iv != null && iv.getTag() != null) {
                    Long tag = (Long) iv.getTag();
                    if (tag != null) {
                        imageViewsByTag.remove(tag);
                    }
                }
            }
        }
    }
}
