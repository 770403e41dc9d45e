/*
 * Binds recommended skill providers into home-page cards: an avatar with rounded top corners,
 * nickname, skill title, a price labelled by billing mode, location, served count, and either a
 * voice-intro block or a location block. It also tracks which card's voice intro is playing.
 * playingPosition holds that card's adapter position, and the three playing fields hold its play
 * icon, Lottie animation and wave view. This lets convert restore the playing look when the card
 * is rebound, and lets stopAudioAnim return those views to idle. The play button is registered as
 * a child click view.
 */
package com.valletro.aphrodite.ui.home;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Feed.AnchorRecommendItem;
import com.aphrodite.model.pb.Skill.SkillUserItem;
import com.aphrodite.model.pb.User.SpeechAudio;
import com.aphrodite.model.pb.User.SpeechIntro;
import com.aphrodite.model.pb.User.UserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.utils.FrescoUtils;
import com.valletro.aphrodite.common.utils.MemberUtils;
import com.valletro.aphrodite.event.AppEventTrack;
import com.xiaomi.gamecenter.sdk.ImageLoader;
import com.xiaomi.gamecenter.sdk.NumberFormatKt;

import java.util.Map;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;

/**
 * @类描述：首页推荐列表的适配器
 * <p>
 **/
public final class HomeRecommendAdapter extends BaseQuickAdapter<AnchorRecommendItem, BaseViewHolder> {
    /**
     * -1 means no card is playing; convert compares it with holder.getLayoutPosition().
     */
    int playingPosition = -1;
    /** 正在播放语音的条目，分别是播放图标、动画和波纹 */
    LottieAnimationView playingAnimLav;
    /**
     * Play icon of the card currently playing; null until a playing card is bound.
     */
    ImageView playingIconIv;
    /** 波纹 */
    SimpleDraweeView playingDraweeView;

    public HomeRecommendAdapter() {
        super(R.layout.item_home_recommend, null);
        addChildClickViewIds(R.id.iv_voice_play);
    }

