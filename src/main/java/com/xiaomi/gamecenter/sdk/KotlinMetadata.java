package com.xiaomi.gamecenter.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The Kotlin class metadata that the decompiled Kotlin files carry, under each of the attribute
 * names they spell it with. Java cannot write kotlin.Metadata itself.
 */
@Retention(RetentionPolicy.CLASS)
public @interface KotlinMetadata {
    /**
     * CLASS retention keeps these values in the class file, but reflection cannot read them at run
     * time.
     */
    int[] version() default {};

    /**
     * Every member defaults to empty, so any subset of the names can be given.
     */
    String[] data() default {};

    String[] strings() default {};

    int[] metadataVersion() default {};

    String[] data1() default {};

    String[] data2() default {};

    int[] mv() default {};

    String[] d1() default {};

    String[] d2() default {};

    int[] a() default {};

    String[] b() default {};

    String[] c() default {};
}
