/*
 * A horizontal strip with a seat slot and close button, an apply icon on each side, and a
 * right-hand pill with a count badge. Callers set the public fields isListMode, isApplied and
 * seatState directly, and these only take effect when refresh runs. setApplyIndex and setCount
 * call refresh only when their value changes. Clicks go to the listener set through
 * setSomethingClickListener, gated by mode and applied state. refresh can itself reset isApplied
 * to false whenever the seat is not BUSY.
 */
package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aphrodite.model.pb.Constant.SeatState;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.seatmanager.BroadcastItemLayout2;

/**
 * 连麦状态按钮
 */

public class BroadcastWheatBtn extends LinearLayout {

    /**
     * 列表模式, 只有列表才显示申请人数
     */
    public boolean isListMode = false;

    /**
     * 申请按钮是否隐藏
     */
    public boolean isApplied = false;

    private FrameLayout request1Layout;
    private ImageView request21Icon, request22Icon;
    private FrameLayout request12Layout;
    private TextView actionText, countText;
    private BroadcastItemLayout2 seatView;
    private ImageView closeButton;

    /**
     * A null value is handled like any non-BUSY state in refresh.
     */
    public SeatState seatState;

    /**
     * Both start at 0, so setting either one to 0 before any other change causes no refresh.
     */
    private long applyIndex = 0;
    private long count = 0;

    public BroadcastWheatBtn(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BroadcastWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BroadcastWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public BroadcastWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_broadcast_wheatbtn, this, true);
        request1Layout = findViewById(R.id.fl_request_1_1);
        seatView = (BroadcastItemLayout2) findViewById(R.id.seat_3);
        closeButton = findViewById(R.id.iv_close);
        request21Icon = findViewById(R.id.iv_request_2_1);
        request12Layout = findViewById(R.id.fl_request_1_2);
        actionText = findViewById(R.id.tv_btn);
        countText = findViewById(R.id.tv_count);
        request22Icon = findViewById(R.id.iv_request_2_2);

        // Runs with the default fields: not list mode and a null seat. This hides the seat's
        // request layout, the close button, the pill and the badge, and shows both apply icons.
        refresh();

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the seat held by seatView rather than the seatState field, and fires only
                // when that seat is BUSY with a user and the strip is in list mode or applied. It
                // always passes 2 as the index, together with the seated user's uid.
                if (wheatListener != null && (isListMode || isApplied)
                && seatView.getSeat() != null && seatView.getSeat().getSeatState() == SeatState.BUSY && seatView.getSeat().getUserinfo() != null) {
                    wheatListener.onSeatAction(2, seatView.getSeat().getUserinfo().getUid());
                }
            }
        });

        request21Icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both apply icons share this gate, so neither one does anything in list mode or
                // once the user has applied.
                if (wheatListener != null && !isApplied && !isListMode) {
                    wheatListener.onApply();
                }
            }
        });

        request22Icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wheatListener != null && !isApplied && !isListMode) {
                    wheatListener.onApply();
                }
            }
        });

        request12Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same pill cancels in list mode and applies in normal mode.
                if (wheatListener != null) {
                    if (isListMode) {
                        wheatListener.onCancel();
                    } else {
                        wheatListener.onApply();
                    }
                }
            }
        });
    }

    /**
     * 根据当前模式、座位状态、申请序号与人数刷新各控件的显示
     */
    public void refresh() {
        if (isListMode) {
            // 左侧申请始终隐藏
            setViewVisible(request21Icon, INVISIBLE);
            setViewVisible(request22Icon, INVISIBLE);
            // 左侧由对应座位状态决定
            if (seatState != null && seatState == SeatState.BUSY) {
                // 左侧关闭
                setViewVisible(closeButton, VISIBLE);
                // 左侧已申请/邀请
                setViewVisible(request1Layout, VISIBLE);
            } else {
                // 左侧未申请
                setViewVisible(request1Layout, INVISIBLE);
                // 座位空闲 所以置申请状态为否
                isApplied = false;
            }
            // 右侧只显示列表即可
            setViewVisible(request12Layout, VISIBLE);
            setTextIfChanged(actionText, "连麦列表");
            // For example, 5 shows "5", 100 shows "99+" and 0 hides the badge.
            if (count > 0) {
                setViewVisible(countText, VISIBLE);
                String countStr = String.valueOf(count);
                if (count > 99) {
                    countStr = "99+";
                }
                setTextIfChanged(countText, countStr);
            } else {
                setViewVisible(countText, INVISIBLE);
            }
        } else {
            // 非列表模式不显示申请人数
            setViewVisible(countText, INVISIBLE);
            // 左侧为是否已申请以及座位状态决定 右侧为是否已申请以及申请人序号决定
            if (seatState != null && seatState == SeatState.BUSY) {
                // 左侧默认邀请按钮隐藏
                setViewVisible(request21Icon, INVISIBLE);
                // 左侧已申请
                setViewVisible(request1Layout, VISIBLE);
                // 左侧关闭按钮由是否申请来决定
                if (isApplied) {
                    setViewVisible(closeButton,VISIBLE);
                } else {
                    setViewVisible(closeButton,INVISIBLE);
                }
            } else {
                // 左侧无需申请
                setViewVisible(request1Layout, INVISIBLE);
                // 左侧关闭
                setViewVisible(closeButton, INVISIBLE);
                // 左侧未申请
                isApplied = false;
                // 左侧默认邀请按钮显示
                setViewVisible(request21Icon, VISIBLE);
            }
            // 右侧申请按钮由申请状态来决定 而申请序号需排除关闭按钮的影响
            if (applyIndex > 0 && !isApplied) {
                setViewVisible(request21Icon, INVISIBLE);
                setViewVisible(request12Layout, VISIBLE);
                setTextIfChanged(actionText, "队列中:" + applyIndex);
                // 排队中则不显示右侧申请按钮
                setViewVisible(request22Icon, INVISIBLE);
            } else {
                setViewVisible(request12Layout, INVISIBLE);
                // 右侧申请过则不显示
                if (isApplied) {
                    setViewVisible(request22Icon, INVISIBLE);
                } else {
                    setViewVisible(request22Icon, VISIBLE);
                }
            }
        }
    }

    /**
     * Gives callers the inner seat view, whose seat the close-button click checks.
     */
    public BroadcastItemLayout2 getSeat() {
        return seatView;
    }

    /**
     * @param index 申请序号
     */
    public void setApplyIndex(long index) {
        if (applyIndex != index) {
            applyIndex = index;
            refresh();
        }
    }

    /**
     * @param num 申请人数
     */
    public void setCount(long num) {
        if (count != num) {
            count = num;
            refresh();
        }
    }

    private static void setViewVisible(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private static void setTextIfChanged(TextView tv, String s) {
        if (!tv.getText().equals(s)) {
            tv.setText(s);
        }
    }

    /**
     * onSeatAction receives 2 as its index when it comes from the close button.
     */
    public interface OnWheatActionListener {
        void onSeatAction(long index, long uId);

        void onApply();

        void onCancel();
    }

    /**
     * Null until set, and every click handler checks it before calling.
     */
    private OnWheatActionListener wheatListener;

    public void setSomethingClickListener(OnWheatActionListener wl) {
        this.wheatListener = wl;
    }


}
