/*
 * Binds voice-card records into swipeable cards. Each card is inflated from one item layout and
 * filled with a nickname, match rate, avatar, background, gender icon, tags, online badge and an
 * animated voice wave. The constructor stores the activity and the list. onBindViewHolder reads
 * that list by position, and reloadList swaps it while dispatching a DiffUtil result. The adapter
 * keeps the RecyclerView it is attached to, so the position-based helpers (onCardCanceled,
 * setPlayStatus, release, pauseAudio) can reach views of laid-out cards through getViewByPosition.
 * Whether RECORD_AUDIO is granted decides if a card uses the visualizer or a Lottie wave, and
 * pauseAudio follows the same split.
 */
package com.valletro.aphrodite.ui.match;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.aphrodite.model.pb.User;
import com.aphrodite.model.pb.Voice;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.audiotrack.MoVisualizerView;
import com.valletro.aphrodite.ui.user.character.CharacterLabelBean;
import com.xiaomi.gamecenter.sdk.ImageLoader;
import com.xiaomi.mopermission.MoPermission;
import com.yuyakaido.android.cardstackview.sample.SpotDiffCallback;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.math.MathKt;
import kotlin.text.Regex;

/**
 * RecyclerView adapter whose holders are always the nested ViewHolder, since onCreateViewHolder
 * only creates that type and onBindViewHolder and onViewDetachedFromWindow cast to it.
 */
public final class CardStackAdapter extends RecyclerView.Adapter {
    /**
     * Single holder of static getters for the status codes, which callers pass to setPlayStatus.
     */
    public static final CardStackAdapter.Companion Companion = new CardStackAdapter.Companion();
    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView; while it is null,
     * every position lookup yields null and the position-based helpers change nothing.
     */
    private RecyclerView mRecyclerView;
    /**
     * Receiver of the events declared by OnClickBtnListener; this class never assigns it, so it
     * stays null unless set from outside.
     */
    CardStackAdapter.OnClickBtnListener listener;
    /**
     * Last status given to setPlayStatus; starts as AUDIO_STATUS_COMPLETE in the constructor.
     */
    int mPlayStatus;
    /**
     * Status codes 0 to 5; setPlayStatus treats only LOADING and PLAYING specially, and every
     * other code takes its stopped branch.
     */
    private static int AUDIO_STATUS_COMPLETE = 0;
    private static int AUDIO_STATUS_ERROR = 1;
    private static int AUDIO_STATUS_LOADING = 2;
    private static int AUDIO_STATUS_PAUSE = 3;
    private static int AUDIO_STATUS_PLAYING = 4;
    private static int AUDIO_STATUS_STOP = 5;
    /**
     * Read only to find the display refresh rate; may be null, in which case 60 is assumed.
     */
    private Activity activity;
    /**
     * Indexed directly by position and sized by getItemCount, so it must be non-null and match
     * what RecyclerView has been notified of.
     */
    List<Voice.VoiceCardInfo> datas;

