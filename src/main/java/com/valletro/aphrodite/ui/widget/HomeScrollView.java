/*
 * Turns a downward pull at the top of a vertical scroll container into a pull-to-refresh gesture
 * with a scaling header and a Lottie logo. Every touch goes through commOnTouchEvent before normal
 * dispatch; while a pull is under way it moves mMoveView down, enlarges mHeadView and reports the
 * offset, and dispatch and intercept stop passing events on. On release at scroll position 0,
 * animation() springs the views back, and if the pull passed DRAG_OFFSET it loops refreshAnimator
 * on the logo and calls onRefresh until refreshFinish is called. onFinishInflate must run first,
 * since it finds the child views and builds both animators, and setRecyclerView keeps
 * isRecyclerViewToTop current so a pull starts only when the list is also at its top.
 */
package com.valletro.aphrodite.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieTask;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.utils.SystemUtil;
import com.valletro.aphrodite.common.widget.HeadNestedScrollView;
import com.airbnb.lottie.LottieCompositionFactory;

public class HomeScrollView extends HeadNestedScrollView {
    /**
     * Pull distance, in translation pixels of mMoveView, past which a release triggers a refresh;
     * it is also where the logo switches to the shake loop.
     */
    public static final int DRAG_OFFSET = 80;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DRAG = 1;

    private OnRefreshListener onRefreshListener;
    private ViewGroup inner;
    private float x;
    private float y;
    private int mHeight;
    private boolean isDrag;
    private ViewGroup mMoveView;
    private ImageView mHeadView;
    private LottieAnimationView mLogo;
    private float mScale = 1;
    private boolean isLimit;
    private RecyclerView mRecyclerView;
    /**
     * Starts true so a pull works when no RecyclerView is set.
     */
    private boolean isRecyclerViewToTop = true;
    /**
     * Read lazily on the first touch, because the header is measured by then; 0 means not yet
     * known.
     */
    private int headHeight;
    private ValueAnimator refreshAnimator;
    private ValueAnimator shakeAnimator;
    /**
     * Tells refreshAnimator to replay after each pass; cleared by refreshFinish and
     * clearAllAnimation.
     */
    private boolean isRefreshing;

