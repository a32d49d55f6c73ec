/* Stand-in for the Adjust SDK: logs each event. */
package com.adjust.sdk

import android.util.Log

/**
 * Keeps the event token and callback parameters only to print them when the event is logged.
 */
class AdjustEvent(private val eventToken: String) {
    private val callbackParameters = LinkedHashMap<String, String>()

    fun addCallbackParameter(key: String, value: String) = callbackParameters.put(key, value)

    override fun toString() = "$eventToken $callbackParameters"
}

object Adjust {
    /**
     * Unlike the real Adjust, sends nothing to servers.
     */
    fun trackEvent(event: AdjustEvent) = Log.d("Adjust", "$event")
}
