package com.valletro.aphrodite.ui.audiotrackcenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.Voice;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.DateUtils;
import com.valletro.aphrodite.common.utils.TimeFormatter;
import com.valletro.aphrodite.common.utils.URLUtils;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.ui.user.BaseAudioTrackV2Adapter;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;

/**
 * 广场适配器
 *
 */
@KotlinMetadata(d1 = {"\08\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\0\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J(\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\fH\u0016J\b\u0010\u0010\u001a\u00020\fH\u0016J\b\u0010\u0011\u001a\u00020\fH\u0016J\b\u0010\u0012\u001a\u00020\fH\u0016J\b\u0010\u0013\u001a\u00020\fH\u0016J\u0012\u0010\u0014\u001a\u00020\u00152\b\u0010\r\u001a\u0004\u0018\u00010\u000eH\u0002\u00a8\u0006\u0016"}, d2 = {"Lcom/valletro/aphrodite/ui/audiotrackcenter/AudioTrackSquareAdapter;", "Lcom/valletro/aphrodite/ui/user/BaseAudioTrackV2Adapter;", "ctx", "Landroidx/activity/ComponentActivity;", "rv", "Landroidx/recyclerview/widget/RecyclerView;", "(Landroidx/activity/ComponentActivity;Landroidx/recyclerview/widget/RecyclerView;)V", "convertChild", "", "holder", "Lcom/chad/library/adapter/base/viewholder/BaseViewHolder;", "itemType", "", "item", "Lcom/aphrodite/model/pb/Voice$VoiceTrackDetail;", "position", "getMultiAudioTrackLayoutRes", "getPictureTextLayoutRes", "getSimpleAudioTrackLayoutRes", "getTextLayoutRes", "isFollowed", "", "app_heyyhiRelease"}, mv = {1, 1, 16})
public final class AudioTrackSquareAdapter extends BaseAudioTrackV2Adapter {
    
    public AudioTrackSquareAdapter(ComponentActivity ctx, RecyclerView rv) {
        super(ctx, rv, "\u52a8\u6001\u5e7f\u573a");
        addChildClickViewIds(com.valletro.heyyhi.R.id.avatarSdv, com.valletro.aphrodite.R.id.likeTv,
                com.valletro.aphrodite.R.id.likeAnimView, com.valletro.aphrodite.R.id.attentionTv,
                com.valletro.aphrodite.R.id.reportTv, com.valletro.aphrodite.R.id.deleteTv,
                com.valletro.aphrodite.R.id.commentTv, com.valletro.aphrodite.R.id.commentIconIv);
    }
    
