/*
 * Shows the current user's orders in a list and reloads it whenever the binding's checked control
 * flips. load asks the server for the order list with asProvider set to the checked state and
 * replaces the adapter's data on success. A non-zero code or a failed request shows the same
 * connection error. Tapping a row opens a chat with the other party to that order.
 */
package com.valletro.aphrodite.order.ui;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aphrodite.model.pb.Order;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.rxjava.NetObservable;
import com.valletro.aphrodite.common.base.rxjava.RxUtil;
import com.valletro.aphrodite.common.base.rxjava.SimpleObserver;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.router.Router;
import com.xiaomi.gamecenter.sdk.ahu;

/** The order centre: the user's orders, or with the switch on the orders the user serves as a companion. */
public class OrderCenterActivity extends BaseCompatActivity {
    private final BaseQuickAdapter<Order.ServeOrder, BaseViewHolder> adapter =
            new BaseQuickAdapter<Order.ServeOrder, BaseViewHolder>(R.layout.item_order_center) {
                @Override
                protected void convert(BaseViewHolder holder, Order.ServeOrder order) {
                    holder.setText(R.id.tvTitle, order.getUserSkillData().getProjectTitle());
                    // State numbers index order_states from 1, so an order in state 1 shows the
                    // array's first entry and one in state 3 shows the third.
                    holder.setText(R.id.tvState, getResources().getStringArray(R.array.order_states)[order.getState().getNumber() - 1]);
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ahu binding = DataBindingUtil.setContentView(this, R.layout.activity_order_center);
        binding.e.setLayoutManager(new LinearLayoutManager(this));
        binding.e.setAdapter(adapter);
        // If the current user placed the order (its uid), the chat is with the provider. Otherwise
        // the user is the provider, and the chat is with the buyer.
        adapter.setOnItemClickListener((a, view, position) -> Router.openImChat(
                adapter.getItem(position).getUid() == UserManager.getInstance().getCurrentUserId()
                        ? adapter.getItem(position).getProviderUid() : adapter.getItem(position).getUid()));
        binding.f.setOnCheckedChangeListener((button, asProvider) -> load(asProvider));
        // The first load uses the current checked state; later loads come from the change
        // listener.
        load(binding.f.isChecked());
    }

    private void load(boolean asProvider) {
        Order.GetOrderListReq request = Order.GetOrderListReq.newBuilder()
                .setUid(UserManager.getInstance().getCurrentUserId()).setAsProvider(asProvider).build();
        RxUtil.subscribeWith(NetObservable.requestAndParse(request, "aphrodite.order.getorderlist", Order.GetOrderListRsp.parser()),
                new SimpleObserver<Order.GetOrderListRsp>() {
                    @Override
                    public void handleNext(Order.GetOrderListRsp rsp) {
                        if (rsp.getRetCode() == 0) {
                            // setList replaces all rows, so switching between the two lists never
                            // mixes their orders.
                            adapter.setList(rsp.getOrderList());
                        } else {
                            toast(R.string.connection_error);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        toast(R.string.connection_error);
                    }
                });
    }
}
