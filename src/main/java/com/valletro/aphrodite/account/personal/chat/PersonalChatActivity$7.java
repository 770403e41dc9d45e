/*
 * Implementation of rq that keeps the activity's three selection flags and toolbar icons in line
 * with the panel passed to it. a(), b() and a null panel fall back to resetPanelStates. A known
 * panel sets exactly one flag by its trigger view id, then resets the photo picker and refreshes
 * the icons. The six-argument callback loads IM emojis when the emoji panel is passed.
 */
package com.valletro.aphrodite.account.personal.chat;

import com.valletro.aphrodite.chat.emoji.room.EmojiFrom;
import com.xiaomi.gamecenter.sdk.rq;
import com.xiaomi.gamecenter.sdk.ry;

final class PersonalChatActivity$7 implements rq {
    final PersonalChatActivity activity;

    PersonalChatActivity$7(PersonalChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a() {
        // Unlike b(), a() also calls access$61000; both call access$61300 after the reset.
        activity.resetPanelStates();
        PersonalChatActivity.access$61000(activity);
        PersonalChatActivity.access$61300(activity);
    }

    @Override
    public final void b() {
        activity.resetPanelStates();
        PersonalChatActivity.access$61300(activity);
    }

    @Override
    public final void a(ry panelView) {
        // A null panel follows the same steps as a().
        if (panelView == null) {
            activity.resetPanelStates();
            PersonalChatActivity.access$61000(activity);
            PersonalChatActivity.access$61300(activity);
            return;
        }
        // These ids are the ones returned by c() in PersonalChatActivity$4, $5 and $6, so each
        // branch matches one of those panels.
        int bindingTriggerViewId = panelView.getBindingTriggerViewId();
        if (bindingTriggerViewId == R.id.audio_select_btn) {
            activity.isEmojiSelected = false;
            activity.isAudioSelected = true;
            activity.isPicSelected = false;
            activity.photoPickView.reset();
            activity.updateToolbarIcons();
            PersonalChatActivity.access$61300(activity);
            // Only the audio branch calls access$61500.
            PersonalChatActivity.access$61500(activity);
            // access$53200 gets a label naming the chosen panel: 声音 for audio, 表情 for emoji and 图片
            // for picture.
            PersonalChatActivity.access$53200(activity, "声音");
        } else if (bindingTriggerViewId == R.id.emoji_btn) {
            activity.isEmojiSelected = true;
            activity.isAudioSelected = false;
            activity.isPicSelected = false;
            activity.photoPickView.reset();
            activity.updateToolbarIcons();
            PersonalChatActivity.access$61300(activity);
            PersonalChatActivity.access$53200(activity, "表情");
        } else if (bindingTriggerViewId == R.id.pic_select_iv) {
            activity.isEmojiSelected = false;
            activity.isAudioSelected = false;
            activity.isPicSelected = true;
            activity.photoPickView.reset();
            activity.updateToolbarIcons();
            PersonalChatActivity.access$61300(activity);
            // Only the picture branch requests write permission, after the picker reset and the
            // icon refresh.
            activity.requestWritePermission();
            PersonalChatActivity.access$53200(activity, "图片");
        } else {
            // An unrecognised trigger id sets no flag and falls back to resetPanelStates.
            PersonalChatActivity.access$61300(activity);
            activity.resetPanelStates();
        }
        // Every non-null panel ends here, whatever branch it took.
        PersonalChatActivity.access$61000(activity);
    }

    @Override
    public final void a(ry panelView, boolean z, int i, int i2, int i3, int i4) {
        // Only the emoji panel reloads the emoji view, with EmojiFrom.IM as the source and null as
        // the second argument.
        if (panelView != null && panelView.getBindingTriggerViewId() == R.id.emoji_btn) {
            activity.bqbLayout.getEmojiView().load(EmojiFrom.IM, null);
        }
    }
}
