/*
 * Renders the teenager-mode main page from the activity-scoped TeenagerViewmodel and sends the
 * switch click on to the next screen. When the flag is true it shows the enabled texts and image
 * and hides the tip and the toolbar back button; when false it does the opposite. The click reads
 * the same flag: true navigates to the password fragment and false to the lock fragment.
 */
package com.valletro.aphrodite.ui.teenager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.aphrodite.common.base.BaseFragment;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.widget.ToolBar;
import com.valletro.aphrodite.ui.teenager.viewmodel.TeenagerViewmodel;

public class TeenagerFragment extends BaseFragment {
    private TextView mSwitch;
    private TextView mSwitchTitle;
    private LinearLayout mTip;
    private TextView mTvTip;
    private TeenagerViewmodel mViewModel;
    private ImageView mTeenagerImage;
    private ToolBar toolBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teenager, container, false);
        return view;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Scoping to the activity gives the same ViewModel instance that TeenagerActivity wrote
        // the flag into, so both see one state.
        mViewModel = ViewModelProviders.of((FragmentActivity) mActivity).get(TeenagerViewmodel.class);
        mSwitch = view.findViewById(R.id.tvSwitch);
        mSwitchTitle = view.findViewById(R.id.tvSwitchTitle);
        mTip = view.findViewById(R.id.llTip);
        mTvTip = view.findViewById(R.id.tvTip);
        mTeenagerImage = view.findViewById(R.id.ivTeenager);
        toolBar = view.findViewById(com.valletro.heyyhi.R.id.toolbar);
    }

    @Override
    public void setListener() {
        mSwitch.setOnClickListener(v -> {
            // Unboxes the current flag, so the state must be set before the first click.
            if (mViewModel.teenagerModeState.getValue()) {
                ((BaseCompatActivity) mActivity).trackClick("开启青少年模式按钮点击", "5.33.0.1.239");
                NavHostFragment.findNavController(this).navigate(R.id.action_tennagerFragment_to_tennagerPasswordFragment2);
            } else {
                ((BaseCompatActivity) mActivity).trackClick("关闭青少年模式按钮点击", "5.33.0.1.240");
                NavHostFragment.findNavController(this).navigate(R.id.action_tennagerFragment_to_teenagerLockFragment);
            }
        });
        // With the fragment as owner, the page repaints on every flag change while the fragment is
        // active, including the value already held when observation starts.
        mViewModel.teenagerModeState.observe(this, aBoolean -> {
            LogInfo.log("TeenagerFragment isEnable = " + aBoolean);
            if (aBoolean) {
                mSwitchTitle.setText("青少年模式已开启");
                mTeenagerImage.setImageResource(R.drawable.icon_teenager_open);
                mTvTip.setText("青少年模式中，您将无法访问乐享空间。");
                mTip.setVisibility(View.GONE);
                mSwitch.setText("关闭青少年模式");
                // Hiding back here pairs with TeenagerActivity blocking the system back key while
                // the mode is on and this fragment is shown.
                toolBar.getmBack().setVisibility(View.GONE);
            } else {
                mSwitchTitle.setText("青少年模式未开启");
                mTeenagerImage.setImageResource(R.drawable.icon_teenager_close);
                mTip.setVisibility(View.VISIBLE);
                mSwitch.setText("开启青少年模式");
                mTvTip.setText("开启青少年模式后，未成年将无法访问乐享空间。");
                toolBar.getmBack().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
    }
}
