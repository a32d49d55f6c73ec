/*
 * Logs one event to both Facebook App Events and Adjust: the string parameters are copied into a
 * Bundle for Facebook and passed unchanged to AdjustPresenter along with the token.
 */
package com.prinoren.appevents

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.prinoren.adjust.AdjustPresenter

object AppEventsPresenter {
    fun getInstance() = this

    fun logEvent(context: Context, eventName: String, eventToken: String?, params: Map<String, String>?) {
        val bundle = Bundle()
        params?.forEach { (key, value) -> bundle.putString(key, value) }
        AppEventsLogger.newLogger(context).logEvent(eventName, bundle)
        AdjustPresenter.getInstance().trackEvent(eventName, eventToken, params)
    }
}
