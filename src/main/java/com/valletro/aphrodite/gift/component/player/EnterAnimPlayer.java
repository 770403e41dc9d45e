/*
 * Plays one entry announcement at a time: either a mount entry, which pairs a parsed SVGA
 * animation with a name card, or a plain entry, which shows a styled name bar. enqueue accepts a
 * pack only while no pack is held. It binds the user's text, builds an entrance animator set and a
 * slide-out set, then either starts them at once or hands off to loadSvga, which starts them when
 * parsing completes. Completion is tracked by svgaFinished and enterAnimFinished: a mount entry
 * ends only when both are set, a plain entry once its slide-out ends. hideAndReset frees the slot
 * and reports onPlayEnd to the listener given through setPlayListener.
 */
package com.valletro.aphrodite.gift.component.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aphrodite.model.pb.User;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.valletro.aphrodite.common.utils.DensityUtil;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.widget.draweetext.DraweeTextView;
import com.valletro.aphrodite.common.widget.rank.LevelTextHelper;
import com.valletro.aphrodite.common.widget.rank.LevelTextView1;
import com.valletro.aphrodite.gift.R;
import com.valletro.aphrodite.gift.component.AnimationPack;
import com.valletro.aphrodite.gift.component.AnimationRes;
import com.valletro.aphrodite.gift.component.GiftAnimType;
import com.valletro.upgrade.aphrodite.log.Logger;
import com.xiaomi.gamecenter.sdk.AnimationPlayListener;
import com.xiaomi.gamecenter.sdk.AnimationPlayer;
import com.xiaomi.gamecenter.sdk.abn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 包含两部分, SVGAImageView ,显示svga文件, 另一部分是一个进场动画的View, 统称为一个进场动画
 */
public class EnterAnimPlayer extends RelativeLayout implements AnimationPlayer {

  private SVGAImageView svgaView;
  private RelativeLayout contentLayout;
  private DraweeTextView userNameView;
  private RelativeLayout mountLayout;
  /**
   * Non-null while an entry is playing; enqueue refuses new packs until hideAndReset, a load
   * failure or a rejected pack sets it back to null.
   */
  AnimationPack pack;
  private ImageView lightView;
  private SVGAParser svgaParser;
  //动画是否全部完成
  boolean svgaFinished = false;
  /**
   * Set when the slide-out set ends. For mount packs both flags must be true, so whichever of the
   * slide-out listener or the SVGA callback fires last performs the reset.
   */
  boolean enterAnimFinished = false;
  AnimatorSet slideOutAnimators;
  private AnimatorSet enterAnimators;
  /**
   * Built only for effects type 1 with a user level above 90, so every use checks it for null.
   */
  private AnimatorSet lightAnimators;
  private LinearLayout contentWrapper;
  private RelativeLayout mountContentLayout;
  private TextView mountUserNameView;
  private LevelTextView1 mountLevelView;
  private TextView mountNameView;
  private SimpleDraweeView mountBgView;
  private SimpleDraweeView enterBgView;

  public EnterAnimPlayer(Context context) {
    this(context, null);
  }

