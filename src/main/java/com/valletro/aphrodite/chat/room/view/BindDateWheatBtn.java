/*
 * A frame-layout button that shows either an applicant-list label with a count badge, or the
 * user's own join or queue label. setState switches between the two modes and recomputes the
 * badge. setCount caches the count and formats it, while setApplyIndex changes the label only
 * outside list mode. Both private helpers skip writes when the view already holds the target
 * value, so callers can repeat calls freely.
 */
package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valletro.aphrodite.chat.R;

/**
 * 连麦状态按钮
 */

public class BindDateWheatBtn extends FrameLayout {

    /**
     * Filled in initView from the inflated layout, so they are non-null in every public method.
     */
    private TextView btnView, countView;

    private boolean isApplying = false;

    /**
     * Starts at -1 so the first setCount call with any real value, even 0, passes the change check
     * and writes the badge text.
     */
    private long count = -1;
    private long applyIndex = 0;

    public BindDateWheatBtn(@NonNull Context context) {
        super(context);
        initView();
    }

    public BindDateWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BindDateWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BindDateWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Attaches the inflated layout to this view, so findViewById below searches its children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_binddate_wheatbtn, this, true);
        btnView = findViewById(R.id.tv_btn);
        countView = findViewById(R.id.tv_count);
    }

    /**
     * @param count
     * @desc 设置申请人数
     */
    public void setCount(long count) {
        // The text is rewritten only when the count changes, but the visibility below is
        // recomputed on every call.
        if (this.count != count) {
            this.count = count;
            String countStr = String.valueOf(count);
            // For example, 42 shows "42" and 150 shows "99+".
            if (count > 99) {
                countStr = "99+";
            }
            setTextIfChanged(countView, countStr);
        }
        if (isApplying) {
            if (count > 0) {
                setViewVisible(countView, VISIBLE);
            } else {
                setViewVisible(countView, INVISIBLE);
            }
        }
        // 非申请列表状态统一隐藏
        else {
            setViewVisible(countView, INVISIBLE);
        }
    }

    /**
     * @param applying true表示申请列表 false表示普通按钮
     */
    public void setState(boolean applying) {
        isApplying = applying;
        if (applying) {
            // Entering list mode clears the queue index, so after leaving it again the label reads
            // "我要参加" until setApplyIndex supplies a new index.
            applyIndex = 0;
            setTextIfChanged(btnView, "申请列表");
            // The count is unchanged here, so only the badge visibility is recomputed.
            setCount(count);
        } else {
            // Stores 0 as the count, so a later return to list mode keeps the badge hidden until a
            // nonzero count is set.
            setCount(0);
            if (applyIndex <= 0) {
                setTextIfChanged(btnView, "我要参加");
            } else {
                setTextIfChanged(btnView, "队列中:" + applyIndex);
            }
        }
    }

    /**
     * @param index 我的排麦序号
     */
    public void setApplyIndex(long index) {
        // The index is stored even in list mode, but the label is left alone there.
        applyIndex = index;
        if (!isApplying) {
            if (applyIndex <= 0) {
                setTextIfChanged(btnView, "我要参加");
            } else {
                setTextIfChanged(btnView, "队列中:" + applyIndex);
            }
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

}
