/*
 * Maps the ordinals of five order actions to case numbers 1 through 5, from SOA_ACCEPT to
 * SOA_AGREESTART, and fills the table once on class load. Every other action reads 0.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Order;

public final class ServeOrderActionSwitchMap {

  public static final int[] $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction = new int[Order.ServeOrderAction.values().length];

  static {
    $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_ACCEPT.ordinal()] = 1;
    $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_REFUSE.ordinal()] = 2;
    $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_APPLYSTART.ordinal()] = 3;
    $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_REFUSESTART.ordinal()] = 4;
    $SwitchMap$com$aphrodite$model$pb$Order$ServeOrderAction[Order.ServeOrderAction.SOA_AGREESTART.ordinal()] = 5;
  }
}
