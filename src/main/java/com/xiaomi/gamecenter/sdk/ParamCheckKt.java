/*
 * Static forwarders to kotlin.jvm.internal.Intrinsics. Every parameter check calls
 * checkNotNullParameter, and every expression check calls checkNotNullExpressionValue. areEqual
 * returns Intrinsics.areEqual, and throwNpe throws a bare NullPointerException. Several spellings
 * map to one check, so callers using any of them behave alike.
 */
package com.xiaomi.gamecenter.sdk;

import kotlin.jvm.internal.Intrinsics;

/**
 * The Kotlin null checks that the decompiled files call under these names; each forwards to
 * kotlin.jvm.internal.Intrinsics.
 */
public final class ParamCheckKt {
    private ParamCheckKt() {
    }

    /**
     * Throws when value is null, with name in the exception message.
     */
    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Null-safe: two nulls are equal; otherwise the result is first.equals(second).
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkParameterIsNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwNpe() {
        throw new NullPointerException();
    }
}
