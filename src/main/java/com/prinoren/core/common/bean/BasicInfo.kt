/*
 * Holds process-wide device facts: a device id created once and kept in shared preferences, and a
 * continent value that callers set.
 */
package com.prinoren.core.common.bean

import com.prinoren.core.common.util.SharedPreferencesUtils
import java.util.UUID

object BasicInfo {
    val deviceId: String by lazy {
        // The stored value is read first, so the same id survives restarts; a new UUID is written
        // only when none is stored.
        SharedPreferencesUtils.getString("deviceId") ?: UUID.randomUUID().toString().also { SharedPreferencesUtils.setMap(mapOf("deviceId" to it)) }
    }

    var continent: String? = null
        private set

    fun getInstance() = this

    fun setContinent(continent: String) {
        this.continent = continent
    }
}
