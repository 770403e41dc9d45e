/*
 * Delivers message updates to a single static listener on the main thread. notifyMessageUpdate
 * calls it directly when already on the main thread; otherwise it posts a MessageUpdateTask, which
 * later calls notifyUpdate.
 */
package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.common.AppExecutors;
import com.valletro.aphrodite.common.data.model.message.Message;

public final class MessageUpdateNotifier {

  public final static MessageUpdateNotifier instance = new MessageUpdateNotifier();
  /**
   * Each set replaces the previous listener, and null turns delivery off.
   */
  private static OnMessageUpdateListener messageUpdateListener;

  private MessageUpdateNotifier() {
  }

  public static void setMessageUpdateListener(
      OnMessageUpdateListener messageUpdateListener) {
    MessageUpdateNotifier.messageUpdateListener = messageUpdateListener;
  }

  public final void notifyMessageUpdate(Message message) {
    if (AppExecutors.isMainThread()) {
      notifyUpdate(message);
    } else {
      AppExecutors.mainExecutor.execute(new MessageUpdateTask(message));
    }
  }

  static void notifyUpdate(Message message) {
    // The field is read once into a local, so the null check and the call see the same listener
    // even if it is replaced in between.
    OnMessageUpdateListener listener = messageUpdateListener;
    if (listener != null) {
      listener.onMessageUpdate(message);
    }
  }

  public interface OnMessageUpdateListener {

    void onMessageUpdate(Message message);
  }
}
