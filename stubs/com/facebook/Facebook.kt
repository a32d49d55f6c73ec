/* Stand-in for the Facebook SDK's core: CallbackManager hands a result to the callback of its request code. */
package com.facebook

import android.content.Intent

class CallbackManager private constructor() {
    internal val callbacks = HashMap<Int, (Int, Intent?) -> Unit>()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = callbacks[requestCode]?.invoke(resultCode, data) != null

    object Factory {
        fun create() = CallbackManager()
    }
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

class FacebookException(message: String?) : RuntimeException(message)
