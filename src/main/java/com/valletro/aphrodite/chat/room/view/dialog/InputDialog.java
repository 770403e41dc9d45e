package com.valletro.aphrodite.chat.room.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Horn;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.data.model.room.EmojiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's text input at the bottom of the screen: a line of text with the users it mentions
 * (@nickname), sent as a room message, or as a horn broadcast when the horn box is ticked and the
 * user's horn info is known.
 */
public class InputDialog extends Dialog {

    public interface InputCallback {
        /** Text to send; uids and nicknames of the users still mentioned in it, in order. */
        void onSend(String msg, List<Long> uids, List<String> uNickName);

        void onEmoji(EmojiBean bean);

        void onHorn(String msg, Constant.HornType hornType);
    }

    public InputCallback callback;
    /** The user's horns; the horn box shows only once it is known. */
    public Horn.UserHornInfo horn;
    /** The pictures the user may send. */
    public com.aphrodite.model.pb.System.GetUserPictureListRsp pictureList;

    /**
     * This list and atNames run in parallel: the same index is the same user. They are added to
     * and cleared together.
     */
    private final List<Long> atUids = new ArrayList<>();
    private final List<String> atNames = new ArrayList<>();
    private boolean publicInput = true;
    private boolean onSeat;
    private EditText editText;
    private CheckBox hornBox;

    public InputDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_input_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editText = findViewById(R.id.input_edit);
        hornBox = findViewById(R.id.input_horn);
        findViewById(R.id.input_send).setOnClickListener(v -> send());
    }

    /** Opens the input: public (room text) or private, and whether the user sits on a seat. */
    public void showInput(boolean publicInput, boolean onSeat) {
        this.publicInput = publicInput;
        this.onSeat = onSeat;
        show();
        // Set after show(), because the first show() runs onCreate, which finds hornBox.
        hornBox.setVisibility(horn != null ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** Opens the input with "@nickname " in it, so the message mentions that user. */
    public void showWithAtUser(long uid, boolean onSeat, String nickname) {
        showInput(true, onSeat);
        // A user mentioned twice is kept once, but "@nickname " is appended again.
        if (!atUids.contains(uid)) {
            atUids.add(uid);
            atNames.add(nickname);
        }
        editText.append("@" + nickname + " ");
        editText.setSelection(editText.getText().length());
    }

    /** Empties and closes the input, forgetting the mentions. */
    public void dismissInput() {
        if (editText != null) {
            editText.setText("");
        }
        atUids.clear();
        atNames.clear();
        dismiss();
    }

    private void send() {
        String text = editText.getText().toString().trim();
        // The text is trimmed, so whitespace alone sends nothing.
        if (TextUtils.isEmpty(text) || callback == null) {
            return;
        }
        // A horn takes precedence and carries no mentions; its type is always HORN_REGION.
        if (hornBox.isChecked() && horn != null) {
            callback.onHorn(text, Constant.HornType.HORN_REGION);
            return;
        }
        List<Long> uids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Only mentions whose "@nickname" is still in the text are sent. Example: @A and @B were
        // added and "@B" was deleted, so only A's uid goes out.
        for (int i = 0; i < atUids.size(); i++) {
            if (text.contains("@" + atNames.get(i))) {
                uids.add(atUids.get(i));
                names.add(atNames.get(i));
            }
        }
        // The text and mentions stay in place; dismissInput clears them.
        callback.onSend(text, uids, names);
    }
}
