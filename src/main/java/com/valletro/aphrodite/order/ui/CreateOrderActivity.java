/*
 * Lets the user pick one of the target user's skills and a quantity, then create an order and pay
 * it. onCreate loads the target's skills into radio buttons whose ids are the list index plus one.
 * The confirm button turns the checked id back into a skill for Order.CreateOrderReq. A successful
 * create posts CreateOrder and hands the order to showPayment, whose dialog reports its showing
 * and its cancelling through PayOrderEvent with the page name passed to start. The skills field is
 * null until the skill list arrives, and confirm sends nothing before then.
 */
package com.valletro.aphrodite.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aphrodite.model.pb.Order;
import com.aphrodite.model.pb.Skill;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.order.data.CreateOrder;
import com.valletro.aphrodite.order.data.CreateOrderEvent;
import com.valletro.aphrodite.order.data.PayOrderEvent;
import com.xiaomi.gamecenter.sdk.OrderRequestHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/** Places an order for one of a companion's skills. */
public class CreateOrderActivity extends BaseCompatActivity {
    private long targetUid;
    private List<Skill.UserSkill> skills;

    public static void start(Activity activity, long targetUid, String pageName) {
        activity.startActivity(new Intent(activity, CreateOrderActivity.class).putExtra("target_uid", targetUid)
                .putExtra("page_name", pageName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);
        // Without the extra, targetUid is -1, and both the skill query and the order go out for
        // that uid.
        targetUid = getIntent().getLongExtra("target_uid", -1L);
        RadioGroup group = findViewById(R.id.rgSkills);
        TextView quantity = findViewById(R.id.tvQuantity);
        RxUtil.subscribeWith(NetObservable.requestAndParse(Skill.GetUserSkillReq.newBuilder().setUid(targetUid).build(),
                "aphrodite.skill.getuserskill", Skill.GetUserSkillRsp.parser()), new SimpleObserver<Skill.GetUserSkillRsp>() {
            @Override
            public void handleNext(Skill.GetUserSkillRsp rsp) {
                skills = rsp.getUserSkillList();
                for (int i = 0; i < skills.size(); i++) {
                    RadioButton button = new RadioButton(CreateOrderActivity.this);
                    // Ids start at 1 because RadioGroup reports -1 when nothing is checked. The
                    // third skill gets id 3 and is read back at index 2.
                    button.setId(i + 1);
                    button.setText(skills.get(i).getUserSkillData().getProjectTitle());
                    group.addView(button);
                }
                if (!skills.isEmpty()) {
                    // Preselects the first skill; with an empty list nothing is checked, and
                    // confirm stops early.
                    group.check(1);
                }
            }

            @Override
            public void handleError(Throwable e) {
                toast(R.string.connection_error);
            }
        });
        findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // Posted on every tap, before the checks, so listeners learn of the press even when no
            // order is sent.
            EventBus.getDefault().post(new CreateOrderEvent(targetUid, 2));
            if (skills == null || group.getCheckedRadioButtonId() <= 0) {
                return;
            }
            // The checked id minus one is the skill's index in skills, which undoes the numbering
            // set when the buttons were built.
            Skill.UserSkill skill = skills.get(group.getCheckedRadioButtonId() - 1);
            Order.CreateOrderReq request = Order.CreateOrderReq.newBuilder().setUid(UserManager.getInstance().getCurrentUserId())
                    .setUserSkillId(skill.getId()).setProviderUid(targetUid)
                    .setQuantity(Integer.parseInt(quantity.getText().toString())).build();
            RxUtil.subscribeWith(NetObservable.requestAndParse(request, "aphrodite.order.create", Order.OrderRsp.parser()),
                    new SimpleObserver<Order.OrderRsp>() {
                        @Override
                        public void handleNext(Order.OrderRsp rsp) {
                            if (rsp.getRetCode() == 0) {
                                // CreateOrder goes out before the pay dialog, so listeners know
                                // the order exists whether or not it is then paid.
                                EventBus.getDefault().post(new CreateOrder(targetUid));
                                showPayment(rsp.getOrder());
                            } else {
                                toast(rsp.getMsg());
                            }
                        }

                        @Override
                        public void handleError(Throwable e) {
                            toast(R.string.connection_error);
                        }
                    });
        });
    }

    /** Offers to pay the created order from the wallet's coins; the chat that opened this page tracks the dialog. */
    private void showPayment(Order.ServeOrder order) {
        String pageName = getIntent().getStringExtra("page_name");
        AlertDialog payDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.order_pay_format, order.getPayFee()))
                .setPositiveButton(R.string.order_pay, (dialog, which) -> {
                    // Paying hands the order's id, skill and provider to OrderRequestHelper and
                    // closes the page. The dialog is dismissed, not cancelled, so no state 2 event
                    // is posted.
                    OrderRequestHelper.confirmOrderPayment(order.getId(), order.getUserSkillId(), order.getProviderUid(), null);
                    finish();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    // The Cancel button and the back key both cancel the dialog, so both end here:
                    // state 2 is posted and the page closes.
                    EventBus.getDefault().post(new PayOrderEvent(pageName, 2));
                    finish();
                }).create();
        // State 1 is posted only once the dialog is actually on screen.
        payDialog.setOnShowListener(dialog -> EventBus.getDefault().post(new PayOrderEvent(pageName, 1)));
        payDialog.show();
    }
}
