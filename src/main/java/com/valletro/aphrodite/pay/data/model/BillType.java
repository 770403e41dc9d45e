/*
 * Lists the three bill types, recharge, refund and consumption, with a member-less Companion
 * holder created once when the enum loads.
 */
package com.valletro.aphrodite.pay.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 账单类型
 */
public enum BillType {
    /**
     * 充值
     */
    RECHARGE,
    /**
     * 退款
     */
    REFUND,
    /**
     * 消费
     */
    CONSUME;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
