/*
 * A dropdown menu with six entries; each entry reports one SettingsCallbackType and then closes
 * the menu. initViews looks the entries up in rootView from room_settings_pop and makes this
 * object their click listener. onClick matches the clicked view by identity. RoomPopManager
 * decides which entries are visible and sets callback.
 */
package com.valletro.aphrodite.chat.room.view.popview;

import android.view.View;
import android.widget.TextView;

import com.valletro.aphrodite.chat.R;

public class RoomSettingsPop extends RoomBasePop implements View.OnClickListener {
    private TextView reportView;
    private TextView minimizeView;
    public TextView leaveRoomView;
    public TextView destroyRoomView;
    public TextView hostListView;
    public TextView openIncomeView;

    /**
     * Must be set before any entry is tapped; onClick calls it without a null check.
     */
    public SettingsCallback callback;

    @Override
    public final int getLayoutId() {
        return R.layout.room_settings_pop;
    }

    @Override
    public final void initViews() {
        reportView = rootView.findViewById(R.id.room_settings_report);
        minimizeView = rootView.findViewById(R.id.room_settings_minimize);
        leaveRoomView = rootView.findViewById(R.id.room_settings_leave_room);
        destroyRoomView = rootView.findViewById(R.id.room_settings_destroy_room);
        hostListView = rootView.findViewById(R.id.room_settings_host_list);
        openIncomeView = rootView.findViewById(R.id.room_settings_open_income);

        reportView.setOnClickListener(this);
        minimizeView.setOnClickListener(this);
        leaveRoomView.setOnClickListener(this);
        destroyRoomView.setOnClickListener(this);
        hostListView.setOnClickListener(this);
        openIncomeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == reportView) {
            // Every branch notifies the callback first, so it runs while the popup is still
            // showing, and only then dismisses.
            callback.callback(SettingsCallbackType.REPORT);
            dismiss();
        } else if (view == minimizeView) {
            callback.callback(SettingsCallbackType.MINIMIZE);
            dismiss();
        } else if (view == leaveRoomView) {
            callback.callback(SettingsCallbackType.LEAVE);
            dismiss();
        } else if (view == destroyRoomView) {
            callback.callback(SettingsCallbackType.DESTROY);
            dismiss();
        } else if (view == hostListView) {
            callback.callback(SettingsCallbackType.HOST_LIST);
            dismiss();
        } else if (view == openIncomeView) {
            callback.callback(SettingsCallbackType.INCOME_OPEN);
            dismiss();
        }
    }

    /**
     * One value per menu entry, each sent by exactly one branch of onClick.
     */
    public enum SettingsCallbackType {
        //举报
        REPORT,
        //最小化
        MINIMIZE,
        //离开房间
        LEAVE,
        //销毁房间
        DESTROY,
        //管理员列表
        HOST_LIST,
        //收益展示开关
        INCOME_OPEN
    }

    public interface SettingsCallback {
        void callback(SettingsCallbackType type);
    }
}
