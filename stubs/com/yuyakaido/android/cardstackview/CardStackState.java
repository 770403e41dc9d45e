/*
 * Stand-in for CardStackView (com.yuyakaido.android.cardstackview): the stack's state, named by
 * the short fields of a shrunk build (f = the top position).
 */
package com.yuyakaido.android.cardstackview;

public final class CardStackState {
    /** The adapter position of the card on top. */
    public int f;
}
