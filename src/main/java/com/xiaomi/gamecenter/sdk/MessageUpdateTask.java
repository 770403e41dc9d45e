/*
 * Carries one message onto the main executor and, when run, hands it to the notifier's listener
 * dispatch.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.data.model.message.Message;

final class MessageUpdateTask implements Runnable {
  final Message message;

  @Override
  public final void run() {
    MessageUpdateNotifier.notifyUpdate(message);
  }

  MessageUpdateTask(Message message) {
    this.message = message;
  }
}
