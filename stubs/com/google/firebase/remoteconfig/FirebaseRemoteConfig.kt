/* Stand-in for Firebase Remote Config: defaults from an XML resource (defaultsMap), typed getters, no fetch. */
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, String>()

    /**
     * Reads the defaults synchronously and returns nothing, whereas Firebase returns a Task that
     * completes later.
     */
    fun setDefaultsAsync(resourceId: Int) {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        var key = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "key") key = parser.nextText()
            if (parser.eventType == XmlPullParser.START_TAG && parser.name == "value") values[key] = parser.nextText()
        }
    }

    fun getKeysByPrefix(prefix: String) = values.keys.filter { it.startsWith(prefix) }.toSet()
    fun getString(key: String) = values[key].orEmpty()
    fun getBoolean(key: String) = values[key].toBoolean()
    fun getLong(key: String) = values[key]?.toLong() ?: 0L
    fun getDouble(key: String) = values[key]?.toDouble() ?: 0.0

    companion object {
        private val remoteConfig by lazy { FirebaseRemoteConfig() }

        fun getInstance() = remoteConfig
    }
}
