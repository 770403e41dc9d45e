/*
 * Manages the room's bottom bar of image buttons and an unread-count badge, inflated from
 * room_bottom_layout. setSeatState and setsOnseat both lead into updateButtons, which decides
 * which buttons are shown. setsOnseat skips that update when speak is false while RoomUserStatus
 * reports an apply queue. setMessageHint drives the badge on its own, and a click on the message
 * button runs a static handler that uses a message path.
 */
package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.room.signal.RoomUserStatus;
import com.xiaomi.gamecenter.sdk.mq;

public class RoomBottomBtns extends LinearLayout {

    private ImageView speakBtn;
    private ImageView toolBtn;
    private ImageView giftBtn;
    private ImageView messageButton;
    private TextView messageHint;
    private boolean bossType = false;
    private boolean seated = false;
    private int seatStatus;

    public RoomBottomBtns(Context context) {
        super(context);
        initView(context);
    }

    public RoomBottomBtns(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.room_bottom_layout, this);
        speakBtn = findViewById(R.id.room_speak_btn);
        toolBtn = findViewById(R.id.room_tool_btn);
        giftBtn = findViewById(R.id.room_gift_btn);
        messageButton = findViewById(R.id.room_message_btn);
        messageHint = findViewById(R.id.tv_message_hint);
        // A static method reference, so the listener keeps no reference to this view.
        messageButton.setOnClickListener(RoomBottomBtns::openMessage);
    }

    private static void openMessage(View v) {
        mq.a();
        mq.a("/message/messageActivity").navigation();
    }

    private void updateButtons(boolean speak) {

        // Gift and message buttons are made visible on every update, whatever the seat state.
        setVisibilityIfChanged(giftBtn, View.VISIBLE);

        setVisibilityIfChanged(messageButton, View.VISIBLE);

        // Only case 4 changes anything here, and both buttons it hides are set again further down.
        switch (seatStatus) {
            case 1:
            case 2:
            case 3:
                break;


            case 4: {
                setVisibilityIfChanged(speakBtn, View.GONE);
                setVisibilityIfChanged(toolBtn, View.GONE);
                break;
            }
        }


        // The speak flag alone decides the speak button's final state, overriding the switch
        // above.
        if (speak) {
            setVisibilityIfChanged(speakBtn, View.VISIBLE);
        } else {
            setVisibilityIfChanged(speakBtn, View.GONE);
        }

        // Runs last, so the tool button ends GONE on every path.
        setVisibilityIfChanged(toolBtn, View.GONE);
    }

    private static void setVisibilityIfChanged(View view, int visibility) {
        // Calls setVisibility only when the state actually differs.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void setsOnseat(boolean speak) {
        // Leaves the buttons as they are when speaking would be hidden during an apply queue;
        // speak true always updates.
        if (!speak && RoomUserStatus.INSTANCE.getApplyQueue()) return;

        updateButtons(speak);
    }

    public final void setSeatState(boolean seated, boolean speak) {
        // Unlike setsOnseat, this always updates, whatever the apply queue says.
        this.seated = seated;
        updateButtons(speak);
    }

    public boolean getBossType() {
        return bossType;
    }

    public final void setMessageHint(int num) {
        if (num > 0) {
            messageHint.setVisibility(VISIBLE);
            // Caps at "99+": 7 shows "7", 99 shows "99", 120 shows "99+"; zero or negative hides
            // the badge instead.
            messageHint.setText(num <= 99 ? String.valueOf(num) : "99+");
        } else {
            messageHint.setVisibility(GONE);
        }
    }

    public ImageView getSpeakBtn() {
        return speakBtn;
    }

    public View getGiftBtn() {
        return giftBtn;
    }

}
