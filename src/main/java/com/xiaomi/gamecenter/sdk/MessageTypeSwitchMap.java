/*
 * Builds lookup tables that turn an enum constant's ordinal into a small case number, so code can
 * switch on an int instead of the enum. Each table is sized to its enum's values().length, so
 * every ordinal is a valid index. Constants not listed keep the default 0. The static block fills
 * all three tables once, when the class is first loaded.
 */
package com.xiaomi.gamecenter.sdk;

import com.aphrodite.model.pb.PushMsg;
import com.valletro.aphrodite.common.data.model.message.MessageType;

public final class MessageTypeSwitchMap {

  /**
   * Message types map to 1 for TEXT, 2 for AUDIO, 3 for IMAGE and 4 for GIF, and any other type
   * reads 0.
   */
  public static final int[] $SwitchMap$com$party$aphrodite$common$data$model$message$MessageType = new int[MessageType.values().length];
  public static final int[] $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd;
  public static final int[] $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd$;

  static {
    $SwitchMap$com$party$aphrodite$common$data$model$message$MessageType[MessageType.TEXT.ordinal()] = 1;
    $SwitchMap$com$party$aphrodite$common$data$model$message$MessageType[MessageType.AUDIO.ordinal()] = 2;
    $SwitchMap$com$party$aphrodite$common$data$model$message$MessageType[MessageType.IMAGE.ordinal()] = 3;
    $SwitchMap$com$party$aphrodite$common$data$model$message$MessageType[MessageType.GIF.ordinal()] = 4;
    $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd = new int[PushMsg.PushCmd.values().length];
    $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd[PushMsg.PushCmd.OFFICIAL_PUSH_MESSAGE.ordinal()] = 1;
    $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd[PushMsg.PushCmd.ORDER_PUSH_MESSAGE.ordinal()] = 2;
    $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd[PushMsg.PushCmd.DISPATCH_ORDER_CREATE_MESSAGE.ordinal()] = 3;
    // Holds the same three push commands with the same numbers as the table filled just above.
    $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd$ = new int[PushMsg.PushCmd.values().length];
    $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd$[PushMsg.PushCmd.OFFICIAL_PUSH_MESSAGE.ordinal()] = 1;
    $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd$[PushMsg.PushCmd.ORDER_PUSH_MESSAGE.ordinal()] = 2;
    $SwitchMap$com$aphrodite$model$pb$PushMsg$PushCmd$[PushMsg.PushCmd.DISPATCH_ORDER_CREATE_MESSAGE.ordinal()] = 3;
  }
}
