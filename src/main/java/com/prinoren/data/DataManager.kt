/*
 * Sends Sensors Analytics events with common properties merged in: login and role identifiers are
 * kept in a thread-safe map, and each track call combines them with the event's own properties.
 */
package com.prinoren.data

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object DataManager {
    private val commonProperties = ConcurrentHashMap<String, String>()

    fun getInstance() = this

    fun setLoginInfo(platformId: String?, platformUId: String?) {
        commonProperties["platformId"] = platformId.orEmpty()
        commonProperties["platformUId"] = platformUId.orEmpty()
    }

    fun setRoleInfo(serverId: String?, roleId: String?) {
        commonProperties["serverId"] = serverId.orEmpty()
        commonProperties["roleId"] = roleId.orEmpty()
    }

    /**
     * In the merge, an event property replaces a common one with the same key; null ids were
     * stored as empty strings, so the keys are always present once set.
     */
    fun sensorsTrack(eventId: String, properties: Map<String, String>) =
        SensorsDataAPI.sharedInstance().track(eventId, JSONObject(commonProperties + properties))
}
