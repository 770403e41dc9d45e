package com.valletro.aphrodite.ui.user.character;

import com.valletro.aphrodite.common.event.BaseEvent;

/**
 * Posted by the label editor's views: action says what was clicked ("character_add_clicked",
 * "character_delete_clicked", "character_edit_clicked"); bean is the label deleted, if any.
 */
public class CharacterLabelEvent extends BaseEvent {
    public String action;
    public CharacterLabelBean.CharacterBean bean;

    public CharacterLabelEvent() {
        // Every label event has the type Character; action tells them apart.
        super(EventType.Character);
    }

    public void setAction(String action) {
        this.action = action;
    }
}
