/*
 * Builds a bottom popup for sending gifts: a two-tab pager (gift grid at page 0, bag grid
 * otherwise) with one shared page-indicator row, a horizontal recipient list with an all-seat
 * toggle, a count label and a coin balance. The constructor only wires views and listeners;
 * showPopupWindow fills the recipients, asks the presenter for gifts and bag, registers the
 * keyboard-padding listener and shows the window. Presenter results come back through the
 * GiftListener methods, which run on the UI thread and either refresh the pager or post a
 * GiftSendResult. selectedGift is the shared state tying it together: the grids' select listeners
 * and tab changes write it for the visible tab, and the Send button reads it. Dismissal removes
 * the layout listener and clears presenter.view.
 */
package com.valletro.aphrodite.gift.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Gift;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.common.base.SwitchLiveData;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.utils.LongMemberFormat;
import com.valletro.aphrodite.common.utils.ScreenUtils;
import com.valletro.aphrodite.common.widget.gift.PagerGridLayoutManager;
import com.valletro.aphrodite.event.AppEventTrack;
import com.valletro.aphrodite.gift.GiftSendResult;
import com.valletro.aphrodite.gift.R;
import com.valletro.aphrodite.gift.presenter.GiftPresenter;
import com.valletro.aphrodite.pay.ui.RechargeActivity;
import com.xiaomi.gamecenter.sdk.GiftListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the GiftListener the presenter reports to; each callback below switches to the
 * activity's UI thread before touching views.
 */
public class GiftPopWindow extends PopupWindow implements GiftListener {
    /**
     * Held so removeGlobalLayoutListener can unregister the same instance that showPopupWindow
     * added; it is replaced on every showing.
     */
    public MOnGlobalLayoutListener globalLayoutListener;

    /**
     * Pads the content view's bottom by the keyboard height on each global layout, so the content
     * is lifted above the keyboard area while the popup is shown.
     */
    public static class MOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Weak references keep this observer registration from holding the window or its view in
         * memory; either may be cleared, hence the checks below.
         */
        private WeakReference<GiftPopWindow> windowRef;
        private WeakReference<View> viewRef;

