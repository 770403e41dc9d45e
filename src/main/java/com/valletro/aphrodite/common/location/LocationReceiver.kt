/*
 * Forwards every fix the client reports, including null, into the LiveData of the action that
 * created this receiver.
 */
package com.valletro.aphrodite.common.location

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

class LocationReceiver(private val outer: LocationRequestAction): BDAbstractLocationListener() {
    override fun onReceiveLocation(location: BDLocation?) {
        outer.getData().postValue(location)
    }
}
