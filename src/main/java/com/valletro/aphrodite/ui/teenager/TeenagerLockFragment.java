/*
 * Lets the user turn teenager mode on with a password. initView takes the view model scoped to the
 * activity, and setListener wires the back arrow and the confirm button. Confirm checks only the
 * length of the input. It then calls openTeenagerMode and waits on the LiveData that call returns,
 * and a failure is shown as a toast.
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
 * The page that turns teenager mode on: the user sets a 4-digit password, which the server keeps
 * to turn the mode off later. On success the page returns to TeenagerFragment, now showing the
 * mode on.
 */
public class TeenagerLockFragment extends BaseFragment {
    private EditText mPassword;
    private TextView mConfirm;
    private ToolBar toolBar;
    private TeenagerViewmodel mViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teenager_lock, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The view model is scoped to the activity, so this page shares the mode state with the
        // activity and the other teenager pages.
        mViewModel = ViewModelProviders.of((FragmentActivity) mActivity).get(TeenagerViewmodel.class);
        mPassword = view.findViewById(R.id.etPassword);
        mConfirm = view.findViewById(R.id.tvConfirm);
        // The toolbar id is taken from the com.valletro.heyyhi resource class, not from this
        // module's R.
        toolBar = view.findViewById(com.valletro.heyyhi.R.id.toolbar);
    }

    @Override
    public void setListener() {
        toolBar.getmBack().setOnClickListener(v -> NavHostFragment.findNavController(this).navigateUp());
        mConfirm.setOnClickListener(v -> {
            String password = mPassword.getText().toString();
            // Only the length is checked: "12ab" passes, while "123" and "12345" get the hint
            // toast.
            if (password.length() != 4) {
                toast(getString(R.string.teenager_password_hint));
                return;
            }
            // The button stays disabled until the answer arrives, so repeated taps can't send
            // overlapping requests. It is enabled again on success and on failure alike.
            mConfirm.setEnabled(false);
            // Each tap gets a new LiveData from the view model. It is bound to the view's
            // lifecycle, so an answer that arrives after the view is gone is not handled here.
            mViewModel.openTeenagerMode(password).observe(getViewLifecycleOwner(), result -> {
                mConfirm.setEnabled(true);
                if (result.success) {
                    toast(getString(R.string.teenager_opened));
                    // The previous page already sees the mode as on, because onSuccess sets
                    // teenagerModeState before it posts this result.
                    NavHostFragment.findNavController(this).navigateUp();
                } else {
                    toast(result.message);
                }
            });
        });
    }
}