  public EnterAnimPlayer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EnterAnimPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs,
        defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    mountLayout = getRootView().findViewById(R.id.rlMount);
    contentLayout = getRootView().findViewById(R.id.rlContent);
    svgaView = getRootView().findViewById(R.id.svgaImage);
    userNameView = getRootView().findViewById(R.id.tvUserName);
    lightView = getRootView().findViewById(R.id.ivLight);
    contentWrapper = getRootView().findViewById(R.id.llContent);
    mountContentLayout = getRootView().findViewById(R.id.rlMountContent);
    mountUserNameView = getRootView().findViewById(R.id.tvMountUserName);
    mountLevelView = getRootView().findViewById(R.id.mountLevelView);
    mountNameView = getRootView().findViewById(R.id.tvMountName);
    mountBgView = getRootView().findViewById(R.id.sdMountBg);
    enterBgView = getRootView().findViewById(R.id.sdEnterBg);
  }

  @Override
  public final boolean enqueue(AnimationPack pack) {
    if (this.pack != null) {
      //正在播放
      return false;
    }
    User.UserInfo userInfo = pack.userInfo;
    if (userInfo == null) {
      //userInfo为null
      return false;
    }
    // The slot is claimed before setup, so each later return false first clears pack again, as the
    // fallback branch and loadSvga do.
    this.pack = pack;
    // Flags left from the previous entry are cleared so a stale true cannot end this one early.
    svgaFinished = false;
    enterAnimFinished = false;
    if (pack.isMount()) {
      //座驾
      mountContentLayout.setVisibility(VISIBLE);
      contentLayout.setVisibility(GONE);
      // Newlines become spaces so the nickname stays on one line; a null nickname shows as empty
      // text.
      mountUserNameView.setText(userInfo.getNickname() != null ? userInfo.getNickname().replaceAll("\n", " ") : "");
      mountLevelView.setRank(userInfo.getLevel().getLevel());
      if (pack.isMount() && pack.enterEffect != null && pack.enterEffect.hasMountInfo()) {
        if (pack.enterEffect.getMountInfo().hasMountName()) {
          mountNameView.setText(pack.enterEffect.getMountInfo().getMountName());
        }
        if (pack.enterEffect.getMountInfo().hasMountBgUrl()) {
          mountBgView.setImageURI(pack.enterEffect.getMountInfo().getMountBgUrl());
        }
      }
      //进场动画
      mountContentLayout.setAlpha(0f);
      // The card starts transparent and view_dimen_20 below its resting place; the entrance set
      // fades it in and lifts it back to 0.
      mountContentLayout.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.view_dimen_20));
      mountContentLayout.setTranslationX(0f);

      enterAnimators = new AnimatorSet();
      slideOutAnimators = new AnimatorSet();
      ObjectAnimator alphaObj = ObjectAnimator
          .ofFloat(mountContentLayout, "alpha", 0f, 1f);
      alphaObj.setDuration(500);
      ObjectAnimator tranlateToutObj = ObjectAnimator
          .ofFloat(mountContentLayout, "translationY", getResources().getDimensionPixelOffset(R.dimen.view_dimen_20), 0f);
      alphaObj.setDuration(500);
      ObjectAnimator tranlateToutXObj = ObjectAnimator
          .ofFloat(mountContentLayout, "translationX", 0f, -DensityUtil.getScreenWidth());
      alphaObj.setDuration(500);
      enterAnimators.playTogether(alphaObj, tranlateToutObj);
      // Mount timing: the entrance runs 500 ms, and the slide-out waits 2500 ms, then moves the
      // card one screen width left over 500 ms, so the card is gone 3000 ms after both sets start.
      enterAnimators.setDuration(500);
      slideOutAnimators.playTogether(tranlateToutXObj);
      slideOutAnimators.setStartDelay(2500);
      slideOutAnimators.setDuration(500);
      // This listener and the SVGA callback share one check: a null pack resets at once, a mount
      // pack waits for both flags, and any other pack resets as soon as the slide-out ends. The
      // listener removes itself once it has fired.
      slideOutAnimators.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          enterAnimFinished = true;
          super.onAnimationEnd(animation);
          EnterAnimPlayer.this.slideOutAnimators.removeListener(this);
          if (EnterAnimPlayer.this.pack == null) {
            hideAndReset();
          } else {
            if (EnterAnimPlayer.this.pack.isMount()) {
              //svga完成才能结束
              if (svgaFinished && enterAnimFinished) {
                hideAndReset();
              }
            } else {
              if (enterAnimFinished) {
                hideAndReset();
              }
            }
          }
        }
      });
      // Nothing is started here; loadSvga starts both sets in its parse completion, so the card
      // and the SVGA begin together.
      return loadSvga(pack);
    } else if (pack.enterEffect != null && (!pack.enterEffect.hasEffectsType() || pack.enterEffect.getEffectsType() != 2)) {
      //进场动画
      mountContentLayout.setVisibility(GONE);
      contentLayout.setVisibility(VISIBLE);
      // The certificate type, or 0 when the user has none, goes to LevelTextHelper as its fourth
      // argument; the medal is empty without user nobility.
      int inDays = userInfo.hasMarkCertificate() ? userInfo.getMarkCertificate().getType() : 0;
      String nobilityMedal = userInfo.hasUserNobility() ? userInfo.getUserNobility().getNobilityInfo().getNobilityMedal() : "";
      userNameView.setText(LevelTextHelper.INSTANCE.getLevelString((userInfo.getNickname() != null ? userInfo.getNickname().replaceAll("\n", " ") : ""),
          userInfo.getLevel().getLevel(),
          userInfo.hasLiangNumber(),
          inDays,
          0,
          nobilityMedal,
          true
      ));
      contentLayout.setAlpha(0f);
      contentLayout.setTranslationY(getResources().getDimensionPixelOffset(R.dimen.view_dimen_86));
      contentLayout.setTranslationX(0f);
      enterAnimators = new AnimatorSet();
      slideOutAnimators = new AnimatorSet();
      ObjectAnimator alphaObj = ObjectAnimator
          .ofFloat(contentLayout, "alpha", 0f, 1f);
      alphaObj.setDuration(200);
      ObjectAnimator tranlateToutObj = ObjectAnimator
          .ofFloat(contentLayout, "translationY", getResources().getDimensionPixelOffset(R.dimen.view_dimen_86), 0f);
      alphaObj.setDuration(400);
      ObjectAnimator tranlateToutXObj = ObjectAnimator
          .ofFloat(contentLayout, "translationX", 0f, -DensityUtil.getScreenWidth());
      alphaObj.setDuration(400);
      enterAnimators.playTogether(alphaObj, tranlateToutObj);
      enterAnimators.setDuration(400);
      slideOutAnimators.playTogether(tranlateToutXObj);
      // Plain timing: the entrance runs 400 ms, and the slide-out waits 1600 ms and runs 400 ms,
      // so the bar is gone 2000 ms after start.
      slideOutAnimators.setStartDelay(1600);
      slideOutAnimators.setDuration(400);
      slideOutAnimators.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          enterAnimFinished = true;
          super.onAnimationEnd(animation);
          EnterAnimPlayer.this.slideOutAnimators.removeListener(this);
          if (EnterAnimPlayer.this.pack == null) {
            hideAndReset();
          } else {
            if (EnterAnimPlayer.this.pack.isMount()) {
              //svga完成才能结束
              if (svgaFinished && enterAnimFinished) {
                hideAndReset();
              }
            } else {
              if (enterAnimFinished) {
                hideAndReset();
              }
            }
          }
        }
      });

      // Type 1 uses a drawable chosen by user level; type 3 hides that drawable and shows a remote
      // background image instead. Other allowed types leave the background views as the previous
      // entry set them.
      if (pack.enterEffect.getEffectsType() == 1) {
        contentWrapper.setBackgroundResource(pack.isMount() ? R.drawable.icon_enter_animation_bg : finalUserLevelBgResource(pack.userInfo.getLevel().getLevel()));
        enterBgView.setVisibility(GONE);
        // Above level 90 a light sweep plays: it moves view_dimen_300 right while fading 0 to 0.6
        // to 0 over 600 ms, repeated twice more. After its 400 ms delay that is three passes,
        // ending about 2200 ms after start.
        if (pack.enterEffect.getUserLevel() > 90) {
          lightView.setVisibility(VISIBLE);
          lightAnimators = new AnimatorSet();
          ObjectAnimator objAni = ObjectAnimator
              .ofFloat(lightView, "translationX", 0f, getResources().getDimensionPixelOffset(R.dimen.view_dimen_300));
          ObjectAnimator objAni1 = ObjectAnimator
              .ofFloat(lightView, "alpha", 0f, 0.6f,
                  0f);
          objAni1.setDuration(600);
          objAni.setDuration(600);
          objAni1.setRepeatCount(2);
          objAni.setRepeatCount(2);
          lightAnimators.playTogether(objAni1, objAni);
          lightAnimators.setStartDelay(400);
        }
      } else if (pack.enterEffect.getEffectsType() == 3) {
        contentWrapper.setBackground(null);
        enterBgView.setVisibility(VISIBLE);
        enterBgView.setImageURI(pack.enterEffect.getEffectsInfo().getEffectsBgUrl());
      }
    } else {
      this.pack = null;
      return false;
    }
    // Only plain entries reach this point. The parser is dropped and the SVGA view emptied so no
    // earlier mount drawable shows, then every built set starts at once.
    svgaParser = null;
    svgaView.setImageDrawable(null);
    setVisibility(VISIBLE);
    enterAnimators.start();
    slideOutAnimators.start();
    if (lightAnimators != null) {
      lightAnimators.start();
    }
    // Reports the newly playing pack to the listener.
    if (this.pack != null && playListener != null) {
      playListener.onPlayUpdate(this.pack, null);
    }
    return true;
  }

  /**
   * Cancels every set and clears both flags and the drawable. pack is nulled before onPlayEnd, so
   * the listener can enqueue the next pack from inside that callback.
   */
  final void hideAndReset() {
    setVisibility(GONE);
    slideOutAnimators.cancel();
    enterAnimators.cancel();
    if (lightAnimators != null) {
      lightAnimators.cancel();
    }
    svgaFinished = false;
    enterAnimFinished = false;
    svgaView.setImageDrawable(null);
    AnimationPack pack = this.pack;
    this.pack = null;
    if (pack != null && playListener != null) {
      playListener.onPlayEnd(pack, null);
    }
  }

  /**
   * Maps levels to backgrounds in bands: 30–40, then 41–50 and so on up to 101–110. Anything else,
   * including levels below 30, falls through to the 110–120 drawable. Example: level 45 gives
   * icon_enter_bg_40_50, level 12 gives icon_enter_bg_110_120.
   */
  private int finalUserLevelBgResource(int userLevel) {
    if (30 <= userLevel && userLevel <= 40) {
      return R.drawable.icon_enter_bg_30_40;
    }
    if (41 <= userLevel && userLevel <= 50) {
      return R.drawable.icon_enter_bg_40_50;
    }
    if (51 <= userLevel && userLevel <= 60) {
      return R.drawable.icon_enter_bg_50_60;
    }
    if (61 <= userLevel && userLevel <= 70) {
      return R.drawable.icon_enter_bg_60_70;
    }
    if (71 <= userLevel && userLevel <= 80) {
      return R.drawable.icon_enter_bg_70_80;
    }
    if (81 <= userLevel && userLevel <= 90) {
      return R.drawable.icon_enter_bg_80_90;
    }
    if (91 <= userLevel && userLevel <= 100) {
      return R.drawable.icon_enter_bg_90_100;
    }
    if (101 <= userLevel && userLevel <= 110) {
      return R.drawable.icon_enter_bg_100_110;
    }
    return R.drawable.icon_enter_bg_110_120;
  }

  /**
   * Parses the pack's local SVGA file; on completion it shows the view and starts the card
   * animations built by enqueue. Returns false only when the pack has no resource. A missing file
   * or a parse error clears pack and reports onPlayStart, and still returns true.
   */
  private boolean loadSvga(AnimationPack pack) {
    AnimationRes frameRes = pack.res;
    if (frameRes == null) {
      this.pack = null;
      return false;
    }
    // The parser and its completion callback are created together and kept for later mount entries
    // until a plain entry sets svgaParser to null.
    if (svgaParser == null) {
      //资源解析器
      svgaParser = new SVGAParser(getContext());
      //动画循环次数
      svgaView.setLoops(1);
      svgaView.setCallback(new abn() {
        @Override
        public void a() {
          //动画播放完成后回调
          svgaFinished = true;
          // svgaFinished is set before this check, so a mount pack resets here only when the
          // slide-out has already ended.
          AnimationPack frameDataPack = EnterAnimPlayer.this.pack;
          if (frameDataPack == null) {
            hideAndReset();
          } else {
            if (frameDataPack.isMount()) {
              //svga完成才能结束
              if (svgaFinished && enterAnimFinished) {
                hideAndReset();
              }
            } else {
              if (enterAnimFinished) {
                hideAndReset();
              }
            }
          }
        }
      });
    }
    boolean error = false;
    try {
      //加载本地SVGA 资源
      File file = frameRes.file;
      svgaParser.a(new FileInputStream(file), file.getName(), new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
          // Visibility is set here and not in enqueue, so a mount entry stays hidden until its
          // file has parsed.
          setVisibility(VISIBLE);
          SVGADrawable drawable = new SVGADrawable(videoItem);
          //设置要播放的Drawable资源
          svgaView.setImageDrawable(drawable);
          //svga开始播放
          svgaView.a();

          LogInfo.log("mountLayout.height = " + mountLayout.getMeasuredHeight());
          // The name card shows only when the mount area's current measured height is at least
          // view_dimen_1110. Shorter layouts play the SVGA without the card, though the card
          // animators still run.
          if (mountLayout.getMeasuredHeight() >= getResources().getDimensionPixelOffset(R.dimen.view_dimen_1110)) {
            mountContentLayout.setVisibility(VISIBLE);
          } else {
            mountContentLayout.setVisibility(GONE);
          }

          // Null checks cover a parse that completes after the sets were never built.
          if (enterAnimators != null) {
            enterAnimators.start();
          }
          if (slideOutAnimators != null) {
            slideOutAnimators.start();
          }
          if (EnterAnimPlayer.this.pack != null && playListener != null) {
            Logger.info("parser load success");
            playListener.onPlayUpdate(EnterAnimPlayer.this.pack, null);
          }
        }

        @Override
        public void onError() {
          // Frees the slot by clearing pack without touching visibility or animators, then deletes
          // the local file; any exception from deleting is ignored.
          if (EnterAnimPlayer.this.pack != null && playListener != null) {
            playListener.onPlayStart(EnterAnimPlayer.this.pack);
          }
          EnterAnimPlayer.this.pack = null;
          try {
            if (file.exists()) {
              file.delete();
            }
          } catch (Exception e) {

          }
        }
      }, true);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      error = true;
    }
    // A missing file is reported like a parse error, and pack is cleared the same way.
    if (error) {
      AnimationPack frameDataPack = this.pack;
      if (frameDataPack != null && playListener != null) {
        playListener.onPlayStart(frameDataPack);
      }
      this.pack = null;
    }
    // Every path past the null resource check returns true, including the error paths above.
    return true;
  }

  @Override
  public final boolean isQueued(AnimationPack animationDataPack) {
    // Accepts only packs whose animType is SVGA.
    return animationDataPack.animType == GiftAnimType.SVGA;
  }

  @Override
  public final void release() {
    if (svgaView != null) {
      svgaView.a(true);
      svgaView.setCallback(null);
      svgaView.setImageDrawable(null);
    }
    if (slideOutAnimators != null) {
      slideOutAnimators.removeAllListeners();
      slideOutAnimators.cancel();
    }
    if (enterAnimators != null) {
      enterAnimators.removeAllListeners();
      enterAnimators.cancel();
    }
    if (lightAnimators != null) {
      lightAnimators.removeAllListeners();
      lightAnimators.cancel();
    }
  }

  private AnimationPlayListener playListener;

  @Override
  public void setPlayListener(AnimationPlayListener playListener) {
    this.playListener = playListener;
  }

  /**
   * Places the plain content view_dimen_12 below top and the mount layout view_dimen_50 above it;
   * their side and bottom margins become 0.
   */
  public void setTopMargin(int top) {
    RelativeLayout.LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
    params.setMargins(0, top + getResources().getDimensionPixelOffset(R.dimen.view_dimen_12), 0, 0);
    contentLayout.setLayoutParams(params);
    params = (LayoutParams) mountLayout.getLayoutParams();
    params.setMargins(0, top - getResources().getDimensionPixelOffset(R.dimen.view_dimen_50), 0, 0);
    mountLayout.setLayoutParams(params);
  }
}
