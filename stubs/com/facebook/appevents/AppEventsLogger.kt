/* Stand-in for the Facebook SDK's AppEventsLogger: logs each event. */
package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.util.Log

class AppEventsLogger private constructor() {
    fun logEvent(eventName: String, parameters: Bundle?) = Log.d("AppEventsLogger", "$eventName $parameters")

    companion object {
        fun newLogger(context: Context) = AppEventsLogger()
    }
}
