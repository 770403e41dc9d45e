/*
 * Lists the four bill states in declaration order; the Companion holder has no members besides its
 * constructors and is created once at class load.
 */
package com.valletro.aphrodite.pay.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * @description: 订单状态
 */
public enum BillState {

    OUTSTANDING,
    PROCESSING,
    SUCCEED,
    FAILED;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
