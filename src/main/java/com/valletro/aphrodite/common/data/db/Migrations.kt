package com.valletro.aphrodite.common.data.db

import java.util.Collections

/**
 * What the migrations leave for the app to finish once it is online.
 */
object Migrations {
    /**
     * Uids of session targets whose stored user a migration could not read; their users are
     * fetched again from the server.
     */
    val needRefreshInfoList: MutableList<Long> = Collections.synchronizedList(ArrayList())
}
