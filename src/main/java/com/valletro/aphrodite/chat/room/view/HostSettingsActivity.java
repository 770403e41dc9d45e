/*
 * Shows the room's hosts fetched through RoomModel and lets the signed-in user remove one.
 * onCreate reads the room id and current user, then loadHosts observes the host list and showHosts
 * rebuilds the rows from it. Each remove button calls updateHost with false and, once its result
 * arrives, calls loadHosts again, so the rows are rebuilt from a fresh fetch.
 */
package com.valletro.aphrodite.chat.room.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Room;
import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.chat.room.presenter.RoomModel;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.data.manager.UserManager;

/**
 * The owner's list of the room's hosts (route /room/hostSettingsActivity, extra roomId), each
 * with a button that takes the host role away.
 */
public class HostSettingsActivity extends BaseCompatActivity {
    private RoomModel model;
    private long roomId;
    private long uid;
    private LinearLayout list;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_settings_activity);
        // The value is -1 when the extra is absent, and it is passed on to the requests unchanged.
        roomId = getIntent().getLongExtra("roomId", -1);
        uid = UserManager.getInstance().getCurrentUserId();
        list = findViewById(R.id.host_list);
        empty = findViewById(R.id.host_empty);
        model = ViewModelProviders.of(this).get(RoomModel.class);
        loadHosts();
    }

    private void loadHosts() {
        // Each observer is tied to this activity, so answers stop arriving once it is destroyed.
        model.getHostList(uid, roomId).observe(this, this::showHosts);
    }

    private void showHosts(Room.GetHostListRsp rsp) {
        // Old rows are cleared first so that a reload does not duplicate them, and a null answer
        // counts as zero hosts and shows the empty text.
        list.removeAllViews();
        int count = rsp == null ? 0 : rsp.getHostsCount();
        empty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < count; i++) {
            User.UserInfo host = rsp.getHosts(i);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(this);
            // Falls back to the uid when the nickname is empty.
            name.setText(host.getNickname().isEmpty() ? String.valueOf(host.getUid()) : host.getNickname());
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button remove = new Button(this);
            remove.setText(R.string.host_settings_remove);
            remove.setOnClickListener(v -> model.updateHost(uid, roomId, host.getUid(), false)
                    .observe(this, result -> loadHosts()));
            row.addView(remove);
            list.addView(row);
        }
    }
}
