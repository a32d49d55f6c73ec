/* Stand-in for the Facebook SDK's ShareDialog: a share of the link for a result: OK, cancelled, or an "error". */
package com.facebook.share.widget

import android.app.Activity
import android.content.Intent
import com.facebook.*
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent

class ShareDialog(private val activity: Activity) {
    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<Sharer.Result>) {
        callbackManager.callbacks[REQUEST_CODE] = { resultCode, data ->
            when (resultCode) {
                Activity.RESULT_OK -> callback.onSuccess(Sharer.Result())
                Activity.RESULT_CANCELED -> callback.onCancel()
                else -> callback.onError(FacebookException(data?.getStringExtra("error")))
            }
        }
    }

    fun show(content: ShareLinkContent) {
        // Starts a plain-text chooser instead of Facebook's share screen; a null contentUrl sends
        // the text null.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content.contentUrl.toString())
        activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_CODE)
    }

    companion object {
        const val REQUEST_CODE = 7001
    }
}
