/*
 * Static lookup table filled once when the class loads, so code can switch on a serve-order action
 * through its enum ordinal.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Order;

// Maps each Order.ServeOrderAction ordinal to its branch number for switch statements.
@KotlinMetadata(mv = {1, 1, 16}) public final class ServeOrderActionMap {
    // Sized to the enum's value count so every ordinal indexes in range; actions not set below
    // keep the default 0, distinct from the numbers 1 to 6.
    public static final int[] $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction = new int[Order.ServeOrderAction.values().length];

    static {
        // For example, the SOA_ACCEPT ordinal slot holds 1, so a lookup for it selects case 1.
        $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_ACCEPT.ordinal()] = 1;
        $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_REFUSE.ordinal()] = 2;
        $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_APPLYSTART.ordinal()] = 3;
        $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_REFUSESTART.ordinal()] = 4;
        $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_AGREESTART.ordinal()] = 5;
        $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_FINISH.ordinal()] = 6;
    }
}