    /**
     * Replaces the list without notifying RecyclerView; reloadList follows this with a dispatched
     * diff, and other callers must notify on their own.
     */
    public final void setList(List<Voice.VoiceCardInfo> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.item_match_card, parent, false);
        return new CardStackAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CardStackAdapter.ViewHolder holder = (CardStackAdapter.ViewHolder) viewHolder;
        Voice.VoiceCardInfo item = this.datas.get(position);
        View itemView = holder.itemView;
        final Context context = itemView.getContext();
        TextView textView = holder.nickName;
        User.UserInfo userInfo = item.getUserInfo();
        String text = userInfo.getNickname();
        // Show the nickname on a single line
        String lineBreak = "\n";
        // The "\n" pattern matches every newline, so "Ann\nLee" becomes "Ann Lee"; other
        // characters are left untouched.
        Regex lineBreakRegex = new Regex(lineBreak);
        CharSequence nickname = (CharSequence) text;
        text = (String) " ";
        textView.setText((CharSequence) lineBreakRegex.replace(nickname, text));
        textView = holder.matchRate;
        // A match rate of 87 becomes "87%", which is then formatted into the match_card_rate
        // string.
        text = String.valueOf(item.getMatchRate()) + "%";
        textView.setText((CharSequence) context.getString(R.string.match_card_rate, new Object[]{text}));
        AvatarView avatarView = holder.avatar;
        User.UserInfo avatarUser = item.getUserInfo();
        String avatarUrl = avatarUser.getAvatar();
        avatarView.setImageURI(avatarUrl);
        SimpleDraweeView cardBg = holder.cardBg;
        String backgroundUrl = item.getBackgroundUrl();
        ImageLoader.loadImage(cardBg, backgroundUrl, 800);
        // Recycled holders keep their view state, so the like and nope overlays are reset to
        // transparent on every bind; onCardCanceled fades them back to this state.
        holder.like.setAlpha(0.0F);
        holder.nope.setAlpha(0.0F);
        ImageView genderView = holder.gender;
        User.UserInfo genderUser = item.getUserInfo();
        // Gender code 2 picks the female icon; any other value, including an unset one, shows the
        // male icon.
        genderView.setImageResource(genderUser.getGender() == 2 ? R.drawable.icon_match_card_female
                : R.drawable.icon_match_card_male);
        // Shared tags go in first as Resonance, then the user's own tags as Character, minus any
        // tag already shared. A tag present in both lists therefore shows once, as Resonance,
        // while repeats within a single list are kept.
        final List tags = (List) (new ArrayList());
        for (String tag : item.getSameUserTagsList()) {
            CharacterLabelBean.CharacterBean bean = new CharacterLabelBean.CharacterBean();
            bean.name = tag;
            bean.type = CharacterLabelBean.CharacterBean.Type.Resonance;
            tags.add(bean);
        }

        User.UserInfo tagUser = item.getUserInfo();
        for (String tag : tagUser.getTagList()) {
            CharacterLabelBean.CharacterBean bean = new CharacterLabelBean.CharacterBean();
            bean.name = tag;
            bean.type = CharacterLabelBean.CharacterBean.Type.Character;
            if (!item.getSameUserTagsList().contains(tag)) {
                tags.add(bean);
            }
        }

