/*
 * Shares one location client and hands out location fixes as LiveData. requestLocation checks the
 * two location permissions and limits how often it asks through a stored timestamp. It passes
 * MoPermission a RequestPermissionListener wrapping a LocationRequestAction, and that action
 * attaches a LocationReceiver that posts fixes into the returned LiveData.
 */
package com.valletro.aphrodite.common.location

import android.Manifest
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.LiveData
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.valletro.aphrodite.common.data.share.PreferencesManager
import com.valletro.aphrodite.common.utils.AppContextProvider
import com.xiaomi.mopermission.MoPermission

class LocationManager private constructor() {
    /**
     * Built once per instance, and only the holder creates an instance, so every request shares
     * this client and its battery-saving options.
     */
    private var mLocationClient: LocationClient? = newLocationClient()

    fun getLocationClient(): LocationClient? {
        return mLocationClient
    }

    /**
     * The device's location once the two location permissions are granted. They are asked at most
     * once per LOCATION_CHECK_INTERVAL, counted from the stored time of the last asking.
     */
    fun requestLocation(activity: FragmentActivity): LiveData<BDLocation> {
        val data = ExternalLiveData<BDLocation>()
        val granted = MoPermission.checkPermissions(activity, *LOCATION_PERMISSIONS)
        val now = System.currentTimeMillis()
        val preferences = PreferencesManager.getInstance()
        // Granted permissions always go ahead; otherwise the request is skipped inside the
        // interval and the returned LiveData never gets a value. For example, a last ask at 09:00
        // means a call at 08:00 the next day is skipped, and a call at 09:00 asks again.
        if (granted || now - preferences.lastCheckLocationPermission >= LOCATION_CHECK_INTERVAL) {
            if (!granted) {
                // Only an actual prompt restarts the interval; calls made with permissions already
                // granted leave the stored time alone.
                preferences.lastCheckLocationPermission = now
            }
            MoPermission.requestPermission(activity, RequestPermissionListener(LocationRequestAction(this, data)),
                *LOCATION_PERMISSIONS)
        }
        return data
    }

    companion object {
        val instance: LocationManager = SingletonHolder.holder
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        const val LOCATION_CHECK_INTERVAL = 24 * 60 * 60 * 1000L

        @JvmStatic
        fun newLocationClient() :LocationClient {
            val locationClient =  LocationClient(AppContextProvider.getContext());
            initOption(locationClient)
            return locationClient;
        }

        @JvmStatic
        private fun initOption(locationClient: LocationClient) {
            val option = LocationClientOption()
            //设置定位模式：低功耗
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving)

            option.b = "all";

            option.t = true
            option.c = false;


            locationClient.setLocOption(option)
        }
    }

    private object SingletonHolder {
        val holder = LocationManager()
    }
}
