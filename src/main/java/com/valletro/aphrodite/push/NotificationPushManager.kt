/*
 * Creates the shared NotificationHelper on first use, with the app context, and returns that same
 * one afterwards.
 */
package com.valletro.aphrodite.push

import com.valletro.aphrodite.common.utils.AppContextProvider

/**
 * Holds the app's one NotificationHelper.
 */
class NotificationPushManager {
    companion object {
        val notificationHelper: NotificationHelper by lazy { NotificationHelper(AppContextProvider.getContext()) }
    }
}
