/*
 * Lets the user turn teenager mode off. The page is wired the same way as the lock page: it uses
 * the activity-scoped view model, checks only that the input has four characters, and disables
 * confirm while closeTeenagerMode runs. The extra link navigates to the forget page through the
 * nav graph action. The mode state is changed only by the view model and only on success. A
 * failure clears the field and shows the message from the view model.
 */
package com.valletro.aphrodite.ui.teenager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseFragment;
import com.valletro.aphrodite.common.widget.ToolBar;
import com.valletro.aphrodite.ui.teenager.viewmodel.TeenagerViewmodel;

/**
 * The page that turns teenager mode off: the user enters the password the mode was turned on with
 * and the server checks it; a wrong one leaves the mode on. "Forgot password" opens
 * TeenagerForgetFragment. When the server closes the mode it pushes TEENAGE_CLOSE, which
 * TeenagerActivity handles.
 */
public class TeenagerPasswordFragment extends BaseFragment {
    private EditText mPassword;
    private TextView mConfirm;
    private TextView mForget;
    private ToolBar toolBar;
    private TeenagerViewmodel mViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teenager_password, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The view model is shared with the activity, so a successful close is seen there as
        // teenagerModeState going false.
        mViewModel = ViewModelProviders.of((FragmentActivity) mActivity).get(TeenagerViewmodel.class);
        mPassword = view.findViewById(R.id.etPassword);
        mConfirm = view.findViewById(R.id.tvConfirm);
        mForget = view.findViewById(R.id.tvForget);
        toolBar = view.findViewById(com.valletro.heyyhi.R.id.toolbar);
    }

    @Override
    public void setListener() {
        toolBar.getmBack().setOnClickListener(v -> NavHostFragment.findNavController(this).navigateUp());
        // This navigates by action id, so the current nav destination must be the one that
        // declares this action.
        mForget.setOnClickListener(v -> NavHostFragment.findNavController(this)
                .navigate(R.id.action_tennagerPasswordFragment_to_teenagerForgetFragment));
        mConfirm.setOnClickListener(v -> {
            String password = mPassword.getText().toString();
            if (password.length() != 4) {
                toast(getString(R.string.teenager_password_hint));
                return;
            }
            mConfirm.setEnabled(false);
            // Failure text comes from the view model. An empty server message is replaced by the
            // connection-error string, so result.message is not empty here.
            mViewModel.closeTeenagerMode(password).observe(getViewLifecycleOwner(), result -> {
                mConfirm.setEnabled(true);
                if (result.success) {
                    // The state is already off at this point, because onSuccess sets it before it
                    // posts the result.
                    NavHostFragment.findNavController(this).navigateUp();
                } else {
                    // The field is cleared so the user types all four characters again after a
                    // rejected or failed attempt.
                    mPassword.setText("");
                    toast(result.message);
                }
            });
        });
    }
}
