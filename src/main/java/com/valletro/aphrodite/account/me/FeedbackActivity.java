/*
 * Screen for sending free-text feedback. The submit button trims the input, rejects empty text
 * with a toast, and otherwise sends a submit request tagged with the current user id. The
 * request's observer is given the activity's CompositeDisposable, which is cleared in onDestroy.
 * On success it toasts and finishes the activity, while server failures and exceptions toast their
 * message.
 */
package com.valletro.aphrodite.account.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.aphrodite.model.pb.FeedBack;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleNetObserver;
import com.valletro.aphrodite.common.data.manager.UserManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The user writes feedback and sends it; the screen closes once the server has it.
 */
public class FeedbackActivity extends BaseCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText contentView = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Trimming first makes whitespace-only input count as empty: for example, "   " shows
            // the empty-feedback toast and sends nothing.
            String content = contentView.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                toast(R.string.feedback_empty);
                return;
            }
            submit(content);
        });
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Each call sends its own request, so two taps send two submissions.
     */
    private void submit(String content) {
        FeedBack.SubmitFeedbackReq req = FeedBack.SubmitFeedbackReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId()).setContent(content).build();
        RxUtil.subscribeWith(NetObservable.requestAndParse(req, "aphrodite.feedback.submit",
                FeedBack.SubmitFeedbackRsp.parser()), new SimpleNetObserver<FeedBack.SubmitFeedbackRsp>(disposables) {
            @Override
            public void onSuccess(FeedBack.SubmitFeedbackRsp rsp) {
                toast(R.string.feedback_sent);
                finish();
            }

            @Override
            public void handleFailure(int code, String msg) {
                toast(msg);
            }

            @Override
            public void handleException(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public int extractCode(FeedBack.SubmitFeedbackRsp rsp) {
                // Hands the observer the response's retCode, unlike the send helper in
                // SignInViewModel, which reports 0 for every response.
                return rsp.getRetCode();
            }
        });
    }
}
