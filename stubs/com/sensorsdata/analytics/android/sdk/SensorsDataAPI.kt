/* Stand-in for the Sensors analytics SDK: logs each event. */
package com.sensorsdata.analytics.android.sdk

import android.util.Log
import org.json.JSONObject

class SensorsDataAPI private constructor() {
    fun track(eventName: String, properties: JSONObject) = Log.d("SensorsDataAPI", "$eventName $properties")

    companion object {
        private val api = SensorsDataAPI()

        fun sharedInstance() = api
    }
}
