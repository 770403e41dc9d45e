package com.valletro.aphrodite.common.location

import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.valletro.aphrodite.common.utils.AppContextProvider

class LocationManager private constructor() {
    /**
     * Created once per instance; since only the singleton instance exists, this is the one shared
     * client.
     */
    private var mLocationClient: LocationClient? = newLocationClient()

    fun getLocationClient(): LocationClient? {
        return mLocationClient
    }

    companion object {
        val instance: LocationManager = SingletonHolder.holder

        @JvmStatic
        fun newLocationClient() :LocationClient {
            val locationClient =  LocationClient(AppContextProvider.appContext);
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


            // Options are applied only after every field has been set.
            locationClient.setLocOption(option)
        }
    }

    private object SingletonHolder {
        val holder = LocationManager()
    }
}
