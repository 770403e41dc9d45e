/*
 * Runs once permissions are granted: it logs the tracking event, then hands the shared client a
 * receiver bound to this action's LiveData.
 */
package com.valletro.aphrodite.common.location

import androidx.lifecycle.ExternalLiveData
import com.baidu.location.BDLocation
import com.valletro.aphrodite.event.AppEventTrack

class LocationRequestAction(
    private val manager: LocationManager,
    private val data: ExternalLiveData<BDLocation>
): () -> Unit? {

    fun getData(): ExternalLiveData<BDLocation> {
        return data
    }

    override fun invoke(): Unit? {
        AppEventTrack.getInstance()
            .trackClickElement("位置权限弹窗允许点击", "5.1.5.1.4483")
        // Returns null when there is no client, and then no receiver is attached.
        return manager.getLocationClient()?.let {
            it.a(LocationReceiver(this))
            it.a()
        }
    }
}
