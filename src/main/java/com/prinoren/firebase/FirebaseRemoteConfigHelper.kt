/*
 * Reads typed Firebase Remote Config values by key, with in-app defaults loaded from an XML
 * resource the first time the instance is used.
 */
package com.prinoren.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object FirebaseRemoteConfigHelper {
    private val remoteConfig by lazy { FirebaseRemoteConfig.getInstance().apply { setDefaultsAsync(R.xml.remote_config_defaults) } }

    fun getInstance() = this

    fun getConfig(key: String, valueType: String, defaultVal: Any?): Any? = when {
        // Returns defaultVal when no known key equals key, or when valueType is none of the four
        // names below.
        key !in remoteConfig.getKeysByPrefix(key) -> defaultVal
        valueType == "string" -> remoteConfig.getString(key)
        valueType == "boolean" -> remoteConfig.getBoolean(key)
        valueType == "long" -> remoteConfig.getLong(key)
        valueType == "double" -> remoteConfig.getDouble(key)
        else -> defaultVal
    }
}
