package com.valletro.aphrodite.common.paging;

/**
 * Where a paged list's load stands.
 */
public enum LoadingState {
    LOADING,
    SUCCEED,
    FAILED,
    /**
     * Kept apart from SUCCEED, so a list can show its empty view rather than its items.
     */
    EMPTY
}
