/*
 * Maps each NobilityStatus ordinal to a small case number so a switch can branch on a plain int.
 * CAN_NOT_BUY gives 1, CAN_RENEW gives 2 and CAN_BUY gives 3.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.Nobility;

// Ordinal lookup table used when switching on NobilityStatus
@KotlinMetadata(version = {1, 1, 16})
final public class NobilityStatusSwitchMap {
    // The array is sized to the enum's value count, so any status not listed below keeps the
    // default 0.
    public static final int[] $SwitchMap$com$aphrodite$model$pb$Nobility$NobilityStatus = new int[Nobility.NobilityStatus.values().length];

    static {
        $SwitchMap$com$aphrodite$model$pb$Nobility$NobilityStatus[Nobility.NobilityStatus.CAN_NOT_BUY.ordinal()] = 1;
        $SwitchMap$com$aphrodite$model$pb$Nobility$NobilityStatus[Nobility.NobilityStatus.CAN_RENEW.ordinal()] = 2;
        $SwitchMap$com$aphrodite$model$pb$Nobility$NobilityStatus[Nobility.NobilityStatus.CAN_BUY.ordinal()] = 3;
    }
}
