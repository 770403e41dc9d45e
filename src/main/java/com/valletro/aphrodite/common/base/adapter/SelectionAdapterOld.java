/*
 * Keeps a single chosen row for a RecyclerView adapter. onBindViewHolder only calls convert. On
 * select, SelectionHelper stores the new position, then calls changed for the old and new
 * positions. changed reaches onSelectionChanged only for rows whose holder the attached
 * RecyclerView can find, so convert must read isSelected itself for rows bound later.
 */
package com.valletro.aphrodite.common.base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter with a single choice: binding goes to convert, and a change of the chosen
 * position is told to onSelectionChanged for each row on screen that it touches.
 */
public abstract class SelectionAdapterOld<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final SelectionHelper selectionHelper = new SelectionHelper();
    private RecyclerView recyclerView;

    public abstract void convert(VH holder, int position);

    public abstract void onSelectionChanged(VH holder, int position, boolean isSelected);

    public SelectionHelper getSelectionHelper() {
        return selectionHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @SuppressWarnings("unchecked")
    private void changed(int position, boolean isSelected) {
        // Nothing is told while the adapter is detached or when the row has no holder on screen.
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            onSelectionChanged((VH) holder, position, isSelected);
        }
    }

    /** The chosen position, RecyclerView.NO_POSITION while nothing is chosen. */
    public class SelectionHelper {
        private int selected = RecyclerView.NO_POSITION;

        public boolean isSelected(int position) {
            return position == selected;
        }

        public void select(int position) {
            int old = selected;
            // Stored before the callbacks, so isSelected called inside onSelectionChanged already
            // reports the new choice.
            selected = position;
            // Choosing 2 then 5 tells row 2 false, then row 5 true; choosing 5 again skips the
            // false and only repeats true for row 5.
            if (old != position) {
                changed(old, false);
            }
            changed(position, true);
        }
    }
}
