/*
 * Observer that maps a DataResult to pendingCode: success with true gives 2, success with false
 * gives 1, and failure gives -1.
 */
package com.valletro.aphrodite.account.personal.chat;

import androidx.lifecycle.Observer;

import com.valletro.aphrodite.common.base.viewmodel.DataResult;

final class PersonalChatActivity$21 implements Observer {
    final PersonalChatActivity this$0;

    PersonalChatActivity$21(PersonalChatActivity personalChatActivity) {
        this.this$0 = personalChatActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        DataResult dataResult = (DataResult) obj;
        if (dataResult.isSuccess()) {
            // The success branch casts data to Boolean and unboxes it, so a successful result must
            // carry a non-null Boolean.
            if (((Boolean) dataResult.data).booleanValue()) {
                this.this$0.pendingCode = 2;
            } else {
                this.this$0.pendingCode = 1;
            }
        } else {
            this.this$0.pendingCode = -1;
        }
    }
}
