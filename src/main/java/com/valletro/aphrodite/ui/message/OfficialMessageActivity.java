/*
 * Screen listing official messages for the current user's session. onCreate looks up the session,
 * finishes at once if there is none, and otherwise shows loading until the controller's i() emits.
 * onSessionLoaded then builds the RecyclerView, adapter and view model and wires observers: g()
 * emissions replace the list, h() emissions are prepended as older pages, and each message given
 * to the registered NewMessageObserver is appended. The invitation result observer only hides
 * loading, and onDestroy calls m() on the controller when one exists.
 */
package com.valletro.aphrodite.ui.message;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnUpFetchListener;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseMessageActivity;
import com.valletro.aphrodite.common.data.model.message.Message;
import com.valletro.aphrodite.common.data.model.message.Session;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.xiaomi.gamecenter.sdk.NewMessageObserver;
import com.xiaomi.gamecenter.sdk.ail;
import com.xiaomi.gamecenter.sdk.aio;
import com.xiaomi.gamecenter.sdk.aip;

import qiu.niorgai.StatusBarCompat;

public class OfficialMessageActivity extends BaseMessageActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    OfficialMessageAdapter adapter;
    OfficialMessageViewModel viewModel;
    /**
     * Assigned in onCreate and assigned again in onSessionLoaded from the same session.
     */
    aio controller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.a(this);
        StatusBarCompat.b(this);
        setContentView(R.layout.official_message_activity);
        // The session is looked up by the current user id; without one there is nothing to show,
        // so the activity closes before any view setup.
        Session session = ail.b().d(AppContextProvider.getUserId().longValue());
        if (session == null) {
            finish();
            return;
        }
        showLoading();
        controller = aip.a(session);
        // All remaining setup waits for this emission and runs again on every later one; until
        // then adapter, viewModel and recyclerView stay null, which is why the child-click handler
        // checks adapter.
        controller.i().observe(this, b -> onSessionLoaded(session, b));
    }

    private void onSessionLoaded(Session session, Boolean b) {
        hideLoading();
        viewModel = ViewModelProviders.of(OfficialMessageActivity.this).get(OfficialMessageViewModel.class);
        recyclerView = findViewById(R.id.official_message_rv);
        adapter = new OfficialMessageAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(OfficialMessageActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Up-fetch starts enabled; OfficialMessageActivity$6 turns it off after a null or empty
        // page.
        adapter.getUpFetchModule().setUpFetchEnable(true);
        adapter.getUpFetchModule().setOnUpFetchListener(new OnUpFetchListener() {
            @Override
            public void onUpFetch() {
                // Runs on every pull past the top; the same call is also made once at the end of
                // setup.
                controller.f();
            }
        });
        controller = aip.a(session);
        if (controller != null) {
            // OfficialMessageActivity$5 replaces the whole list, and OfficialMessageActivity$6
            // prepends pages and manages the up-fetch flags.
            controller.g().observe(this, new OfficialMessageActivity$5(this));
            controller.h().observe(this, new OfficialMessageActivity$6(this));
        }
        controller.b(false);
        controller.a((NewMessageObserver) this::addMessage);
        controller.l();
        controller.f();
        adapter.setOnItemClickListener(new OfficialMessageActivity$2(this));
        adapter.setOnItemChildClickListener(new OfficialMessageActivity$3(this));
        // The emitted value is ignored; the emission only ends the loading that the invitation
        // buttons started.
        viewModel.getOperateInvitationResult().observe(OfficialMessageActivity.this, memberInfo -> {
            hideLoading();
        });
    }

    private void addMessage(Message message) {
        adapter.addData(message);
        // The position is taken after the add, so it points at the message just appended.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // controller is still null when onCreate finished early for lack of a session.
        if (controller != null) {
            controller.m();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view this handles.
        if (v.getId() == R.id.close_btn) {
            finish();
        }
    }

}
