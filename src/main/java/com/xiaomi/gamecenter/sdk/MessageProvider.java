package com.xiaomi.gamecenter.sdk;

/**
 * Gives the text shown for a result code.
 */
public interface MessageProvider {
    String provide(long code);
}
