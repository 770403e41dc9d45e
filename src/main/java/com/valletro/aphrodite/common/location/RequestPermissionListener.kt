/*
 * Calls the given action only when the permission list it receives holds exactly two entries; any
 * other count does nothing.
 */
package com.valletro.aphrodite.common.location

import com.xiaomi.mopermission.OnRequestPermissionListener

class RequestPermissionListener(private val onSuccess: () -> Unit?) : OnRequestPermissionListener {
    override fun requestPermission(permissions: List<String>) {
        if (permissions.size == 2) {
            onSuccess.invoke()
        }

    }
}
