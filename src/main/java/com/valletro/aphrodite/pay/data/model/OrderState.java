/*
 * Lists the order states and decodes integer tags into them. tagOf delegates to Companion.tagOf2,
 * which maps 0, 1 and 2 to the first three constants.
 */
package com.valletro.aphrodite.pay.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * @description: 订单状态
 */
public enum OrderState {

    OUTSTANDING,
    PROCESSING,
    SUCCEED,
    FAILED;

    public static final Companion Companion = new Companion(null);

    public static final OrderState tagOf(int tag) {
        return Companion.tagOf2(tag);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static OrderState tagOf2(int tag) {
            switch (tag) {
                case 0:
                    return OUTSTANDING;
                case 1:
                    return PROCESSING;
                case 2:
                    return SUCCEED;
                // Any other value, including 3 and negatives, decodes to FAILED, so decoding never
                // throws or returns null.
                default:
                    return FAILED;
            }
        }
    }
}
