/*
 * Click listener that, for a bean not marked disabled, posts a character_edit_clicked
 * CharacterLabelEvent with no bean when the bean's type is Edit, and does nothing for Character
 * beans.
 */
package com.valletro.aphrodite.ui.user.character;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

final class EditClickListener implements View.OnClickListener {
    final CharacterLabelHolder holder;

    final CharacterLabelBean.CharacterBean bean;

    EditClickListener(CharacterLabelHolder holder, CharacterLabelBean.CharacterBean labelBean) {
        this.holder = holder;
        bean = labelBean;
    }

    @Override
    public final void onClick(View v) {
        // Clicks on disabled beans are ignored entirely.
        if (!(bean.disabled)) {
            switch (bean.type) {
                case Edit:
                    CharacterLabelEvent character = new CharacterLabelEvent();
                    character.setAction("character_edit_clicked");
                    EventBus.getDefault().post(character);
                    break;
                case Character:
                    break;
            }
        }
    }
}
