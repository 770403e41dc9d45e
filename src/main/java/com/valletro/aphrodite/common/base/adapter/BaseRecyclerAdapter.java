/*
 * Base RecyclerView adapter that inflates one layout for every row and hands each row to convert
 * with its item and position. Rows are wrapped by aft.a, and each bind attaches fresh click and
 * long-click listeners that capture that bind's position. The adapter keeps the RecyclerView only
 * between attach and detach, and replaceData swaps the list contents before a full refresh.
 */
package com.valletro.aphrodite.common.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.gamecenter.sdk.aft;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected List<T> data;
    protected OnItemClickListener2 itemClickListener;
    protected OnItemLongClickListener2 longClickListener;
    protected Context context;
    protected RecyclerView recyclerView;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        // Starts with an empty list so replaceData can fill it in place.
        data = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    protected abstract int getLayoutId();

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so later changes made through either
        // reference are shared.
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(getLayoutId(), viewGroup, false);
        return aft.a(context, view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        aft holder = (aft) viewHolder;
        // Listeners are replaced on every bind, so a reused holder reports its newest position
        // when clicked.
        holder.itemView.setOnClickListener(new BaseRecyclerAdapter$1(this, i));
        holder.itemView.setOnLongClickListener(new BaseRecyclerAdapter$2(this));
        convert(holder, data.get(i), i);
    }

    public abstract void convert(aft holder, T item, int position);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }


    public final T getItem(int position) {
        // Returns null only when the list is null; an out-of-range position still throws from
        // List.get.
        return data != null ? data.get(position) : null;
    }

    public final void replaceData(List<T> data) {
        // A null argument leaves the current rows unchanged and sends no notification.
        if (data == null) return;
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemLongClickListener2 {
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }
}
