/*
 * Click listener that posts a character_delete_clicked CharacterLabelEvent carrying its bean on
 * the default EventBus, where the activity's handler removes the first label with that bean's
 * name.
 */
package com.valletro.aphrodite.ui.user.character;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

final class DeleteClickListener implements View.OnClickListener {
    final CharacterLabelHolder holder;

    final CharacterLabelBean.CharacterBean bean;

    DeleteClickListener(CharacterLabelHolder holder, CharacterLabelBean.CharacterBean labelBean) {
        this.holder = holder;
        bean = labelBean;
    }

    @Override
    public final void onClick(View v) {
        CharacterLabelEvent labelEvent = new CharacterLabelEvent();
        labelEvent.bean = bean;
        labelEvent.setAction("character_delete_clicked");
        EventBus.getDefault().post(labelEvent);
    }
}
