/*
 * Predicate deciding whether a given action type is accepted.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.room.signal.action.ActionType;

public interface ActionFilter {
    boolean accept(ActionType action);
}
