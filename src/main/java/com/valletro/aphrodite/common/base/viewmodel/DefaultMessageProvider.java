package com.valletro.aphrodite.common.base.viewmodel;

import android.content.Context;

/**
 * The messages of BaseMessageProvider, with no code of its own.
 */
public class DefaultMessageProvider extends BaseMessageProvider {
    public DefaultMessageProvider(Context context) {
        super(context);
    }

    /**
     * Null for every code: this provider adds no message of its own.
     */
    @Override
    protected String findCustomMessage(long code) {
        return null;
    }
}
