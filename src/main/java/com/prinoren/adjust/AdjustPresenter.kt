/*
 * Keeps a table of Adjust event tokens keyed by event name and sends events to Adjust, with
 * optional callback parameters.
 */
package com.prinoren.adjust

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

object AdjustPresenter {
    private var eventTokens = emptyMap<String, String>()

    fun getInstance() = this

    fun initEvent(eventTokens: Map<String, String>) {
        this.eventTokens = eventTokens
    }

    fun trackEvent(eventName: String, eventToken: String?, params: Map<String, String>?) {
        // An explicit token wins over the table; with neither, the event is dropped silently.
        val event = AdjustEvent(eventToken ?: eventTokens[eventName] ?: return)
        params?.forEach { (key, value) -> event.addCallbackParameter(key, value) }
        Adjust.trackEvent(event)
    }
}
