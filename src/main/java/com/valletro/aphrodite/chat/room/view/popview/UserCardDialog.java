/*
 * A bottom dialog fragment whose arguments carry the room, the viewer (uid), the shown user
 * (target), the dispatch flag, the viewer's role and whether @ is offered. newInstance writes
 * these arguments and onCreate reads them. onViewCreated wires the buttons, asks UserCardModel for
 * the card, and records a visit when the card is not the viewer's own. bind() stores the loaded
 * user and whether the target is host, then shows each button according to both roles. act() calls
 * the callback only after the user has loaded and dismisses in every case.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Constant;
import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.base.viewmodel.DataResult;
import com.xiaomi.gamecenter.sdk.UserCardCallback;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

/**
 * A room user's card: loads the user with the viewer's follow state and the user's role, records
 * the visit, and offers follow, gift, @, set or cancel host (owner) and kick out (owner or host).
 * Every action but follow is handed to the callback and closes the card.
 */
public class UserCardDialog extends BaseDialogFragment {
    /**
     * Argument keys; the role is stored as its enum number and turned back with forNumber in
     * onCreate.
     */
    private static final String KEY_ROOM_ID = "roomId";
    private static final String KEY_UID = "uid";
    private static final String KEY_TARGET = "target";
    private static final String KEY_DISPATCH = "dispatch";
    private static final String KEY_ROLE = "role";
    private static final String KEY_AT = "addAtUser";

    private UserCardCallback callback;
    private UserCardModel model;
    private long roomId;
    private long uid;
    private long target;
    private Constant.RoomUserRole role;
    private boolean addAtUser;
    /**
     * Null until bind() succeeds; act() relies on this to ignore taps made before the card loads.
     */
    private User.UserInfo user;
    private boolean targetIsHost;

    public static UserCardDialog newInstance(long roomId, long uid, long target, boolean isDispatch,
                                             Constant.RoomUserRole role, boolean addAtUser) {
        Bundle args = new Bundle();
        args.putLong(KEY_ROOM_ID, roomId);
        args.putLong(KEY_UID, uid);
        args.putLong(KEY_TARGET, target);
        args.putBoolean(KEY_DISPATCH, isDispatch);
        // A null role is saved as a normal user, so no host or kick button is shown.
        args.putInt(KEY_ROLE, role != null ? role.getNumber() : Constant.RoomUserRole.ROOM_USER_NORMAL.getNumber());
        args.putBoolean(KEY_AT, addAtUser);
        UserCardDialog dialog = new UserCardDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(UserCardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window settings are applied only when the fragment is not being restored from saved
        // state.
        if (savedInstanceState == null) {
            setMatchWidth();
            setWrapHeight();
            setBottomGravity();
            setDimAmount(0.3f);
        }
        Bundle args = getArguments();
        roomId = args.getLong(KEY_ROOM_ID);
        uid = args.getLong(KEY_UID);
        target = args.getLong(KEY_TARGET);
        // forNumber returns null for an unknown number, so role can be null, and then neither
        // owner nor manager holds.
        role = Constant.RoomUserRole.forNumber(args.getInt(KEY_ROLE));
        addAtUser = args.getBoolean(KEY_AT);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_user_card, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model is scoped to this fragment, so it outlives the view but not the fragment.
        model = ViewModelProviders.of(this).get(UserCardModel.class);
        view.findViewById(R.id.user_card_follow).setOnClickListener(v -> follow(view));
        view.findViewById(R.id.user_card_gift).setOnClickListener(v -> act(() -> callback.onSendGift(user)));
        view.findViewById(R.id.user_card_at).setOnClickListener(v -> act(() -> callback.onAtUser(target, user.getNickname())));
        view.findViewById(R.id.user_card_host).setOnClickListener(v -> act(() -> callback.onSetHost(user, targetIsHost)));
        // The kick callback gets the room, viewer and target ids rather than the user object.
        view.findViewById(R.id.user_card_kick).setOnClickListener(v -> act(() -> callback.onKickOut(roomId, uid, target)));
        // Observed with the view's lifecycle, so a reply is not delivered once the view is
        // destroyed.
        model.getUserCardInfo(roomId, uid, target, getArguments().getBoolean(KEY_DISPATCH))
                .observe(getViewLifecycleOwner(), result -> bind(view, result));
        // Opening one's own card records no visit.
        if (target != uid) {
            model.recordVisit(uid, target);
        }
    }

    private void bind(View view, DataResult<Room.RoomUserCardInfoRsp> result) {
        // A null result shows the generic failure text and a failed one shows the server's
        // message; user stays null and the buttons keep their layout visibility.
        if (result == null || !result.isSuccess()) {
            ToastUtils.showToast(result != null ? result.message : getString(R.string.request_failure));
            return;
        }
        Room.RoomUserCardInfoRsp rsp = result.data;
        user = rsp.getUserInfo();
        // This is the target's role from the server, while role is the viewer's role from the
        // arguments.
        targetIsHost = rsp.getRole() == Constant.RoomUserRole.ROOM_USER_HOST;
        boolean other = target != uid;
        boolean owner = role == Constant.RoomUserRole.ROOM_USER_OWNER;
        // Example: a host viewing a normal user sees kick but not set-host, while an owner sees
        // both.
        boolean manager = owner || role == Constant.RoomUserRole.ROOM_USER_HOST;
        ((TextView) view.findViewById(R.id.user_card_name)).setText(user.getNickname());
        ((TextView) view.findViewById(R.id.user_card_uid)).setText(getString(R.string.user_card_uid, target));
        // Follow is hidden on one's own card and when the viewer already follows the target.
        view.findViewById(R.id.user_card_follow).setVisibility(other && !rsp.getIsFollow() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.user_card_gift).setVisibility(other ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.user_card_at).setVisibility(other && addAtUser ? View.VISIBLE : View.GONE);
        TextView host = view.findViewById(R.id.user_card_host);
        host.setText(targetIsHost ? R.string.user_card_cancel_host : R.string.user_card_set_host);
        host.setVisibility(other && owner ? View.VISIBLE : View.GONE);
        // The owner can never be kicked: even a host viewing the owner's card gets no kick button.
        view.findViewById(R.id.user_card_kick).setVisibility(other && manager
                && rsp.getRole() != Constant.RoomUserRole.ROOM_USER_OWNER ? View.VISIBLE : View.GONE);
    }

    private void follow(View view) {
        model.followUser(uid, target).observe(getViewLifecycleOwner(), result -> {
            if (result != null && result.isSuccess()) {
                // Only the button is hidden; the follow state is not loaded again.
                view.findViewById(R.id.user_card_follow).setVisibility(View.GONE);
                ToastUtils.showToast(R.string.user_card_followed);
            } else if (result != null) {
                ToastUtils.showToast(result.message);
            }
        });
    }

    private void act(Runnable action) {
        if (user != null && callback != null) {
            action.run();
        }
        // dismiss runs whether or not the callback ran, so a tap before the card loads just closes
        // it.
        dismiss();
    }
}
