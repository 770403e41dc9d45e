/*
 * Takes a ServeOrder from the intent and, when the user submits a non-blank reason, asks the
 * activity's OrderViewModel for a refund with that reason. A success closes the page. A failure
 * toasts the server or network message and leaves the form open for another try.
 */
package com.valletro.aphrodite.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.Order;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.order.OrderViewModel;
import com.valletro.aphrodite.order.data.RefundReason;

/** Asks for a refund of a paid order, with the user's reason. */
public class RefundActivity extends BaseCompatActivity {
    public static void start(Activity activity, Order.ServeOrder order) {
        activity.startActivity(new Intent(activity, RefundActivity.class).putExtra("serve_order", order));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        Order.ServeOrder order = (Order.ServeOrder) getIntent().getSerializableExtra("serve_order");
        EditText reason = findViewById(R.id.etReason);
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String text = reason.getText().toString().trim();
            // The text is trimmed first, so a reason made only of spaces counts as empty and
            // nothing is sent.
            if (TextUtils.isEmpty(text)) {
                toast(R.string.order_refund_reason_empty);
                return;
            }
            // applyRefund sends the text as the refund action's reason, for the current user and
            // this order.
            ViewModelProviders.of(this).get(OrderViewModel.class)
                    .applyRefund(UserManager.getInstance().getCurrentUserId(), order.getId(), new RefundReason(text))
                    .observe(this, result -> {
                        if (result.isSuccess()) {
                            finish();
                        } else {
                            toast(result.message);
                        }
                    });
        });
    }
}
