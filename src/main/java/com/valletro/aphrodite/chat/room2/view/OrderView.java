package com.valletro.aphrodite.chat.room2.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aphrodite.model.pb.DispatchOrder;
import com.valletro.aphrodite.chat.R;

import java.util.HashMap;

/**
 * The order room's bar of the order being dispatched: shown while an order is open, with its
 * number and an arrow (ivOrder) that turns as the order popup opens and closes. Hidden when
 * there is no order.
 */
public class OrderView extends LinearLayout {
    /** The running turn of the arrow; set by whoever turns it. */
    public ObjectAnimator rotationAnimator;
    /**
     * Made on the first lookup.
     */
    private HashMap<Integer, View> viewCache;

    public OrderView(Context context) {
        this(context, null);
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_room_order, this);
        // The bar starts hidden until an order is given.
        setOrderItem(null);
    }

    /** The child view with that id, looked up once. */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // An id with no view caches null, so it is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /** Shows the order, or hides the bar for null. */
    public void setOrderItem(DispatchOrder.DispatchOrderItem item) {
        if (item == null) {
            setVisibility(GONE);
            return;
        }
        ((TextView) findCachedViewById(R.id.tvOrder)).setText(
                getContext().getString(R.string.room_order_dispatching, item.getId()));
        // The bar is shown only after its text is set.
        setVisibility(VISIBLE);
    }
}
