/*
 * Maps each NobilityStatus ordinal to a case number for switch statements: CAN_RENEW is 1, CAN_BUY
 * 2, CAN_NOT_BUY 3, and any other status stays 0.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Nobility;

@KotlinMetadata(version = {1, 1, 16})
public final class NobilityStatusSwitchMap2 {
    public static final int[] $SwitchMap$com$aphrodite$model$pb$Nobility$NobilityStatus = new int[Nobility.NobilityStatus.values().length];

    static {
        $SwitchMap$com$aphrodite$model$pb$Nobility$NobilityStatus[Nobility.NobilityStatus.CAN_RENEW.ordinal()] = 1;
        $SwitchMap$com$aphrodite$model$pb$Nobility$NobilityStatus[Nobility.NobilityStatus.CAN_BUY.ordinal()] = 2;
        $SwitchMap$com$aphrodite$model$pb$Nobility$NobilityStatus[Nobility.NobilityStatus.CAN_NOT_BUY.ordinal()] = 3;
    }
}