        CharacterTagAdapter tagAdapter = new CharacterTagAdapter(context, holder, tags, (List) tags);
        holder.tagFlowLayout.setAdapter((TagAdapter) tagAdapter);
        // Stays 60 when the activity, its window manager or its display is unavailable.
        float refreshRate = 60.0F;
        Activity activity = this.activity;
        if (activity != null) {
            WindowManager windowManager = activity.getWindowManager();
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                if (display != null) {
                    refreshRate = display.getRefreshRate();
                }
            }
        }

        MoPermission.Companion permission = MoPermission.Companion;
        if (permission.checkPermissions(context, new String[]{"android.permission.RECORD_AUDIO"})) {
            // The second argument scales 10 by refresh rate over 60, so 60 Hz gives 10, 90 Hz
            // gives roundToInt(15.0) = 15, and 120 Hz gives 20.
            holder.visualizerView.setInitData(1, MathKt.roundToInt(refreshRate / (float) 60 * 10.0F));
            // Truncating Math.random() * 8 gives a style from 0 to 7, chosen again on every bind,
            // so a rebound card may change style.
            holder.visualizerView.setUiType((int) (Math.random() * (double) 8));
            holder.visualizerView.setVisibility(View.VISIBLE);
            holder.lottieView.setVisibility(View.GONE);
        } else {
            // Truncating Math.random() * 3 gives 0, 1 or 2, which picks one of three wave files.
            // The animation is only loaded here; setPlayStatus starts it on PLAYING.
            int animIndex = (int) (Math.random() * (double) 3);
            LottieAnimationView lottieView;
            String animPath;
            if (animIndex != 0) {
                if (animIndex != 1) {
                    lottieView = holder.lottieView;
                    animPath = "anim/match_card_voice_wave/anim3.json";
                    lottieView.setAnimation(animPath);
                } else {
                    lottieView = holder.lottieView;
                    animPath = "anim/match_card_voice_wave/anim2.json";
                    lottieView.setAnimation(animPath);
                }
            } else {
                lottieView = holder.lottieView;
                animPath = "anim/match_card_voice_wave/anim1.json";
                lottieView.setAnimation(animPath);
            }

            holder.visualizerView.setVisibility(View.GONE);
            holder.lottieView.setVisibility(View.VISIBLE);
        }

        // Fresh listeners are made on each bind, and the play listener captures this item, so a
        // click always refers to the record currently bound to the holder.
        holder.likeBtn.setOnClickListener((View.OnClickListener) (new LikeBtnClickListener(this)));
        holder.nopeBtn.setOnClickListener((View.OnClickListener) (new NopeBtnClickListener(this)));
        holder.playBtn.setOnClickListener((View.OnClickListener) (new PlayBtnClickListener(this, item)));
        holder.online.setImageResource(item.getOnline() ? R.drawable.image_match_card_on_air
                : R.drawable.image_match_card_off_live);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        CardStackAdapter.ViewHolder holder = (CardStackAdapter.ViewHolder) viewHolder;
        super.onViewDetachedFromWindow((RecyclerView.ViewHolder) holder);
        holder.visualizerView.release();
        holder.lottieView.cancelAnimation();
    }

    @Override
    public int getItemCount() {
        // A null list would throw here, so the constructor and setList must be given a non-null
        // list.
        return this.datas.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.mRecyclerView = (RecyclerView) null;
    }

    /**
     * Finds the holder at a layout position, casts it to BaseViewHolder and asks it for the child
     * with viewId. It returns null when the adapter is detached, when no holder is laid out at
     * that position, or when the holder lacks that id. Callers must therefore type-check and
     * null-check the result.
     */
    public final View getViewByPosition(int position, int viewId) {
        View result;
        if (this.mRecyclerView == null) {
            result = (View) null;
        } else {
            RecyclerView recyclerView = this.mRecyclerView;
            View found;
            if (recyclerView != null) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
                if (holder != null) {
                    found = holder.getViewOrNull(viewId);
                } else {
                    found = (View) null;
                }
            } else {
                found = (View) null;
            }

            result = found;
        }

        return result;
    }

    /**
     * The diff is computed while datas still holds the old list. The list is swapped before
     * dispatch, so RecyclerView reads the new items when it handles the notifications. The diff
     * runs synchronously on the calling thread.
     */
    public final void reloadList(List<Voice.VoiceCardInfo> newList) {
        List oldList = this.datas;
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff((DiffUtil.Callback) (new SpotDiffCallback(oldList, newList)));
        this.setList(newList);
        diffResult.dispatchUpdatesTo((RecyclerView.Adapter) this);
    }

    /**
     * Used when a swipe is abandoned: fades each visible like or nope overlay from its current
     * alpha down to 0 over 200 ms. An overlay already at 0, or one not found at the position, is
     * skipped, so no needless animator is started.
     */
    public final void onCardCanceled(int position) {
        View view = this.getViewByPosition(position, R.id.iv_like);
        ImageView likeView;
        if (!(view instanceof ImageView)) {
            likeView = (ImageView) null;
        } else {
            likeView = (ImageView) view;
        }

        view = this.getViewByPosition(position, R.id.iv_nope);
        ImageView nopeView;
        if (!(view instanceof ImageView)) {
            nopeView = (ImageView) null;
        } else {
            nopeView = (ImageView) view;
        }

        ObjectAnimator alphaAnimation;
        if (nopeView != null && nopeView.getAlpha() != 0.0F) {
            alphaAnimation = ObjectAnimator.ofFloat((Object) nopeView, "alpha", new float[]{nopeView.getAlpha(), 0.0F});
            alphaAnimation.setDuration(200L);
            alphaAnimation.start();
        }

        if (likeView != null && likeView.getAlpha() != 0.0F) {
            alphaAnimation = ObjectAnimator.ofFloat((Object) likeView, "alpha", new float[]{likeView.getAlpha(), 0.0F});
            alphaAnimation.setDuration(200L);
            alphaAnimation.start();
        }

    }

    /**
     * Updates the play controls of the card at a position; each of the three views is looked up on
     * its own and skipped if absent. The status is stored in mPlayStatus before branching, whether
     * or not any view was found.
     */
    public final void setPlayStatus(int position, int status) {
        View view = this.getViewByPosition(position, R.id.iv_play_btn);
        ImageView playBtn;
        if (!(view instanceof ImageView)) {
            playBtn = (ImageView) null;
        } else {
            playBtn = (ImageView) view;
        }

        view = this.getViewByPosition(position, R.id.lottie_loading);
        LottieAnimationView loadingView;
        if (!(view instanceof LottieAnimationView)) {
            loadingView = (LottieAnimationView) null;
        } else {
            loadingView = (LottieAnimationView) view;
        }

        view = this.getViewByPosition(position, R.id.lottieView);
        LottieAnimationView lottieView;
        if (!(view instanceof LottieAnimationView)) {
            lottieView = (LottieAnimationView) null;
        } else {
            lottieView = (LottieAnimationView) view;
        }

        this.mPlayStatus = status;
        status = this.mPlayStatus;
        // Loading shows the loading spinner with the pause icon. Playing starts the wave, hides
        // loading and shows pause. Any other value stops the wave, hides loading and shows the
        // play icon.
        if (status == AUDIO_STATUS_LOADING) {
            // Loading leaves the wave animation as it was, running or not; only the spinner and
            // button icon change.
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }

            if (playBtn != null) {
                playBtn.setImageResource(R.drawable.selector_match_pause_btn);
            }

        } else {
            if (status == AUDIO_STATUS_PLAYING) {
                if (lottieView != null) {
                    lottieView.playAnimation();
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                if (playBtn != null) {
                    playBtn.setImageResource(R.drawable.selector_match_pause_btn);
                }
            } else {
                if (lottieView != null) {
                    lottieView.cancelAnimation();
                }

                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                if (playBtn != null) {
                    playBtn.setImageResource(R.drawable.selector_match_play_btn);
                }

            }
        }
    }

    /**
     * Frees only the visualizer of the card at the position; unlike onViewDetachedFromWindow, the
     * Lottie wave is left as it is.
     */
    public final void release(int position) {
        View view = this.getViewByPosition(position, com.valletro.heyyhi.R.id.visualizerView);
        MoVisualizerView visualizerView;
        if (!(view instanceof MoVisualizerView)) {
            visualizerView = (MoVisualizerView) null;
        } else {
            visualizerView = (MoVisualizerView) view;
        }

        if (visualizerView != null) {
            visualizerView.release();
        }

    }

    /**
     * Mirrors the choice made in onBindViewHolder. Without RECORD_AUDIO the card shows the Lottie
     * wave, so that is cancelled. With the permission, the visualizer is fed silence instead of
     * being released, so it stays set up for further updates.
     */
    public final void pauseAudio(Context context, int position) {
        MoPermission.Companion permission = MoPermission.Companion;
        if (!permission.checkPermissions(context, new String[]{"android.permission.RECORD_AUDIO"})) {
            View view = this.getViewByPosition(position, R.id.lottieView);
            LottieAnimationView lottieView;
            if (!(view instanceof LottieAnimationView)) {
                lottieView = (LottieAnimationView) null;
            } else {
                lottieView = (LottieAnimationView) view;
            }

            if (lottieView != null) {
                lottieView.cancelAnimation();
            }
        } else {
            View view = this.getViewByPosition(position, com.valletro.heyyhi.R.id.visualizerView);
            MoVisualizerView visualizerView;
            if (!(view instanceof MoVisualizerView)) {
                visualizerView = (MoVisualizerView) null;
            } else {
                visualizerView = (MoVisualizerView) view;
            }

            if (visualizerView != null) {
                // Flatten the visualizer with silent data
                byte[] silence = new byte[1024];
                byte fillValue = 0;
                ArraysKt.fill(silence, fillValue, 0, silence.length);
                visualizerView.updateDataWithAnim(silence, 1.0F);
            }
        }

    }

    /**
     * Keeps the given list reference as datas and an activity that may be null; the play status
     * starts as COMPLETE.
     */
    public CardStackAdapter(Activity activity, List<Voice.VoiceCardInfo> datas) {
        super();
        this.datas = datas;
        this.activity = activity;
        this.mPlayStatus = AUDIO_STATUS_COMPLETE;
    }

    /**
     * Resolves every child view once, when the holder is created from item_match_card. A child
     * whose type differs from its field throws ClassCastException here, and an id absent from the
     * layout leaves that field null.
     */
    public static final class ViewHolder extends BaseViewHolder {
        final AvatarView avatar;
        final SimpleDraweeView cardBg;
        final TextView nickName;
        final TextView matchRate;
        final ImageView gender;
        final ImageView like;
        final ImageView nope;
        final ImageView likeBtn;
        final ImageView nopeBtn;
        final TagFlowLayout tagFlowLayout;
        final MoVisualizerView visualizerView;
        final ImageView online;
        final LottieAnimationView lottieView;
        final ImageView playBtn;

        public ViewHolder(View view) {
            super(view);
            View avatarView = view.findViewById(com.valletro.heyyhi.R.id.sdv_avatar);
            avatar = (AvatarView) avatarView;
            View nickNameView = view.findViewById(com.valletro.heyyhi.R.id.tv_nickname);
            nickName = (TextView) nickNameView;
            View matchRateView = view.findViewById(R.id.tv_match_rate);
            matchRate = (TextView) matchRateView;
            View cardBgView = view.findViewById(R.id.sdv_background);
            cardBg = (SimpleDraweeView) cardBgView;
            View genderView = view.findViewById(R.id.iv_gender);
            gender = (ImageView) genderView;
            View likeBtnView = view.findViewById(R.id.iv_like_btn);
            likeBtn = (ImageView) likeBtnView;
            View nopeBtnView = view.findViewById(R.id.iv_nope_btn);
            nopeBtn = (ImageView) nopeBtnView;
            View playBtnView = view.findViewById(R.id.iv_play_btn);
            playBtn = (ImageView) playBtnView;
            View tagFlowView = view.findViewById(com.valletro.heyyhi.R.id.flCharacterLabel);
            tagFlowLayout = (TagFlowLayout) tagFlowView;
            View likeView = view.findViewById(R.id.iv_like);
            like = (ImageView) likeView;
            View nopeView = view.findViewById(R.id.iv_nope);
            nope = (ImageView) nopeView;
            View visualizer = view.findViewById(com.valletro.heyyhi.R.id.visualizerView);
            visualizerView = (MoVisualizerView) visualizer;
            View onlineView = view.findViewById(R.id.iv_online);
            online = (ImageView) onlineView;
            View lottie = view.findViewById(R.id.lottieView);
            lottieView = (LottieAnimationView) lottie;
        }
    }

    /**
     * Gives outside code read access to the private status codes; the private constructor means
     * the instance in CardStackAdapter.Companion is the only one.
     */
    public static final class Companion {
        public static int getAUDIO_STATUS_COMPLETE() {
            return CardStackAdapter.AUDIO_STATUS_COMPLETE;
        }

        public static int getAUDIO_STATUS_ERROR() {
            return CardStackAdapter.AUDIO_STATUS_ERROR;
        }

        public static int getAUDIO_STATUS_LOADING() {
            return CardStackAdapter.AUDIO_STATUS_LOADING;
        }

        public static int getAUDIO_STATUS_PAUSE() {
            return CardStackAdapter.AUDIO_STATUS_PAUSE;
        }

        public static int getAUDIO_STATUS_PLAYING() {
            return CardStackAdapter.AUDIO_STATUS_PLAYING;
        }

        public static int getAUDIO_STATUS_STOP() {
            return CardStackAdapter.AUDIO_STATUS_STOP;
        }

        private Companion() {
        }
    }

    /**
     * Callback for the card buttons: like, nope, and play, which receives a status code and a
     * path.
     */
    public interface OnClickBtnListener {
        void onClickLike();

        void onClickPlayBtn(int status, String path);

        void onClickNope();
    }
}
