package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.utils.rvselection.SelectionTracker;

/**
 * Hears of each change of a SelectionTracker's selection.
 */
public interface SelectionObserver<K> {
    void onSelectionChanged(SelectionTracker<K> tracker);
}
