/*
 * Builds a list of tappable rows, one for each entry of order_refund_reasons, inside the dialog's
 * layout. A tap wraps the row's text in a RefundReason and hands it, with this dialog, to the host
 * activity when that activity implements OnRefundReasonSelectedListener.
 */
package com.valletro.aphrodite.order.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.order.data.RefundReason;
import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

/** Asks why the order is cancelled; the chosen reason goes to the activity. */
public class RefundReasonDialogFragment extends BaseDialogFragment {
    public static RefundReasonDialogFragment newInstance() {
        return new RefundReasonDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.dialog_refund_reason, container, false);
        for (String reason : getResources().getStringArray(R.array.order_refund_reasons)) {
            // Each row is inflated against list with attachToRoot set to false, so it gets the
            // list's layout params, and is then added by hand below.
            TextView item = (TextView) inflater.inflate(R.layout.item_refund_reason, list, false);
            item.setText(reason);
            item.setOnClickListener(v -> {
                if (getActivity() instanceof OnRefundReasonSelectedListener) {
                    ((OnRefundReasonSelectedListener) getActivity()).onRefundReasonSelected(this, new RefundReason(reason));
                }
                // The dialog closes after any tap, even when the activity does not take the
                // listener.
                dismissAllowingStateLoss();
            });
            list.addView(item);
        }
        return list;
    }

    public interface OnRefundReasonSelectedListener {
        void onRefundReasonSelected(RefundReasonDialogFragment dialog, RefundReason reason);
    }
}
