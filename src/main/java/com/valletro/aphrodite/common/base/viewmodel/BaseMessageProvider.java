/*
 * Turns a result code into a user-facing message. A non-null answer from the subclass's
 * findCustomMessage wins; otherwise a few known codes map to string resources, and every other
 * code gets a generic communication-failure string.
 */
package com.valletro.aphrodite.common.base.viewmodel;

import android.content.Context;

import com.valletro.aphrodite.common.R;
import com.xiaomi.gamecenter.sdk.MessageProvider;

public abstract class BaseMessageProvider implements com.xiaomi.gamecenter.sdk.MessageProvider {
    private Context context;

    public BaseMessageProvider(Context context) {
        this.context = context;
    }

    @Override
    public final String provide(long code) {
        String message = findCustomMessage(code);
        if (message != null) {
            return message;
        }

        // Without a context the resource strings cannot be read, so null is returned even for
        // known codes.
        if (context == null) {
            return null;
        }
        if (code == -1) {
            return context.getString(R.string.connection_error);
        } else if (code == 4006) {
            return context.getString(R.string.commit_frequently);
        } else if (code == 6003) {
            return context.getString(R.string.ban_room);
        } else if (code == 1005) {
            return context.getString(R.string.balance_not_enough);
        } else if (code == 4400) {
            return context.getString(R.string.function_unabailbale);
        } else {
            return context.getString(R.string.common_communication_failed);
        }
    }

    /**
     * Return null to fall back to the built-in mapping.
     */
    protected abstract String findCustomMessage(long code);
}
