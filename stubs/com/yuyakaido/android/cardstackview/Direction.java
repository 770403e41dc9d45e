/*
 * Stand-in for CardStackView (com.yuyakaido.android.cardstackview, not served by any registry):
 * the directions a card is swiped or rewound in.
 */
package com.yuyakaido.android.cardstackview;

public enum Direction {
    Left, Right, Top, Bottom
}
