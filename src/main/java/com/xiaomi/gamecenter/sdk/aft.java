package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The common ViewHolder of BaseRecyclerAdapter: one inflated row and the context it was made in.
 */
public class aft extends RecyclerView.ViewHolder {
    /**
     * The context the row was made in, kept for as long as the holder lives.
     */
    private final Context context;

    public aft(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /** Creates the holder of a row view. */
    public static aft a(Context context, View itemView) {
        return new aft(context, itemView);
    }
}
