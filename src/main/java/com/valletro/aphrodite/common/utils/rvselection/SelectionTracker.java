package com.valletro.aphrodite.common.utils.rvselection;

import com.xiaomi.gamecenter.sdk.SelectionObserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The selected rows of a list, kept by key (not position) so that a selection survives list
 * updates. Rows whose key is null cannot be selected. Observers hear of every change.
 */
public class SelectionTracker<K> {
    /** Maps the list's rows to their keys. */
    public interface KeyProvider<K> {
        /** The key of the row at position, or null when that row cannot be selected. */
        K getKey(int position);

        /** The keys of all rows that can be selected. */
        List<K> getKeys();
    }

    private final KeyProvider<K> keyProvider;
    /**
     * A LinkedHashSet keeps keys in the order they were selected, and getSelection returns them in
     * that order.
     */
    private final Set<K> selection = new LinkedHashSet<>();
    private final List<SelectionObserver<K>> observers = new ArrayList<>();
    private boolean allSelected;

    public SelectionTracker(KeyProvider<K> keyProvider) {
        this.keyProvider = keyProvider;
    }

    public void addSelectionObserver(SelectionObserver<K> observer) {
        observers.add(observer);
    }

    public boolean isSelected(K key) {
        return selection.contains(key);
    }

    public void toggleSelection(int position) {
        K key = keyProvider.getKey(position);
        if (key == null) {
            return;
        }
        // remove returns false when the key was not selected, so one call toggles it.
        if (!selection.remove(key)) {
            selection.add(key);
        }
        // Recomputed on every toggle. With no selectable keys, containsAll is true and so is
        // allSelected.
        allSelected = selection.containsAll(keyProvider.getKeys());
        notifyChanged();
    }

    public void selectAll() {
        // Keys already selected but no longer in the list stay selected.
        selection.addAll(keyProvider.getKeys());
        allSelected = true;
        notifyChanged();
    }

    public void clearSelection() {
        selection.clear();
        allSelected = false;
        notifyChanged();
    }

    public Set<K> getSelection() {
        // A copy, so changes made by callers do not reach the tracker.
        return new LinkedHashSet<>(selection);
    }

    public int getSelectedCount() {
        return selection.size();
    }

    public boolean hasSelection() {
        return !selection.isEmpty();
    }

    /** Set by selectAll and by selecting the last unselected row; cleared by any deselection. */
    public boolean isAllSelected() {
        return allSelected;
    }

    private void notifyChanged() {
        // Iterates over a copy, so an observer may add observers during the callback without a
        // ConcurrentModificationException.
        for (SelectionObserver<K> observer : new ArrayList<>(observers)) {
            observer.onSelectionChanged(this);
        }
    }
}
