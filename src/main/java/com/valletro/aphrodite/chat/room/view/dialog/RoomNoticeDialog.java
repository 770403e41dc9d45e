/*
 * Shows a room announcement in a text field and, for managers, saves the edited text through one
 * server request. The constructor packs room id, uid, manager flag, title and text into the
 * arguments. onViewCreated reads them back, enables the field and shows the save button only for
 * managers, and the button passes the field's current text to save. A reply closes the dialog on
 * success or keeps it open with a toast on failure, and requests still pending are disposed with
 * the view.
 */
package com.valletro.aphrodite.chat.room.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The room's announcement under a title. The room's owner or a host may edit it and save it to
 * the server, which pushes the new announcement to the room; others only read it.
 */
public class RoomNoticeDialog extends BaseDialogFragment {
    /**
     * Argument keys written by the five-value constructor and read in onViewCreated.
     */
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_UID = "uid";
    private static final String KEY_MANAGER = "manager";
    private static final String KEY_TITLE = "title";
    private static final String KEY_NOTICE = "notice";

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The empty constructor lets the framework recreate the fragment. Its state then comes back
     * from the saved arguments, so values must live in the bundle, not in fields.
     */
    public RoomNoticeDialog() {
    }

    public RoomNoticeDialog(long roomId, long uid, boolean isManager, String title, String notice) {
        Bundle args = new Bundle();
        args.putLong(KEY_ROOM_ID, roomId);
        args.putLong(KEY_UID, uid);
        args.putBoolean(KEY_MANAGER, isManager);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_NOTICE, notice);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Window size is set only on first creation: 85 percent of the width, with the height
            // wrapping the content.
            setWidthPercent(0.85f);
            setWrapHeight();
            setDimAmount(0.3f);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_room_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        boolean manager = args.getBoolean(KEY_MANAGER);
        ((TextView) view.findViewById(R.id.room_notice_title)).setText(args.getString(KEY_TITLE));
        EditText content = view.findViewById(R.id.room_notice_content);
        content.setText(args.getString(KEY_NOTICE));
        // Non-managers get a disabled field and no save button, so they can only read.
        content.setEnabled(manager);
        View save = view.findViewById(R.id.room_notice_save);
        save.setVisibility(manager ? View.VISIBLE : View.GONE);
        // The text is read when the button is tapped, so it includes any edits made since the
        // dialog opened.
        save.setOnClickListener(v -> save(args.getLong(KEY_ROOM_ID), args.getLong(KEY_UID), content.getText().toString()));
    }

    /**
     * Sends the announcement exactly as given, empty text included; nothing here trims or checks
     * it.
     */
    private void save(long roomId, long uid, String announcement) {
        RxUtil.subscribeWith(NetObservable.requestAndParse(
                Room.UpdateAnnouncementReq.newBuilder().setUid(uid).setRoomId(roomId).setAnnouncement(announcement).build(),
                "aphrodite.room.updateannouncement", Room.UpdateAnnouncementRsp.parser()),
                new SimpleNetObserver<Room.UpdateAnnouncementRsp>(disposables) {
                    // Hands the observer the response's ret code.
                    @Override
                    public int extractCode(Room.UpdateAnnouncementRsp rsp) {
                        return rsp.getRetCode();
                    }

                    @Override
                    public void onSuccess(Room.UpdateAnnouncementRsp rsp) {
                        // On success a toast confirms the save and the dialog closes.
                        ToastUtils.showToast(R.string.room_notice_saved);
                        dismiss();
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        // A failure code and an exception show the same toast and leave the dialog
                        // open, so the text can be saved again.
                        ToastUtils.showToast(R.string.room_notice_save_failed);
                    }

                    @Override
                    public void handleException(Throwable e) {
                        ToastUtils.showToast(R.string.room_notice_save_failed);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposes the save request so a late reply cannot toast or dismiss after the view is
        // gone.
        disposables.clear();
        super.onDestroyView();
    }
}
