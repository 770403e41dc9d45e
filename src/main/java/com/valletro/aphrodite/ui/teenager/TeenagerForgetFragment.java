/*
 * Shows the current user's ID and a help line whose contact address is styled by a
 * NoOutOfMemorySpan; the toolbar's back button navigates up. initView must run before setListener
 * and loadData, because both use the views it finds.
 */
package com.valletro.aphrodite.ui.teenager;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.BaseFragment;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.widget.ToolBar;
import com.valletro.aphrodite.ui.widget.NoOutOfMemorySpan;

public class TeenagerForgetFragment extends BaseFragment {
    private TextView mId;
    private TextView mEmail;
    private ToolBar toolBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teenager_forget, container, false);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mId = view.findViewById(R.id.tvId);
        mEmail = view.findViewById(R.id.tvEmail);
        toolBar = view.findViewById(com.valletro.heyyhi.R.id.toolbar);
    }

    @Override
    public void setListener() {
        toolBar.getmBack().setOnClickListener(v -> {
            NavHostFragment.findNavController(this).navigateUp();
        });
    }

    @Override
    public void loadData() {
        // Without a current user, a toast is shown and both text views keep their layout defaults.
        User currentUser = UserManager.getInstance().getCurrentUser();
        if (currentUser == null) {
            ToastUtils.showToast("登录信息失效");
            return;
        }
        mId.setText(currentUser.getId() + "");
        SpannableStringBuilder builder = new SpannableStringBuilder("若您需要重置密码以关闭青少年模式，请您发邮件到：support@mail.example");
        // The cast requires the host activity to be a BaseCompatActivity.
        NoOutOfMemorySpan span
                = new NoOutOfMemorySpan((BaseCompatActivity) mActivity, "", "support@mail.example", R.color.color_8C75FF, false, false);
        // The text before the address is 24 characters long and the address is 20, so offsets 24
        // to 44 cover exactly the address. Changing either string means recomputing both offsets.
        builder.setSpan(span, 24, 44, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mEmail.setText(builder);
    }
}