    public HomeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeScrollView(Context context) {
        this(context, null);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            // Sets the flag right away, since onScrolled only fires after the list actually
            // scrolls.
            isRecyclerViewToTop = !mRecyclerView.canScrollVertically(-1);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    isRecyclerViewToTop = !mRecyclerView.canScrollVertically(-1);
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void initView(){
        // The composition loads asynchronously; when it arrives it replaces whatever the logo
        // shows and rewinds it to frame 0.
        setAnimation("anim/home_logo/").addListener((result)-> {
            if(mLogo != null) {
                mLogo.cancelAnimation();
                mLogo.setComposition(result);
                mLogo.setProgress(0);
            }
        });

        // Plays the first half of the logo, 0 to 0.5, over 600 ms, accelerating.
        refreshAnimator = ValueAnimator.ofFloat(0, 0.5f);
        refreshAnimator.setDuration(600);
        refreshAnimator.setInterpolator(new AccelerateInterpolator());
        refreshAnimator.addUpdateListener(animation -> {
                float progress = (float) animation.getAnimatedValue();
            mLogo.setProgress(progress);
        });
        refreshAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Replays the first half in a loop until isRefreshing is cleared, so after
                // refreshFinish the current pass still finishes before it stops.
                if(isRefreshing){
                    refreshAnimator.start();
                }
                super.onAnimationEnd(animation);
            }
        });
        // Loops the second half of the logo, 0.5 to 1, every 500 ms for as long as the pull is
        // held past the threshold.
        shakeAnimator = ValueAnimator.ofFloat(0.5f, 1);
        shakeAnimator.setDuration(500);
        shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            mLogo.setProgress(progress);
        });
    }

    /**
     * mLogo must already be found, so this works only after onFinishInflate; for "anim/home_logo/"
     * it loads "anim/home_logo/anim.json" from assets and reads images from the same folder.
     */
    public LottieTask<LottieComposition> setAnimation(String folderName) {
        mLogo.setImageAssetsFolder(folderName);
        return LottieCompositionFactory.fromAsset(getContext(), (folderName + "anim.json"));
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    protected void onFinishInflate() {
        // Expects the first child to be a ViewGroup that contains clMove, ivAvatar and ivLogo, and
        // every later method relies on these references.
        if (getChildCount() > 0) {
            inner = (ViewGroup) getChildAt(0);
            mMoveView = (ViewGroup) inner.findViewById(R.id.clMove);
            mHeadView = inner.findViewById(R.id.ivAvatar);
            mLogo = inner.findViewById(R.id.ivLogo);
            initView();
        }
        super.onFinishInflate();
    }

    @Override
    public void onScrollChanged(int scrolledViewWidth, int scrolledViewHeight, int oldw, int oldh) {
        super.onScrollChanged(scrolledViewWidth, scrolledViewHeight, oldw, oldh);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height of the content minus the status bar; the upward-drag branch compares it with
        // getScrollY.
        mHeight = inner.getMeasuredHeight() - SystemUtil.getStatusBarHeight(getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Sees every event before the children, so a pull can be detected even when a child would
        // consume it.
        commOnTouchEvent(me);
        if (isDrag) {
            // While dragging, the event is not passed to the superclass, so neither the children
            // nor the scroll view's own scrolling receive it.
            return false;
        }
        return super.dispatchTouchEvent(me);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (isDrag) {
            return true;
        } else {
            // Any event intercepted outside a drag, such as the first touch down, hides the header
            // until a pull shows it again.
            if(mHeadView.getVisibility() == View.VISIBLE){
                mHeadView.setVisibility(View.INVISIBLE);
            }
            return super.onInterceptTouchEvent(arg0);
        }
    }

    public void commOnTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if(headHeight == 0){
            headHeight = mHeadView.getMeasuredHeight();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only records the reference point; movement is measured from it.
                y = ev.getY();
                x = ev.getX();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(isNeedAnimation()){
                    animation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float preY = y;
                float preX = x;
                float nowY = ev.getY();
                float nowX = ev.getX();
                float fy= nowY - preY;
                float fx= Math.abs(nowX - preX);
                // A mostly horizontal move is ignored unless a pull is already under way, and the
                // reference point is then left unchanged.
                if (Math.abs(fy) < fx) {
                    if (!isDrag) {
                        break;
                    }
                }
                // Damps the downward pull: a 50 px finger move yields sqrt(100) = 10 px of
                // translation.
                int distance = (int) Math.sqrt(Math.abs(fy) * 2);
                int height = (int) Math.abs(fy);
                y = nowY;
                x = nowX;
                if(isNeedMove()){
                    if(mHeadView.getVisibility() == View.INVISIBLE){
                        mHeadView.setVisibility(View.VISIBLE);
                    }
                    // A negative translation, reached by pushing back up past the start, ends the
                    // drag in the else branch.
                    if(mMoveView.getTranslationY() >= 0){
                        if (nowY > preY) {
                            isDrag = true;
                            if(onRefreshListener != null){
                                onRefreshListener.onStateChanged(STATUS_DRAG);
                            }
                            mHeadView.setVisibility(View.VISIBLE);
                            // With headHeight 80 and translation growing to 40, moveY is 120 and
                            // the header scales to 1.5.
                            mMoveView.setTranslationY(mMoveView.getTranslationY()+distance);
                            float moveY = mMoveView.getTranslationY() + headHeight;
                            if(headHeight != 0) {
                                mScale = moveY / headHeight;
                            }
                            mHeadView.setScaleX(mScale);
                            mHeadView.setScaleY(mScale);
                            if(onRefreshListener != null){
                               onRefreshListener.onDrag((int) mMoveView.getTranslationY());
                            }
                        } else if (nowY < preY && isDrag) {
                            // Upward moves subtract the full finger distance rather than the
                            // damped value, so the content retracts faster than it was pulled.
                            mMoveView.setTranslationY(mMoveView.getTranslationY()-height);
                            if(getScrollY() != mHeight){
                                float moveY = mMoveView.getTranslationY() + headHeight + height;
                                if (headHeight != 0) {
                                    mScale = moveY / headHeight;
                                }
                                mHeadView.setScaleX(mScale);
                                mHeadView.setScaleY(mScale);
                            }
                        }
                        if(onRefreshListener != null){
                            onRefreshListener.onDrag((int) mMoveView.getTranslationY());
                            // Maps translation onto half of the logo: 40 px gives 0.25 and 80 px
                            // or more caps at 0.5; the value is only compared with the cap and is
                            // not applied to the logo.
                            float x = mMoveView.getTranslationY()/DRAG_OFFSET/2;
                            if(x > 0.5f){
                                x = 0.5f;
                            }
                            if(x == 0.5f){
                                // isLimit makes the shake start once per crossing of the threshold
                                // instead of on every move.
                                if(!isLimit){
                                    isLimit = true;
                                    clearAllAnimation();
                                    shakeAnimator.start();
                                }
                            }else{
                                // Dropping back under the threshold stops the shake, so it
                                // restarts the next time the threshold is reached.
                                isLimit = false;
                                clearShakeAnimation();
                            }
                        }
                    }else{
                        isDrag = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void clearAllAnimation(){
        // Rewinds the logo to frame 0.
        mLogo.setProgress(0);
        if(refreshAnimator != null && refreshAnimator.isRunning()){
            // isRefreshing is cleared before the cancel, because a cancel also fires
            // onAnimationEnd, which would otherwise restart the loop.
            isRefreshing = false;
            refreshAnimator.cancel();
        }
        if(shakeAnimator != null && shakeAnimator.isRunning()){
            shakeAnimator.cancel();
        }
    }

    public void clearShakeAnimation(){
        if(shakeAnimator != null && shakeAnimator.isRunning()){
            shakeAnimator.cancel();
        }
    }

    /**
     * Carries the threshold decision from the release to the end of the spring-back animation.
     */
    boolean isRefresh;
    public boolean isNeedAnimation() {
        // A release triggers the spring-back only at scroll position 0; it also runs when nothing
        // was pulled, animating from 0 to 0.
        return getScrollY() == 0;
    }
    /**
     * 开启动画移动
     */
    public void animation() {
        // Refresh is armed only when a listener exists, so without one the views spring back but
        // nothing more happens.
        if(mMoveView.getTranslationY() > DRAG_OFFSET){
            if(onRefreshListener != null){
                isRefresh = true;
            }
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(mMoveView,"translationY",mMoveView.getTranslationY(),0);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(mHeadView,"scaleX",mHeadView.getScaleX(),1);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(mHeadView,"scaleY",mHeadView.getScaleY(),1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(oa,oa2,oa3);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(300);
        set.start();
        // Resets the scale and threshold state at once, while the animation restores the view
        // properties over 300 ms.
        mScale = 1;
        isLimit = false;
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // isDrag stays true until here, so touches during the 300 ms spring-back are still
                // held back by dispatchTouchEvent.
                mHeadView.setVisibility(View.GONE);
                if(onRefreshListener != null){
                    if(isRefresh){
                        // The loop is started first and isRefreshing set after, so a leftover flag
                        // cannot restart a cancelled pass.
                        clearAllAnimation();
                        refreshAnimator.start();
                        isRefreshing = true;
                        onRefreshListener.onRefresh();
                        isRefresh = false;
                    }
                    onRefreshListener.onStateChanged(STATUS_IDLE);
                }
                isDrag = false;
            }
        });
    }

    public void refreshFinish(){
        // Does not cancel anything; the running pass ends and its end listener then stops
        // restarting.
        isRefreshing = false;
    }

    /**
     * recyclerview 滑到顶部并且滚动距离为0
     */
    public boolean isNeedMove() {
        // A pull may begin only when this view is unscrolled and the RecyclerView cannot scroll
        // further up.
        return getScrollY() == 0 && isRecyclerViewToTop;
    }

    public interface OnRefreshListener {

        /**
         * 拖动操作
         *
         * @param scrollY y轴偏移量
         */
        void onDrag(int scrollY);

        /**
         * 刷新操作
         */
        void onRefresh();

        /**
         * Receives STATUS_DRAG on each downward pull move and STATUS_IDLE after every spring-back.
         */
        void onStateChanged(int state);

    }

}
