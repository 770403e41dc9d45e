package com.xiaomi.gamecenter.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The Kotlin class metadata kept on a shrunk build's generated classes (its version).
 */
@Retention(RetentionPolicy.CLASS)
public @interface ClassMetadata {
    int[] version();
}
