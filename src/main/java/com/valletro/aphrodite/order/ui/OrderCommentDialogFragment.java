/*
 * A dialog for one order that shows the provider's nickname, a star rating and a text box, and
 * sends them as a comment through the activity's OrderViewModel. newInstance puts the order id and
 * the provider in the fragment arguments, so they survive re-creation. Taps on the name reach the
 * host activity only if it implements OnUserInfoClickListener.
 */
package com.valletro.aphrodite.order.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.aphrodite.model.pb.User;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.order.OrderViewModel;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

/** Rates a finished order and its provider; the provider's name opens the profile. */
public class OrderCommentDialogFragment extends BaseDialogFragment {
    private long orderId;
    private User.UserInfo provider;

    public static OrderCommentDialogFragment newInstance(long orderId, User.UserInfo provider) {
        OrderCommentDialogFragment fragment = new OrderCommentDialogFragment();
        Bundle args = new Bundle();
        args.putLong("order_id", orderId);
        args.putSerializable("provider", provider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderId = requireArguments().getLong("order_id");
        provider = (User.UserInfo) requireArguments().getSerializable("provider");
        View view = inflater.inflate(R.layout.dialog_order_comment, container, false);
        TextView name = view.findViewById(R.id.tvName);
        // A missing provider leaves the name blank, and a click still passes the null provider on.
        name.setText(provider == null ? "" : provider.getNickname());
        name.setOnClickListener(v -> {
            if (getActivity() instanceof OnUserInfoClickListener) {
                ((OnUserInfoClickListener) getActivity()).onUserInfoClick(v, orderId, provider);
            }
        });
        RatingBar rating = view.findViewById(R.id.rbScore);
        EditText content = view.findViewById(R.id.etComment);
        // The view model comes from the activity, so the comment runs on the same OrderViewModel
        // the activity holds. The rating is cut to an int, so 3.5 stars send 3.
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> ViewModelProviders.of(requireActivity()).get(OrderViewModel.class)
                .comment(UserManager.getInstance().getCurrentUserId(), orderId, (int) rating.getRating(), content.getText().toString())
                .observe(this, result -> {
                    if (result.isSuccess()) {
                        // dismissAllowingStateLoss lets the reply close the dialog even after the
                        // activity has saved its state.
                        dismissAllowingStateLoss();
                    } else {
                        android.widget.Toast.makeText(requireContext(), result.message, android.widget.Toast.LENGTH_SHORT).show();
                    }
                }));
        return view;
    }

    public interface OnUserInfoClickListener {
        void onUserInfoClick(View view, long id, User.UserInfo userInfo);
    }
}
