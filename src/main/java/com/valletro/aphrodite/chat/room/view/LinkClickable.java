package com.valletro.aphrodite.chat.room.view;

import android.view.View;

/**
 * A tap on a link inside a message's text: type says what kind of link it is, parent is the whole
 * text and clickedString the linked part.
 */
public interface LinkClickable {
    /**
     * widget is the view holding the tapped text.
     */
    void onClick(View widget, String type, String parent, String clickedString);
}