    @Override
    public final BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // This runs once per new holder, so the rounded avatar hierarchy is built once instead of
        // on every bind.
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);

        SimpleDraweeView sdvAvatar = holder.getView(com.valletro.heyyhi.R.id.sdv_avatar);
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(parent.getResources());
        // Arguments are top-left, top-right, bottom-right and bottom-left, giving 30px rounding on
        // the top corners and square bottom corners.
        hierarchyBuilder.setRoundingParams(RoundingParams.fromCornersRadii(30.0f, 30.0f, 0.0f, 0.0f));
        sdvAvatar.setHierarchy(hierarchyBuilder.build());

        return holder;
    }

    @Override
    public final void convert(BaseViewHolder holder, AnchorRecommendItem item) {
        SkillUserItem skillItem;
        UserInfo userInfo;
        String price;
        View rootView = holder.getView(R.id.cl_root);
        Folme.a(new View[]{rootView}).a().a(0).a(rootView, new AnimConfig[0]);
        View itemView = holder.itemView;
        Context context = itemView.getContext();

        skillItem = item.getBizItems();
        // Every path through the body ends in return, so it runs at most once; a null skill item
        // skips binding.
        while (skillItem != null) {
            ((TextView) holder.getView(R.id.tv_skill)).setText(skillItem.getProjectTitle());

            userInfo = skillItem.getUser();
            if (userInfo == null) {
                // A null user stops binding before any user field is set.
                return;
            }

            ((TextView) holder.getView(com.valletro.heyyhi.R.id.tv_nickname)).setText(userInfo.getNickname());
            ImageLoader.loadImage((SimpleDraweeView) holder.getView(com.valletro.heyyhi.R.id.sdv_avatar), userInfo.getAvatar(), false, 390);
            // price
            price = MemberUtils.formatPrice(skillItem.getPrice() * 1.0 / 100);
            Constant.UserSkillMode mode = skillItem.getMode();
            // A null mode, and any mode other than hour or half hour, uses the per-round price
            // string.
            if (mode == null) {
                ((TextView) holder.getView(R.id.tv_skill_price)).setText(context.getString(R.string.order_price_round, price));
            } else {
                switch (mode) {
                    case USM_HOUR:
                        ((TextView) holder.getView(R.id.tv_skill_price)).setText(context.getString(R.string.order_price_hour, price));
                        break;
                    case USM_HALF_HOUR:
                        ((TextView) holder.getView(R.id.tv_skill_price)).setText(context.getString(R.string.order_price_half_hour, price));
                        break;
                    default:
                        ((TextView) holder.getView(R.id.tv_skill_price)).setText(context.getString(R.string.order_price_round, price));
                        break;
                }
            }
            ImageView playIv = holder.getView(R.id.iv_voice_play);
            LottieAnimationView playAnim = holder.getView(R.id.lav_voice_anim);

            TextView locationTv = holder.getView(R.id.tv_location);
            TextView serviceNumTv = holder.getView(R.id.tv_skill_serve_times);
            locationTv.setText(
                    TextUtils.isEmpty(userInfo.getAddress()) ? context.getString(R.string.location_empty) : userInfo.getAddress()
            );
            serviceNumTv.setText(
                    context.getString(R.string.home_service_number_str, NumberFormatKt.formatNumber(skillItem.getRoundQuantity(), false, null, 3))
            );

            Group voiceGroup = holder.getView(R.id.group_voice);
            Group locationGroup = holder.getView(R.id.group_location);
            SimpleDraweeView voiceWaveView = holder.getView(R.id.sdv_voice_wave);

            // Only the first speech intro is used. The voice block shows only when its audited
            // status is 1; otherwise the location block shows, as it does when there are no
            // intros.
            if (!userInfo.getSpeechIntroList().isEmpty()) {
                SpeechIntro speechIntro = userInfo.getSpeechIntroList().get(0);

                if (speechIntro.getAuditedStatus() != 1) {
                    voiceGroup.setVisibility(View.GONE);
                    locationGroup.setVisibility(View.VISIBLE);
                } else {
                    voiceGroup.setVisibility(View.VISIBLE);
                    locationGroup.setVisibility(View.GONE);

                    SpeechAudio speechAudio = speechIntro.getSpeechAudio();
                    // Duration stays 0 when there is no audio, and integer division by 1000
                    // truncates, so 12500 is shown as 12.
                    long duration = 0;
                    if (speechAudio != null) {
                        duration = speechAudio.getDuration();
                    }
                    // 时长
                    TextView durationTv = holder.getView(R.id.tv_voice_duration);
                    durationTv.setText(holder.itemView.getContext().getString(R.string.duration_format, String.valueOf(duration / 1000)));

                    // The wave animation is loaded through Fresco from a res-scheme URI built from
                    // a numeric resource id.
                    FrescoUtils.loadUri(voiceWaveView, new Uri.Builder().scheme("res").path("2131232324").build(), false);

                    // Bound views are matched by layout position, not by holder. The views
                    // recorded earlier are stopped first, while the position is kept, and then
                    // this holder's views are recorded and started, because the recycled holder
                    // may differ from the one that began playback.
                    if (playingPosition == holder.getLayoutPosition()) {
                        stopAudioAnim(false);

                        playingAnimLav = playAnim;
                        playingIconIv = playIv;
                        playingDraweeView = voiceWaveView;

                        playingIconIv.setImageResource(R.drawable.ic_home_recommend_pause);
                        playingAnimLav.playAnimation();
                        FrescoUtils.startAnimation(playingDraweeView);
                    } else {
                        // A non-playing card is reset to idle so that a recycled holder that
                        // showed playback does not keep animating.
                        playIv.setImageResource(R.drawable.ic_home_recommend_play);
                        playAnim.pauseAnimation();
                        playAnim.setFrame(0);
                        FrescoUtils.stopAnimation(voiceWaveView);
                    }
                    // An exposure event with this element name is sent on each bind of a card
                    // whose voice intro has passed audit.
                    Map<String, String> params = new ArrayMap<>();
                    params.put("element_name", "声音曝光");
                    AppEventTrack.getInstance().trackExpose("5.49.1.1.682", params);
                }
            } else {
                voiceGroup.setVisibility(View.GONE);
                locationGroup.setVisibility(View.VISIBLE);
                // Unlike the audited path, this path also re-enables the play icon.
                playIv.setImageResource(R.drawable.ic_home_recommend_play);
                playIv.setEnabled(true);
                playAnim.pauseAnimation();
                playAnim.setFrame(0);
                FrescoUtils.stopAnimation(voiceWaveView);
            }
            return;
        }
    }

    // 参数未被使用，总是重置播放位置
    public static void stopAudioAnimAndReset(HomeRecommendAdapter adapter, boolean resetPosition, int mask) {
        // This stops the recorded playing views and clears playingPosition, so the next bind shows
        // every card idle.
        adapter.stopAudioAnim(true);
    }

    /**
     * Each view field is null-checked because nothing may have played yet. convert passes false to
     * keep the position while it swaps in the rebound holder's views.
     */
    private void stopAudioAnim(boolean resetPosition) {
        if (playingIconIv != null) {
            playingIconIv.setImageResource(R.drawable.ic_home_recommend_play);
            playingIconIv.setEnabled(true);
        }
        if (playingAnimLav != null) {
            playingAnimLav.pauseAnimation();
            playingAnimLav.setFrame(0);
        }
        if (playingDraweeView != null) {
            FrescoUtils.stopAnimation(playingDraweeView);
        }
        if (resetPosition) {
            playingPosition = -1;
        }
    }
}
