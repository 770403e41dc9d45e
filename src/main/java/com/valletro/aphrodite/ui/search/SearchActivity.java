/*
 * The search screen: a text box whose search action sends a keyword request and a list that shows
 * the results. onCreate wires the box's editor action to search. search sends the keyword and, on
 * a good reply, hands the items to the adapter on the UI thread. A chosen room in the list comes
 * back through intentRoom.
 */
package com.valletro.aphrodite.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.PageData;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mi.milink.sdk.aidl.PacketData;
import com.mi.milink.sdk.session.common.ResponseListener;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.router.Router;
import com.xiaomi.gamecenter.sdk.RequestSender;

import timber.log.Timber;

/**
 * Searches users and rooms by id or name: the keyword typed in the box is sent when the search
 * key is pressed, and the results fill the list below it.
 */
public class SearchActivity extends BaseCompatActivity implements SearchAdapter.OnRoomActionListener {

    private EditText inputView;
    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        inputView = findViewById(R.id.search_input_et);
        RecyclerView recyclerView = findViewById(R.id.search_result_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This activity is both the adapter's context and its room-action listener, so room taps
        // reach intentRoom.
        adapter = new SearchAdapter(this, this);
        recyclerView.setAdapter(adapter);
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            // Covers both the keyboard's search action and a hardware Enter key; the event is null
            // for keyboard actions, hence the check.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Trimmed, so "  abc " is sent as "abc" and a box of only spaces sends nothing.
                search(v.getText().toString().trim());
                // Returning true consumes the action; any other action is left to the default
                // handling.
                return true;
            }
            return false;
        });
    }

    /** Sends the keyword; an empty one is not sent. */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        PacketData packetData = new PacketData();
        packetData.setCommand("aphrodite.room.search");
        packetData.setData(PageData.SearchReq.newBuilder().setKeyword(keyword).build().toByteArray());
        // The request is asynchronous; the results arrive through this listener.
        RequestSender.getInstance().send(packetData, new ResponseListener() {
            @Override
            public void onDataSendFailed(int i, String s) {
                // A send failure is only logged, and the list keeps its earlier results.
                Timber.e("search failed: " + s);
            }

            @Override
            public void onDataSendSuccess(int i, PacketData data) {
                // A non-zero business or transport code drops the reply silently.
                if (data.getBusiCode() != 0 || data.getMnsCode() != 0) {
                    return;
                }
                try {
                    PageData.SearchRsp rsp = PageData.SearchRsp.parseFrom(data.getData());
                    if (rsp.getRetCode() == 0) {
                        // runOnUiThread puts the adapter update on the main thread, which views
                        // require.
                        runOnUiThread(() -> adapter.updateSearchResults(rsp.getItemsList()));
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void intentRoom(long roomId) {
        // A fresh entry: no messages, message seq 0 and gift seq -1, as RoomTabFragment enters.
        Router.openRoomWithMessages("/room/enterRoom", roomId, null, null, 0L, -1L);
    }
}
