/*
 * Shows one horn marquee message at a time. enqueue fills the name, text, icon and colours from a
 * TrumpetMarqueeMessage, slides the wrapper in from the right edge, and starts the marquee
 * flipping when that slide ends. The marquee's listener calls slideOut, which after a delay moves
 * the wrapper off to the left, hides the view, clears pack and reports onPlayEnd. pack acts as the
 * busy flag, and views come from onFinishInflate, which must run before enqueue.
 */
package com.valletro.aphrodite.gift.component.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.common.data.model.marquee.MarqueeMessage;
import com.valletro.aphrodite.common.data.model.marquee.TrumpetMarqueeMessage;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.utils.DensityUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.widget.MarqueeView;
import com.valletro.aphrodite.gift.R;
import com.valletro.aphrodite.gift.component.AnimationPack;
import com.valletro.aphrodite.gift.component.GiftAnimType;
import com.xiaomi.gamecenter.sdk.AnimationPlayListener;
import com.xiaomi.gamecenter.sdk.AnimationPlayer;
import androidx.core.content.ContextCompat;

/**
 * 包含进场动画的View, 为喇叭
 */
public class HornPlayer extends RelativeLayout implements AnimationPlayer {

  /**
   * Delay in milliseconds before the slide-out moves; with its 800 ms run the wrapper is gone 2100
   * ms after slideOut is called.
   */
  static final Long START_DELAY = 1300L;
  private TextView userNameView;
  private SimpleDraweeView iconView;
  private ImageView hornIcon;
  private LinearLayout wrapperLayout;
  MarqueeView marqueeView;
  /**
   * Set while a message is shown; only the slide-out end listener clears it.
   */
  AnimationPack pack;
  //通知的出现动画
  AnimatorSet slideInAnimators;
  //通知的消失动画
  AnimatorSet slideOutAnimators;

  public HornPlayer(Context context) {
    this(context, null);
  }

