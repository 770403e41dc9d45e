/*
 * Shows one list of room users loaded from the server, in invite or online mode, and routes row
 * taps. The arguments carry room id, uid, mode and an optional title. onCreate reads them back,
 * and onViewCreated builds the adapter for the mode, wires the child-click handler and sends one
 * request whose reply fills the adapter. Avatar taps and online-mode picks go to the listener
 * passed to setListener, while invite taps call the mic room manager directly. Requests still
 * pending are disposed when the view is destroyed.
 */
package com.valletro.aphrodite.chat.room.view.dialog;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.chat.room.view.dialog.adapter.InviteUserListAdapter;
import com.valletro.aphrodite.chat.room.view.dialog.adapter.OnlineUserListAdapter;
import com.valletro.aphrodite.common.base.adapter.CommonAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.view.UserListType;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.xiaomi.gamecenter.sdk.MicRoomManager;
import com.xiaomi.gamecenter.sdk.OnlineUserListener;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The room's users in a bottom list. In ONLINE mode a row's button picks the user (the room opens
 * the gift panel); in INVITE mode it invites the user to a seat. The avatar opens the user card.
 */
public class InviteListDialogFragment extends BaseDialogFragment {
    /**
     * Bundle keys written by arguments() and read in onCreate and onViewCreated, so a change to
     * one side must be made on the other too.
     */
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_UID = "uid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private OnlineUserListener listener;
    private long roomId;
    private long uid;
    private UserListType type;

    public static InviteListDialogFragment newInstance(long roomId, long uid, UserListType type) {
        InviteListDialogFragment dialog = new InviteListDialogFragment();
        dialog.setArguments(arguments(roomId, uid, type, null));
        return dialog;
    }

    /**
     * Package-visible so subclasses in this package can build the same bundle with their own mode
     * and title. The mode is stored by enum name, and a null title makes the view fall back to the
     * default title for the mode.
     */
    static Bundle arguments(long roomId, long uid, UserListType type, String title) {
        Bundle args = new Bundle();
        args.putLong(KEY_ROOM_ID, roomId);
        args.putLong(KEY_UID, uid);
        args.putString(KEY_TYPE, type.name());
        args.putString(KEY_TITLE, title);
        return args;
    }

    public void setListener(OnlineUserListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window settings are applied only on first creation, not again when the fragment is
        // restored from saved state.
        if (savedInstanceState == null) {
            setMatchWidth();
            setWrapHeight();
            setBottomGravity();
            setDimAmount(0.3f);
        }
        // These reads need the bundle built by arguments(). Without arguments getArguments() is
        // null, and a missing type makes valueOf(null) throw.
        roomId = getArguments().getLong(KEY_ROOM_ID);
        uid = getArguments().getLong(KEY_UID);
        type = UserListType.valueOf(getArguments().getString(KEY_TYPE));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_room_user_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getArguments().getString(KEY_TITLE);
        ((TextView) view.findViewById(R.id.room_user_list_title)).setText(title != null ? title
                : getString(type == UserListType.INVITE ? R.string.room_user_list_invite_title : R.string.room_user_list_online_title));
        // inviteAdapter stays null in online mode. The click handler reads it only in the INVITE
        // branch, so it is never dereferenced while null.
        InviteUserListAdapter inviteAdapter = type == UserListType.INVITE ? new InviteUserListAdapter(type) : null;
        CommonAdapter<User.UserInfo, BaseViewHolder> adapter = inviteAdapter != null ? inviteAdapter : new OnlineUserListAdapter(type);
        RecyclerView list = view.findViewById(R.id.room_user_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(adapter);
        // Child clicks branch on the view id. The avatar opens the user card in either mode; any
        // other child invites in INVITE mode or selects in ONLINE mode. Listener calls are skipped
        // while no listener is set.
        adapter.setOnItemChildClickListener((a, v, position) -> {
            User.UserInfo info = adapter.getItem(position);
            if (v.getId() == R.id.invite_head_view) {
                if (listener != null) listener.onUserCard(info);
            } else if (type == UserListType.INVITE) {
                // The uid is marked invited and the row rebound right after the call, without
                // waiting for any reply from inviteSeat.
                MicRoomManager.getInstance().inviteSeat(info.getUid(), roomId);
                inviteAdapter.getInvited().add(info.getUid());
                adapter.notifyItemChanged(position);
            } else if (listener != null) {
                listener.onSelect(type, info);
            }
        });
        // Both modes send the same GetOnlineUsersReq and parse a GetOnlineUsersRsp; only the
        // command string differs.
        String command = type == UserListType.INVITE ? "aphrodite.room.getinviteusers" : "aphrodite.room.getonlineusers";
        // The observer is registered with disposables, so onDestroyView can cancel it before its
        // callbacks reach this view's adapter.
        RxUtil.subscribeWith(NetObservable.requestAndParse(
                Room.GetOnlineUsersReq.newBuilder().setUid(uid).setRoomId(roomId).build(),
                command, Room.GetOnlineUsersRsp.parser()),
                new SimpleNetObserver<Room.GetOnlineUsersRsp>(disposables) {
                    // Hands the observer the response's ret code.
                    @Override
                    public int extractCode(Room.GetOnlineUsersRsp rsp) {
                        return rsp.getRetCode();
                    }

                    @Override
                    public void onSuccess(Room.GetOnlineUsersRsp rsp) {
                        // Replaces the adapter's whole list with the reply's users.
                        adapter.setList(rsp.getUserInfosList());
                    }

                    // Failure codes and exceptions are dropped, so the list keeps what it showed
                    // before, which is empty on first load.
                    @Override
                    public void handleFailure(int code, String msg) {
                    }

                    @Override
                    public void handleException(Throwable e) {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposes pending requests. clear() leaves the container usable if the view is created
        // again.
        disposables.clear();
        super.onDestroyView();
    }
}
