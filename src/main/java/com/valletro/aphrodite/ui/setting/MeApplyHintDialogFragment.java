package com.valletro.aphrodite.ui.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valletro.aphrodite.R;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

/**
 * The hint before applying to become a companion: its two answers reach the activity's dialog
 * listener as 0 (no) and 1 (yes) with the request id 1001.
 */
public class MeApplyHintDialogFragment extends BaseDialogFragment {
    public static MeApplyHintDialogFragment newInstance() {
        MeApplyHintDialogFragment fragment = new MeApplyHintDialogFragment();
        // The activity's listener tells this dialog's answers from those of other dialogs by
        // request id 1001.
        fragment.setRequestId(1001);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_me_apply_hint, container, false);
        view.findViewById(R.id.btn_no).setOnClickListener(v -> answer(0));
        view.findViewById(R.id.btn_yes).setOnClickListener(v -> answer(1));
        return view;
    }

    /**
     * The value of which is 0 for no and 1 for yes.
     */
    private void answer(int which) {
        // With no listener attached, a tap does nothing.
        if (getDialogClickListener() != null) {
            getDialogClickListener().onClick(this, which, getRequestId());
        }
    }
}