    @Override
    public final void convertChild(BaseViewHolder holder, Voice.VoiceTrackDetail item) {
        TextView attentionTv = (TextView) holder.getView(com.valletro.aphrodite.R.id.attentionTv);
        // 自己的动态或已关注时隐藏关注按钮
        boolean hideAttention;
        if (!isItemFromCurrentUser(item)) {
            Voice.VoiceTrackStatus followStatus;
            if (item != null && (followStatus = item.getVoiceTrackStatus()) != null) {
                hideAttention = followStatus.getIsFollowed();
            } else {
                hideAttention = true;
            }
        } else {
            hideAttention = true;
        }
        attentionTv.setVisibility(hideAttention ? View.INVISIBLE : View.VISIBLE);
        TextView timestampTv = (TextView) holder.getView(com.valletro.aphrodite.R.id.timestampTv);
        Voice.VoiceTrackInfo trackInfo = item.getVoiceTrackInfo();
        if (trackInfo != null) {
            timestampTv.setVisibility(View.VISIBLE);
            String timeSpan = TimeFormatter.getFriendlyTimeSpanByNow(trackInfo.getCreateTime());
            timestampTv.setText(getCtx().getString(com.valletro.aphrodite.R.string.app_audio_track_publish_timestamp, timeSpan));
        } else {
            timestampTv.setVisibility(View.GONE);
            timestampTv.setText("");
        }
        Voice.VoiceTrackInfo locationTrackInfo = item.getVoiceTrackInfo();
        if (locationTrackInfo != null) {
            Voice.LocationInfo locationInfo = locationTrackInfo.getLocationInfo();
            if (locationInfo != null) {
                if (locationInfo.hasCityName() && !TextUtils.isEmpty(locationInfo.getCityName())) {
                    holder.setText(com.valletro.aphrodite.R.id.locationTv, locationInfo.getCityName());
                    ((TextView) holder.getView(com.valletro.aphrodite.R.id.locationTv)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) holder.getView(com.valletro.aphrodite.R.id.locationTv)).setVisibility(View.GONE);
                }
            }
        }
        User.UserInfo userInfo = item.getUserInfo();
        if (userInfo != null) {
            AvatarView avatarView = (AvatarView) holder.getView(com.valletro.heyyhi.R.id.avatarSdv);
            String avatarUrl = URLUtils.getResizeImageUrl(userInfo.getAvatar(), 150, 150);
            avatarView.setImageURI(avatarUrl);
            holder.setText(com.valletro.heyyhi.R.id.nicknameTv, userInfo.getNickname());
            TextView userAgeTv = (TextView) holder.getView(com.valletro.aphrodite.R.id.userAgeTv);
            String birthday = userInfo.getBirthday();
            if (birthday != null && birthday.length() > 0) {
                userAgeTv.setText(String.valueOf(DateUtils.getAge(DateUtils.parseDate(birthday))));
            } else {
                // 生日缺失时默认显示 18
                userAgeTv.setText("18");
            }
            userAgeTv.setSelected(userInfo.getGender() == 2);
            long uid = userInfo.getUid();
            UserManager userManager = UserManager.getInstance();
            boolean isSelf = uid == userManager.getCurrentUserId();
            holder.setVisible(com.valletro.aphrodite.R.id.reportTv, !isSelf);
            holder.setVisible(com.valletro.aphrodite.R.id.deleteTv, isSelf);
        }
        TextView likeTv = (TextView) holder.getView(com.valletro.aphrodite.R.id.likeTv);
        LottieAnimationView likeAnimView = (LottieAnimationView) holder.getView(com.valletro.aphrodite.R.id.likeAnimView);
        Voice.VoiceTrackInfo countInfo = item.getVoiceTrackInfo();
        if (countInfo != null) {
            likeTv.setText(likeCountString(countInfo.hasGreatCnt() && countInfo.getGreatCnt() > 0L
                    ? countInfo.getGreatCnt() : 0L));
            holder.setText(com.valletro.aphrodite.R.id.commentTv,
                    cmtCountString(countInfo.hasCommentCnt() && countInfo.getCommentCnt() > 0L
                    ? countInfo.getCommentCnt() : 0L));
        }
        Voice.VoiceTrackStatus trackStatus = item.getVoiceTrackStatus();
        if (trackStatus != null) {
            boolean isGreat = false;
            if (trackStatus.hasIsGreat()) {
                isGreat = trackStatus.getIsGreat();
            }
            likeTv.setSelected(isGreat);
            likeAnimView.cancelAnimation();
            likeAnimView.setProgress(isGreat ? 1.0F : 0.0F);
        }
    }
    
    @Override
    public final int getSimpleAudioTrackLayoutRes() {
        return com.valletro.aphrodite.R.layout.item_audio_track_square;
    }
    
    @Override
    public final int getMultiAudioTrackLayoutRes() {
        return com.valletro.aphrodite.R.layout.item_audio_track_square;
    }
    
    @Override
    public final int getPictureTextLayoutRes() {
        return com.valletro.aphrodite.R.layout.item_audio_track_square_picture;
    }
    
    @Override
    public final int getTextLayoutRes() {
        return com.valletro.aphrodite.R.layout.item_audio_track_square_text;
    }
}
