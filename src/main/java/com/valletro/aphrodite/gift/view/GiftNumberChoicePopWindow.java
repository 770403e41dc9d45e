/*
 * A popup listing preset gift quantities plus a custom-number entry. Taps go to listener, either
 * with the chosen GiftNumbers or as a custom-number click. setNumbers swaps the list and redraws
 * the inner adapter, and showOrDismiss toggles visibility, so the same instance can be shown
 * repeatedly. listener is read at tap time, so it can be set or replaced after construction; while
 * it is null, taps do nothing.
 */
package com.valletro.aphrodite.gift.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Gift;
import com.valletro.aphrodite.gift.R;

import java.util.List;

public class GiftNumberChoicePopWindow extends PopupWindow {

    public Context context;
    private View contentView;
    private RecyclerView recyclerView;
    private TextView customNumView;

    public interface NumberChoiceListener {
        public void onNumberSelected(Gift.GiftNumbers numbers);
        public void onCustomNumberClick();
    }

    List<Gift.GiftNumbers> numbers;

    /**
     * The list is held by reference and read again on every bind and tap, so changing it without
     * calling this leaves rows stale.
     */
    public final void setNumbers(List<Gift.GiftNumbers> numbers) {
        this.numbers = numbers;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public NumberChoiceListener listener;

    public GiftNumberChoicePopWindow(Context context) {
        super(context);
        this.context = context;
        // Inflated with a null root, so the layout's own root size is not applied and the popup is
        // sized by the WRAP_CONTENT values below.
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_pop_giftnumber_choice, null);

        customNumView = contentView.findViewById(R.id.tv_custom_num);
        recyclerView = contentView.findViewById(R.id.rcv);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter = new MAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A transparent background drawable plus focusable lets the popup take focus and be closed
        // by touches outside it or by the back key.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);


        customNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomNumberClick();
                }
            }
        });
    }

    /** Shows the list above anchor, or closes it when it is showing. */
    public final void showOrDismiss(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            // showAtLocation uses the anchor only for its window, placing the popup at the bottom
            // end corner of that window with zero offset.
            showAtLocation(anchor, android.view.Gravity.BOTTOM | android.view.Gravity.END, 0, 0);
        }
    }

    private MAdapter adapter;

    final class MAdapter extends RecyclerView.Adapter {

        /**
         * Binds the count and name of the entry at numberIndex and attaches a click handler that
         * holds that index.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int numberIndex) {
            ((Viewholder) viewHolder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNumberSelected(numbers.get(numberIndex));
                    }
                }
            });
            ((Viewholder) viewHolder).numberView.setText(String.valueOf(numbers.get(numberIndex).getCount()));
            ((Viewholder) viewHolder).descView.setText(numbers.get(numberIndex).getName());
        }

        @Override
        public final int getItemCount() {
            return numbers == null ? 0 : numbers.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new Viewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_pop_giftnumber_choice_item, viewGroup, false));
        }

        /**
         * Holds the clickable row layout and the count and description text views.
         */
        class Viewholder extends RecyclerView.ViewHolder {

            LinearLayout itemLayout;
            TextView numberView;
            TextView descView;

            public Viewholder(View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.ll_item);
                numberView = itemView.findViewById(R.id.tv_num);
                descView = itemView.findViewById(R.id.tv_desc);
            }
        }
    }
}
