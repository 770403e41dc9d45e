/*
 * Displays a mic PK score panel with two avatars, a score view and a countdown, and reports the
 * other room's id when the other side is tapped. Callers fill the public fields and start an
 * MCountDownTimer on countdownText. Setting any visibility other than VISIBLE runs reset, which
 * cancels and drops that timer and clears the avatar URLs.
 */
package com.valletro.aphrodite.chat.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.chat.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class NewMicPkScoreWholeView extends FrameLayout {

    public SimpleDraweeView mineAvatar;
    public SimpleDraweeView otherAvatar;
    public NewMicPkScoreView pkScoreView;

    public MCountDownTimer countDownTimer;

    private ClickToOtherRoomListener clickListener;
    public TextView countdownText;
    private FrameLayout otherContainer;
    public long otherRoomId;
    public String mineAvatarUrl;
    public String otherAvatarUrl;

    public void setClickToOtherRoomListener(ClickToOtherRoomListener listener) {
        this.clickListener = listener;
    }

    public NewMicPkScoreWholeView(Context context) {
        this(context, null);
    }

    public NewMicPkScoreWholeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewMicPkScoreWholeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public NewMicPkScoreWholeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_newmacpkscorewhole, this, true);
        countdownText = findViewById(R.id.tv_countdown);
        pkScoreView = findViewById(R.id.npsv);
        mineAvatar = findViewById(R.id.sdv_mine);
        otherAvatar = findViewById(R.id.sdv_other);
        otherContainer = findViewById(R.id.fl_other);
        otherContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a listener is registered and a positive otherRoomId has
                // been set.
                if (clickListener != null && otherRoomId > 0) {
                    clickListener.onOtherRoomClick(otherRoomId);
                }
            }
        });
    }

    public interface ClickToOtherRoomListener {
        void onOtherRoomClick(long roomId);
    }

    /**
     * A second call finds countDownTimer null and only clears the URLs again.
     */
    public final void reset() {
        mineAvatarUrl = null;
        otherAvatarUrl = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();//停止计时器
            countDownTimer = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE trigger reset, so hiding the panel stops its countdown.
        if (visibility != View.VISIBLE) {
            reset();
        }
    }

    /**
     * Ticks every 1000 ms and writes time text into a TextView it holds weakly, so a pending timer
     * does not keep the view alive and stops writing once the view is collected.
     */
    public static class MCountDownTimer extends CountDownTimer {

        private DecimalFormat formatter = new DecimalFormat("00");
        private WeakReference<TextView> textViewRef;

        public MCountDownTimer(long millisInFuture, TextView textView) {
            super(millisInFuture, 1000);
            this.textViewRef = new WeakReference<>(textView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (textViewRef != null && textViewRef.get() != null) {
                // Example: 125000 ms gives 125 s, so the first field is 125 / 60 = 2 and the
                // second 125 % 60 = 5, shown as 02:05; the "00" pattern pads to two digits but
                // does not cut longer values.
                long mHour = (millisUntilFinished /1000) /60;
                long mMin = (millisUntilFinished /1000) % 60;
                textViewRef.get().setText(formatter.format(mHour) + ":" + formatter.format(mMin));
            }
        }

        @Override
        public void onFinish() {
            if (textViewRef != null && textViewRef.get() != null) {
                textViewRef.get().setText("00:00");
            }
        }
    }
}