        public MOnGlobalLayoutListener(GiftPopWindow popWindow, View view) {
            this.windowRef = new WeakReference<>(popWindow);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onGlobalLayout() {
            // Does nothing when either reference or its referent is gone.
            if (windowRef == null || viewRef == null || windowRef.get() == null
                    || viewRef.get() == null) {
                return;
            }
            // Only adjusts while the window is showing and the host activity is neither finishing
            // nor destroyed, so nothing is measured against a dying activity.
            if (windowRef.get().isShowing()
                    && !windowRef.get().activity.isFinishing()
                    && !windowRef.get().activity.isDestroyed()) {
                try{
                    int keyboardHeight = ScreenUtils.getKeyboardHeight(windowRef.get().activity);
                    // Skips setPadding when the padding already equals the keyboard height, so a
                    // layout pass that changed nothing does not set it again; for example padding
                    // 0 and height 600 sets 600, and the next pass sees 600 and does nothing.
                    if (viewRef.get().getPaddingBottom() != keyboardHeight) {
                        viewRef.get().setPadding(0, 0, 0, keyboardHeight);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    // On any failure the padding is reset to zero and the listener unregisters
                    // itself, so the same error is not repeated on every later layout pass.
                    viewRef.get().setPadding(0, 0, 0, 0);
                    windowRef.get().removeGlobalLayoutListener();
                }

            }
        }
    }

    /**
     * Unregisters globalLayoutListener from the content view's tree observer; it does nothing when
     * the view, activity or listener is missing or the activity is finishing or destroyed, and it
     * prints and swallows removal errors.
     */
    public void removeGlobalLayoutListener(){
        if (contentView != null && activity != null) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (globalLayoutListener != null) {
                    try {
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Notified when the count label is tapped, after the label's end drawable has been switched.
     */
    public interface ChoiceNumListener {
        void clickToChoicNum();
    }

    public ChoiceNumListener choiceNumListener;
    private TextView goldCoinsTextView;
    public TextView countTextView;
    public GiftPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    private TextView sendButton;
    /**
     * Gift that Send will use; it is always taken from the visible tab, set by the select
     * listeners and by onPageSelected, and null until one is chosen.
     */
    public Gift.GiftInfo selectedGift;
    public LinearLayout pageSelectedLayout;
    /**
     * One indicator view per page of whichever tab is visible; shared by both tabs and rebuilt on
     * tab change and on page-count change.
     */
    public ImageView pageIndicators[];
    public GiftPresenter presenter;
    /**
     * Number of gifts per send, passed to the presenter; starts at 1 and is changed only through
     * setGiftCount.
     */
    private int giftCount = 1;
    public View contentView;
    public long uid;
    public long roomId;
    public int playType;
    /**
     * Gets a GiftSendResult for each success or error reported to this window; when null those
     * results are dropped.
     */
    public SwitchLiveData<GiftSendResult> sendResultLiveData;
    public int uidType;
    public RecyclerView usersRecyclerView;
    public GiftAdapters.UsersAdapter usersAdapter;
    public RadioGroup tabRadioGroup;
    private TextView bagTotalTextView;
    public Activity activity;
    public TextView allSeatButton;

    public enum GiftType {
        ROOM,
        USER
    }

    public GiftType giftType = GiftType.ROOM;

    /**
     * Builds and wires the whole panel; nothing is loaded or shown until showPopupWindow.
     */
    public GiftPopWindow(Activity hostActivity, long userId, long targetRoomId) {
        this.activity = hostActivity;
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the popup window itself hosts the view.
        contentView = inflater.inflate(R.layout.gift_pop_window, null);

        // Width spans the whole display; height wraps the content, so it grows with the keyboard
        // padding.
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        setContentView(contentView);
        setWidth(screenWidth);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so the popup takes input and a touch outside it
        // dismisses it; the transparent drawable set below is the window background.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));

        this.roomId = targetRoomId;
        this.uid = userId;

        usersRecyclerView = contentView.findViewById(R.id.gift_users_rv);
        viewPager = contentView.findViewById(R.id.gift_vp);
        countTextView = contentView.findViewById(R.id.tv_gift_count);
        // Must follow the countTextView lookup so the label shows x1 from the start; the field
        // already holds 1.
        setGiftCount(1);
        sendButton = contentView.findViewById(R.id.gift_send_btn);
        goldCoinsTextView = contentView.findViewById(R.id.gift_gold_coins_tv);
        pageSelectedLayout = contentView.findViewById(R.id.gift_page_selected_layout);
        sendButton = contentView.findViewById(R.id.gift_send_btn);
        allSeatButton = contentView.findViewById(R.id.tvSend2All);
        tabRadioGroup = contentView.findViewById(R.id.gift_tab_rg);
        bagTotalTextView = contentView.findViewById(R.id.tv_bag_total);

        presenter = new GiftPresenter();

       // The coin label must be looked up before this call, which shows the getDiamonds balance
       // from UserManager.
       setGoldCoins(UserManager.getInstance().getDiamonds());

        // Links the presenter back to this window; the dismiss listener clears the link and
        // showPopupWindow sets it again.
        presenter.view = this;

        // Recharge link: records a click event with room and play type, then opens the recharge
        // screen for the diamond goods type.
        contentView.findViewById(R.id.gift_recharge_tv).setOnClickListener(view -> {
            Map<String, String> paras = new HashMap<>();
            paras.put("element_name", "去充值");
            paras.put("room_id", String.valueOf(roomId));
            paras.put("play_type", String.valueOf(playType));
            AppEventTrack.getInstance().trackClick("5.15.2.1.1539", paras);
            RechargeActivity.start(view.getContext(), Constant.GoodsType.GT_DIAMOND);
        });
        // Swaps the label's end drawable to the open variant and hands control to
        // choiceNumListener, if any; this handler never swaps it back.
        countTextView.setOnClickListener(view -> {
            countTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    activity.getResources().getDrawable(R.drawable.gift_give_gradient_bg_open),
                    null);
            if(choiceNumListener != null){
                choiceNumListener.clickToChoicNum();
            }
        });

        sendButton.setOnClickListener(view -> {
            // Page 0 is the gift tab and any other page is the bag; the flag goes to the presenter
            // as is and also picks the toast below.
            boolean sendBagGift = viewPager.getCurrentItem() != 0;
            // Without a selected gift nothing is sent; the bag tab shows gift_bag_not_enough and
            // the gift tab gift_not_selected.
            if (selectedGift == null) {
                if (sendBagGift) {
                    ToastUtils.showToast(R.string.gift_bag_not_enough);
                } else {
                    ToastUtils.showToast(R.string.gift_not_selected);
                }
                return;
            }
            // Recipients come from the user list: two or more go through sendSeatedGift together
            // with the all-seat toggle state, exactly one through sendGift with that id; with
            // none, or before any showing created the adapter, a toast is shown instead. Example:
            // three checked users take the seated path.
            if (usersAdapter != null && usersAdapter.getSelectedUserIds().size() > 0) {
                if (usersAdapter.getSelectedUserIds().size() > 1) {
                    presenter.sendSeatedGift(uid, usersAdapter.getSelectedUserIds(),
                            roomId, selectedGift, sendBagGift, giftCount,
                            allSeatButton.isSelected());
                } else {
                    presenter.sendGift(uid,
                            usersAdapter.getSelectedUserIds().get(0), roomId,
                            selectedGift, sendBagGift, giftCount);
                }
            } else {
                ToastUtils.showToast(R.string.gift_send_empty);
            }
        });
        // Toggles between all and none: when not every user is checked all get checked, otherwise
        // all get unchecked, and the button's selected state and text follow; GiftPopWindow$20
        // keeps them in step for single checks.
        allSeatButton.setOnClickListener(view -> {
            // Does nothing before the first showing, while the adapter is still null.
            if (usersAdapter == null) {
                return;
            }
            boolean isSelected = !usersAdapter.isAllSelected();
            usersAdapter.selectAllUsers(isSelected);
            allSeatButton.setSelected(isSelected);
            allSeatButton.setText(isSelected ? R.string.cancel : R.string.all_seat);
        });

        // The pager adapter supplies the gift grid at page 0 and the bag grid otherwise; its inner
        // adapters and layout managers are reached through its getters below.
        pagerAdapter = new GiftPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Tab buttons drive the pager: gift_rb selects page 0 and any other checked id page 1;
        // onPageSelected checks the matching button back.
        tabRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.gift_rb) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                PagerGridLayoutManager gridLayoutManager;
                int totalPageCount;
                int currentPageIndex;
                // Each branch reads the page count and current page from the visible tab's grid
                // manager, checks its tab button and restores that tab's own selected gift, so
                // Send matches what is on screen.
                if (position == 0) {
                    gridLayoutManager = pagerAdapter.getGiftLayoutManager();
                    totalPageCount = gridLayoutManager.getPageCount();
                    currentPageIndex = gridLayoutManager.getCurrentPageIndex();
                    tabRadioGroup.check(R.id.gift_rb);
                    // The bag total label is hidden on the gift tab but keeps its space
                    // (INVISIBLE), and is shown on the bag tab.
                    bagTotalTextView.setVisibility(View.INVISIBLE);
                    selectedGift = pagerAdapter.getGiftAdapter().selectedGift;
                    // Exposure is tracked only while the popup is showing, so page changes before
                    // showAtLocation record nothing.
                    if (isShowing()) {
                        Map<String, String> paras = new HashMap<>();
                        paras.put("room_id", String.valueOf(roomId));
                        paras.put("play_type", String.valueOf(playType));
                        AppEventTrack.getInstance().trackExpose("5.15.2.1.333", paras);
                    }
                } else {
                    gridLayoutManager = pagerAdapter.getBagLayoutManager();
                    totalPageCount = gridLayoutManager.getPageCount();
                    currentPageIndex = gridLayoutManager.getCurrentPageIndex();
                    tabRadioGroup.check(R.id.bag_rb);
                    bagTotalTextView.setVisibility(View.VISIBLE);
                    selectedGift = pagerAdapter.getBagAdapter().selectedGift;
                    if (isShowing()) {
                        Map<String, String> paras = new HashMap<>();
                        paras.put("room_id", String.valueOf(roomId));
                        paras.put("play_type", String.valueOf(playType));
                        AppEventTrack.getInstance().trackExpose("5.15.2.1.335", paras);
                    }
                }
                ImageView indicators[] = pageIndicators;

                // The row is cleared, and the array reallocated when missing or when a positive
                // count differs from its length; with a count of 0 an existing array is kept as it
                // is.
                LogInfo.log("礼物列表总共有几页1 ： " + totalPageCount);
                //先清空
                pageSelectedLayout.removeAllViews();
                //看原来的指示器对象是否已创建
                if (indicators == null || (totalPageCount > 0 && indicators.length != totalPageCount)) { //判断如果新旧指示器总个数不相等，重新生成指示器数组
                    pageIndicators = new ImageView[totalPageCount]; //总共有几页，就创建几个ImageView
                }

                //页数大于0时才创建指示器
                if (totalPageCount > 0) {
                    // Creates one fixed-size view per page, marking the first selected; the
                    // selected style uses less padding than the others, leaving more room for the
                    // image.
                    for (int i = 0; i < totalPageCount; i++) { //循环创建的指示器次数
                        ImageView imageView = new ImageView(activity);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_22),
                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_30)));
                        pageIndicators[i] = imageView;
                        if (i == 0) {
                            pageIndicators[i].setImageResource(
                                    R.drawable.gift_page_selected_bg);//设置这页选中的图片
                            pageIndicators[i].setPadding(
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6)
                            );
                        } else {
                            pageIndicators[i].setImageResource(
                                    R.drawable.gift_page_un_selected_bg);//设置这页未选中的图片
                            pageIndicators[i].setPadding(
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9)
                            );
                        }
                        pageSelectedLayout.addView(pageIndicators[i]);
                    }

                    // Posted so the row is laid out again on a later pass, after all indicators
                    // have been added.
                    pageSelectedLayout.post(() -> pageSelectedLayout.requestLayout());
                }

                // Second pass moves the highlight to the grid's current page. Example: 3 pages
                // with current index 1 are built with 0 highlighted, then 1 is highlighted and 0
                // and 2 are not.
                if (pageIndicators != null && pageIndicators.length > 0) {
                    //让指定位置的那一页那一页的指示器为选中状态
                    LogInfo.log("礼物列表总显示的第几页 ： " + currentPageIndex);
                    for (int i = 0; i < pageIndicators.length; i++) {
                        if (i == currentPageIndex) {
                            pageIndicators[i].setImageResource(
                                    R.drawable.gift_page_selected_bg);//设置这页选中的图片
                            pageIndicators[i].setPadding(
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6)
                            );
                        } else {
                            pageIndicators[i].setImageResource(
                                    R.drawable.gift_page_un_selected_bg);//设置这页未选中的图片
                            pageIndicators[i].setPadding(
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9)
                            );
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Send is enabled only while the pager is idle, so it can't be pressed mid-swipe
                // while selectedGift is about to switch tabs.
                sendButton.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        GiftAdapters.GiftAdapter giftAdapter = pagerAdapter.getGiftAdapter();
        // A selection in the gift grid sets selectedGift only while page 0 is visible, so it
        // cannot replace the bag tab's choice.
        giftAdapter.selectListener = (item) -> {
            Gift.GiftInfo giftInfo = (Gift.GiftInfo) item;
            if (viewPager.getCurrentItem() == 0) {
                selectedGift = giftInfo;
            }
        };
        // Tracks a click with an event id built from the position: position 3 gives 5.15.2.3.85;
        // the bag grid uses the same id pattern.
        giftAdapter.clickListener = (giftInfo, position) -> {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("element_name", giftInfo.getName());
            params.put("room_id", String.valueOf(roomId));
            params.put("play_type", String.valueOf(playType));
            params.put("uid_type", String.valueOf(uidType));
            AppEventTrack.getInstance().trackClick(
                    String.format("5.15.2.%d.85", position), params);
        };
        GiftAdapters.BagAdapter bagAdapter = pagerAdapter.getBagAdapter();
        // Mirror of the gift listener: bag selections count only while a page other than 0 is
        // visible.
        bagAdapter.selectListener = (item) -> {
            Gift.GiftInfo giftInfo = (Gift.GiftInfo) item;
            if (viewPager.getCurrentItem() != 0) {
                selectedGift = giftInfo;
            }
        };
        bagAdapter.clickListener = (giftInfo, position) -> {
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("element_name", giftInfo.getName());
            params.put("room_id", String.valueOf(roomId));
            params.put("play_type", String.valueOf(playType));
            params.put("uid_type", String.valueOf(uidType));
            AppEventTrack.getInstance().trackClick(
                    String.format("5.15.2.%d.85", position), params);
        };

        // Page callbacks from the gift grid; both methods act only while page 0 is visible, since
        // the indicator row and pageIndicators are shared with the bag tab.
        PagerGridLayoutManager.PageListener pageListener1 =
                new PagerGridLayoutManager.PageListener() {
                    @Override
                    public void onPageSizeChanged(int totalPage) {
                        // Rebuilds the indicator row for the new page count with the first page
                        // highlighted, using the same rules as onPageSelected.
                        if (viewPager.getCurrentItem() == 0) {
                            LogInfo.log("礼物列表总共有几页1 ： " + totalPage);
                            pageSelectedLayout.removeAllViews();
                            if (pageIndicators == null || (totalPage > 0 && pageIndicators.length != totalPage)) {
                                pageIndicators = new ImageView[totalPage];
                            }
                            if (totalPage > 0) {
                                for (int i = 0; i < totalPage; i++) {
                                    ImageView imageView = new ImageView(activity);
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                            activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_22),
                                            activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_30)));
                                    pageIndicators[i] = imageView;
                                    if (i == 0) {
                                        pageIndicators[i].setImageResource(
                                                R.drawable.gift_page_selected_bg);
                                        pageIndicators[i].setPadding(
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6)
                                        );
                                    } else {
                                        pageIndicators[i].setImageResource(
                                                R.drawable.gift_page_un_selected_bg);
                                        pageIndicators[i].setPadding(
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9)
                                        );
                                    }
                                    pageSelectedLayout.addView(pageIndicators[i]);
                                }

                                pageSelectedLayout.post(() -> pageSelectedLayout.requestLayout());
                            }
                        }
                    }

                    @Override
                    public void onPageSelect(int pageIndex) {
                        // Highlights the indicator at pageIndex and resets the others; an index
                        // outside the array highlights none.
                        if (viewPager.getCurrentItem() == 0) {
                            ImageView indicators[] = pageIndicators;
                            if (indicators != null && indicators.length > 0) {
                                LogInfo.log("礼物列表总显示的第几页 ： " + pageIndex);
                                for (int i = 0; i < pageIndicators.length; i++) {
                                    if (i == pageIndex) {
                                        pageIndicators[i].setImageResource(
                                                R.drawable.gift_page_selected_bg);
                                        pageIndicators[i].setPadding(
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6)
                                        );
                                    } else {
                                        pageIndicators[i].setImageResource(
                                                R.drawable.gift_page_un_selected_bg);
                                        pageIndicators[i].setPadding(
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9)
                                        );
                                    }
                                }
                            }
                        }
                    }
                };
        // Hooks the listener to the gift grid's layout manager, which reports page counts and page
        // changes.
        pagerAdapter.getGiftLayoutManager().setPageListener(pageListener1);


        // Same callbacks for the bag grid, acting only while a page other than 0 is visible.
        PagerGridLayoutManager.PageListener pageListener2 =
                new PagerGridLayoutManager.PageListener() {
                    @Override
                    public void onPageSizeChanged(int totalPage) {
                        if (viewPager.getCurrentItem() != 0) {
                            LogInfo.log("礼物列表总共有几页1 ： " + totalPage);
                            pageSelectedLayout.removeAllViews();
                            if (pageIndicators == null || (totalPage > 0 && pageIndicators.length != totalPage)) {
                                pageIndicators = new ImageView[totalPage];
                            }
                            if (totalPage > 0) {
                                for (int i = 0; i < totalPage; i++) {
                                    ImageView imageView = new ImageView(activity);
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                            activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_22),
                                            activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_30)));
                                    pageIndicators[i] = imageView;
                                    if (i == 0) {
                                        pageIndicators[i].setImageResource(
                                                R.drawable.gift_page_selected_bg);
                                        pageIndicators[i].setPadding(
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6)
                                        );
                                    } else {
                                        pageIndicators[i].setImageResource(
                                                R.drawable.gift_page_un_selected_bg);
                                        pageIndicators[i].setPadding(
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9)
                                        );
                                    }
                                    pageSelectedLayout.addView(pageIndicators[i]);
                                }

                                pageSelectedLayout.post(() -> pageSelectedLayout.requestLayout());
                            }
                        }
                    }

                    @Override
                    public void onPageSelect(int pageIndex) {
                        if (viewPager.getCurrentItem() != 0) {
                            ImageView indicators[] = pageIndicators;
                            if (indicators != null && indicators.length > 0) {
                                LogInfo.log("礼物列表总显示的第几页 ： " + pageIndex);
                                for (int i = 0; i < pageIndicators.length; i++) {
                                    if (i == pageIndex) {
                                        pageIndicators[i].setImageResource(
                                                R.drawable.gift_page_selected_bg);
                                        pageIndicators[i].setPadding(
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_2),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_6)
                                        );
                                    } else {
                                        pageIndicators[i].setImageResource(
                                                R.drawable.gift_page_un_selected_bg);
                                        pageIndicators[i].setPadding(
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_5),
                                                activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_9)
                                        );
                                    }
                                }
                            }
                        }
                    }
                };
        // Attached to the bag grid's layout manager.
        pagerAdapter.getBagLayoutManager().setPageListener(pageListener2);

        // On dismissal the keyboard listener is removed and presenter.view is cleared until the
        // next showing sets it again.
        setOnDismissListener(() -> {
            removeGlobalLayoutListener();
            presenter.view = null;
        });

        // Lets the popup extend past the screen edges instead of being clipped to them.
        setClippingEnabled(false);
    }

    /**
     * Shows the panel at the bottom of parent with the seated users as recipients, the given user
     * (added in front when not seated) picked, and loads the gifts and the bag.
     */
    public final void showPopupWindow(View parent, List<User.UserInfo> seatUsers, User.UserInfo user) {
        // The user list, its check listener, horizontal layout and spacing decoration are created
        // once, on the first showing, and reused after.
        if (usersAdapter == null) {
            usersAdapter = new GiftAdapters.UsersAdapter();
            usersAdapter.checkListener = new GiftPopWindow$20(this);
            usersRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            usersRecyclerView.addItemDecoration(new GiftPopWindow$21(this,
                    activity.getResources().getDimensionPixelOffset(R.dimen.view_dimen_22)));
            usersRecyclerView.setAdapter(usersAdapter);
        }
        // Copied so inserting the given user does not change the caller's seatUsers list.
        List<User.UserInfo> users = new ArrayList<>(seatUsers);
        int index = findUserIndex(user, users);
        // A user who is not seated is put first and picked; a null user leaves the index at -1.
        // Example: seats [A, B] with user C give [C, A, B] and index 0, while user B gives index
        // 1.
        if (user != null && index == -1) {
            users.add(0, user);
            index = 0;
        }
        usersAdapter.setUsers(users, false, index);
        presenter.view = this;
        // Gift list and bag are requested on every showing, with presenter.view set just before so
        // it points at this window.
        presenter.getGifts(uid, roomId);
        presenter.getBagGifts(uid);
        // Dismissal removes the keyboard listener, so each showing adds a fresh one.
        globalLayoutListener = new MOnGlobalLayoutListener(this, contentView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // Shown anchored to the bottom of the parent's window with no offset.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stores the count used by Send and shows it as x plus the number, for example 5 as x5; the
     * null check covers calls before the label exists.
     */
    public final void setGiftCount(int count) {
        giftCount = count;
        if (countTextView != null) {
            countTextView.setText("x" + giftCount);
        }
    }

    /**
     * True only when the pager exists and shows page 0, the gift tab.
     */
    public final boolean isRoomTabSelected() {
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    /**
     * Needs the coin label to be looked up first; the number is formatted by LongMemberFormat.
     */
    public final void setGoldCoins(long coins){
        goldCoinsTextView.setText(LongMemberFormat.format(coins));
    }

    /**
     * Posts to the UI thread because the pager adapter's views can only be changed there.
     */
    @Override
    public final void onGiftsLoaded(Gift.GetGiftsRsp rsp) {
        activity.runOnUiThread(() -> pagerAdapter.setGifts(rsp.getGiftList()));
    }

    @Override
    public final void onGiftReceived(Gift.GiftInfo giftInfo) {
        // Success: posts a result with the gift and no error flag when a LiveData is set, then
        // closes the popup.
        activity.runOnUiThread(() -> {
            if (sendResultLiveData != null){
                sendResultLiveData.postValue(new GiftSendResult(giftInfo, false, ""));
            }
            dismiss();
        });
    }

    @Override
    public final void onGiftError(int code) {
        activity.runOnUiThread(() -> {
            // Only code 1005 sets the result's limit flag, independent of which text is picked; -1
            // and 1101 get their own strings, the named Constant.RetCode value its own, and
            // anything else the generic failure text.
            boolean limitRateError = code == 1005;
            String toast;
            if (code == -1) {
                toast = activity.getString(R.string.connection_error);
            } else if (code == 1101) {
                toast = activity.getString(R.string.gift_bag_not_enough);
            } else if (code == Constant.RetCode.GIFT_NOT_SEND_NEGATIVE_ATTRACTION.getNumber()) {
                toast = activity.getString(R.string.gift_send_nagative_actraction);
            } else {
                toast = activity.getString(R.string.gift_send_failed);
            }
            LogInfo.log("onSendGiftFailure..." + "code" + code + ",errorMsg" + toast);
            // Errors are reported with a null gift and the popup stays open, unlike on success.
            if (sendResultLiveData != null) {
                sendResultLiveData.postValue(new GiftSendResult(null, limitRateError, toast));
            }
        });
    }

    @Override
    public final void onGiftBagUpdated(List<Gift.GiftBagItem> newItems, long totalValue) {
        activity.runOnUiThread(() -> {
            // The total is divided by 10 in integer arithmetic, so 1234 shows as 123 and any
            // remainder is dropped.
            bagTotalTextView.setText("总价值: " + totalValue / 10 + "喵币");
            pagerAdapter.setGiftBags(newItems);
        });
    }

    /**
     * Returns the position of the first entry with the same uid as item, or -1 for a null item, a
     * null or empty list, or no match; entries are compared by uid only.
     */
    public static int findUserIndex(User.UserInfo item, List<User.UserInfo> data) {
        if (data == null || data.isEmpty() || item == null) {
            return -1;
        }

        for (int i = 0; i < data.size(); i++) {
            User.UserInfo listItem = data.get(i);
            if (item.getUid() == listItem.getUid()) {
                return i;
            }
        }

        return -1;
    }
}
