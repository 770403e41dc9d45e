/*
 * Drives an ordering button made of a label and a count badge, inflated from
 * layout_order_wheatbtn. setMode selects the apply, off-mic or default state and calls
 * updateButtonText, which writes the label and uses setCount to decide whether the badge is
 * visible. setApplyIndex rewrites the queue label unless apply mode is on. All text writes go
 * through setTextIfChanged, and the mode flags, count and applyIndex are shared state across the
 * calls.
 */
package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.valletro.aphrodite.chat.R;

public class OrderWheatBtn extends FrameLayout {

    private TextView btnText, countText;
    private boolean applyMode = false;
    private boolean offMicMode = false;
    /**
     * Initial -1 guarantees that the first setCount(0) from initView counts as a change and fills
     * the badge text.
     */
    private long count =  -1;
    /**
     * Initial -1 makes initView pick the default label; either mode later resets it to 0.
     */
    private long applyIndex =  -1;

    public OrderWheatBtn(@NonNull Context context) {
        super(context);
        initView();
    }

    public OrderWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OrderWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OrderWheatBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_order_wheatbtn, this, true);
        btnText = findViewById(R.id.tv_btn);
        countText = findViewById(R.id.tv_count);
        // Both flags are still false here, so this sets the default label and hides the badge.
        updateButtonText();
    }

    public void setCount(long count) {
        if (this.count != count) {
            this.count = count;
            // Values over 99 show as "99+" and negatives as "0": 250 gives "99+", -1 gives "0".
            setTextIfChanged(countText, count > 99 ? "99+" : String.valueOf(count < 0 ? 0 : count));
        }

        // Runs even when count is unchanged, so callers from updateButtonText can refresh
        // visibility; the badge shows only in apply mode with count above 0.
        if (applyMode) {
            if (count > 0) {
                countText.setVisibility(VISIBLE);
            } else {
                countText.setVisibility(INVISIBLE);
            }
        } else {
            countText.setVisibility(INVISIBLE);
        }
    }

    public final void setMode(final boolean offMicMode, final boolean applyWheatBtn) {
        // Equal flags are a no-op, so calling setMode twice with the same values keeps applyIndex.
        if (this.offMicMode != offMicMode || this.applyMode != applyWheatBtn) {
            this.offMicMode = offMicMode;
            this.applyMode = applyWheatBtn;
            updateButtonText();
        }
    }

    private void updateButtonText() {

        if (offMicMode || applyMode) {
            // Entering either mode drops the queue position to 0, and the default label returns
            // after leaving until a positive index is set.
            applyIndex = 0;
        }

        if (applyMode) {
            setTextIfChanged(btnText, "申请列表");
            // Re-sends the current count so that only the visibility rule for apply mode is
            // applied again.
            setCount(count);
        } else if (offMicMode) {
            setTextIfChanged(btnText, "下麦");
            // Stores 0 as the count, so a later return to apply mode keeps the badge hidden until
            // setCount brings a new value.
            setCount(0);
        } else {
            setCount(0);
            if (applyIndex <= 0) {
                setTextIfChanged(btnText, "点单");
            } else {
                // Uses the same queue label format that setApplyIndex writes, so both paths agree:
                // index 3 shows the prefix followed by 3.
                setTextIfChanged(btnText, "队列中:" + applyIndex);
            }
        }
    }

    public void setApplyIndex(long applyIndex) {
        // Repeating the stored value does nothing; after a mode reset, passing 0 leaves the label
        // alone.
        if (this.applyIndex != applyIndex) {

            this.applyIndex = applyIndex;

            // While apply mode is on the new index is only stored, and the list label stays.
            if (!applyMode) {
                if (this.applyIndex <= 0) {
                    setTextIfChanged(btnText, "点单");
                } else {
                    setTextIfChanged(btnText, "队列中:" + this.applyIndex);
                }
            }
        }
    }

    private static void setTextIfChanged(TextView textView, String targetText) {
        // Compares first so unchanged text does not trigger another setText.
        if (!textView.getText().equals(targetText)) {
            textView.setText(targetText);
        }
    }

}