  public HornPlayer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HornPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs,
        defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    marqueeView = getRootView().findViewById(R.id.tvMarquee);
    wrapperLayout = getRootView().findViewById(R.id.rlWrapper);
    hornIcon = getRootView().findViewById(R.id.ivHorn);
    iconView = getRootView().findViewById(R.id.sdIcon);
    userNameView = getRootView().findViewById(R.id.tvUserName);
  }

  @Override
  public final boolean enqueue(AnimationPack pack) {
    // Returns false only when a message is already showing. Any other pack is claimed and
    // animated, even one without a TrumpetMarqueeMessage, which only logs and leaves the previous
    // texts in place.
    if (this.pack != null) {
      //正在播放
      return false;
    }
    this.pack = pack;
    MarqueeMessage msg = pack.marqueeMessage;
    if (msg instanceof TrumpetMarqueeMessage) {
      TrumpetMarqueeMessage horn = (TrumpetMarqueeMessage) msg;
      // Nickname newlines become spaces and a colon is appended.
      userNameView.setText(msg.getUser().getNickname().replaceAll("\n", " ") + ":");
      marqueeView.setText(horn.getContent());
      // Horn type number 1 gets the region background, region icon and color_10669A text; every
      // other number gets the all-room variants and color_9A4410.
      if (horn.getHornTye().getNumber() == 1) {
        wrapperLayout.setBackgroundResource(R.drawable.horn_region_bg);
        userNameView.setTextColor(ContextCompat
            .getColor(getContext(), R.color.color_10669A));
        hornIcon.setImageResource(R.drawable.room_trumpet_region);
      } else {
        wrapperLayout.setBackgroundResource(R.drawable.horn_all_bg);
        hornIcon.setImageResource(R.drawable.room_trumpet_all);
        userNameView.setTextColor(ContextCompat
            .getColor(getContext(), R.color.color_9A4410));
      }
      if (!TextUtils.isEmpty(horn.getIconUrl())) {
        iconView.setImageURI(horn.getIconUrl());
        iconView.setVisibility(VISIBLE);
      } else {
        iconView.setVisibility(GONE);
      }
      // Clicks open the message's room only when room info exists. Otherwise the wrapper listener
      // is cleared and the marquee gets a no-op, so an earlier message's handler cannot fire.
      if (msg.getRoomInfo() != null) {
        wrapperLayout.setOnClickListener(v -> enterRoom(msg, v));
        marqueeView.setOnClickListener((MarqueeView.OnClickListener) v -> enterRoom(msg, v));
      } else {
        wrapperLayout.setOnClickListener(null);
        marqueeView.setOnClickListener((MarqueeView.OnClickListener) v -> { });
      }
    } else {
      LogInfo.log("TrumpetMarqueeMessage is null");
    }
    this.setVisibility(VISIBLE);
    ObjectAnimator objAniSlideIn = ObjectAnimator
        .ofFloat(wrapperLayout, "translationX", DensityUtil.getScreenWidth(), 0f);
    slideInAnimators = new AnimatorSet();
    slideInAnimators.playTogether(objAniSlideIn);
    slideInAnimators.setDuration(800);
    slideInAnimators.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        slideInAnimators.removeListener(this);
        // Flipping begins only after the wrapper has arrived.
        marqueeView.startFlipping();
      }
    });
    // This marquee listener is the only trigger for slideOut, and slideOut is the only path that
    // ends playback.
    marqueeView.setListener(this::slideOut);
    slideInAnimators.start();
    if (this.pack != null && playListener != null) {
      playListener.onPlayUpdate(this.pack, null);
    }
    return true;
  }

  //房间跳转
  private static void enterRoom(MarqueeMessage msg, View view) {
    Router.openRoomWithMessages("/room/enterRoom", msg.getRoomInfo().getRoomId(), null, null, 0, -1);
  }

  private static void enterRoom(MarqueeMessage msg, MarqueeView view) {
    Router.openRoomWithMessages("/room/enterRoom", msg.getRoomInfo().getRoomId(), null, null, 0, -1);
  }

  @Override
  public final boolean isQueued(AnimationPack animationDataPack) {
    // Accepts only packs whose animType is SVGA.
    return animationDataPack.animType == GiftAnimType.SVGA;
  }

  @Override
  public final void release() {
    if (slideOutAnimators != null) {
      slideOutAnimators.removeAllListeners();
      slideOutAnimators.cancel();
    }
    if (slideInAnimators != null) {
      slideInAnimators.removeAllListeners();
      slideInAnimators.cancel();
    }
  }

  AnimationPlayListener playListener;

  @Override
  public void setPlayListener(AnimationPlayListener playListener) {
    this.playListener = playListener;
  }

  /**
   * Keeps the side margins, places the wrapper view_dimen_100 above top, and sets the bottom
   * margin to 0.
   */
  public void setTopMargin(int top) {
    RelativeLayout.LayoutParams params = (LayoutParams) wrapperLayout.getLayoutParams();
    params.setMargins(params.leftMargin, top - getResources().getDimensionPixelOffset(R.dimen.view_dimen_100), params.rightMargin, 0);
    wrapperLayout.setLayoutParams(params);
  }

  /**
   * Builds a fresh slide-out set on each call: after START_DELAY it moves the wrapper one screen
   * width left over 800 ms, whatever duration is passed. When the slide ends, the listener clears
   * the marquee text, hides the view and cancels both sets. It nulls pack before onPlayEnd, so the
   * listener may enqueue the next message at once.
   */
  private void slideOut(long duration) {
    ObjectAnimator objAni = ObjectAnimator
        .ofFloat(wrapperLayout, "translationX", 0f, -DensityUtil.getScreenWidth());
    objAni.setDuration(800);
    slideOutAnimators = new AnimatorSet();
    slideOutAnimators.playTogether(objAni);
    slideOutAnimators.setStartDelay(START_DELAY);
    slideOutAnimators.setDuration(800);
    slideOutAnimators.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        slideOutAnimators.removeListener(this);
        marqueeView.setText("");
        HornPlayer.this.setVisibility(GONE);
        slideOutAnimators.cancel();
        slideInAnimators.cancel();
        AnimationPack pack = HornPlayer.this.pack;
        HornPlayer.this.pack = null;
        if (pack != null && playListener != null) {
          playListener.onPlayEnd(pack, null);
        }
      }
    });
    slideOutAnimators.start();
  }


}
