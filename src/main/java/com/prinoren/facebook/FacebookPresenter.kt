/*
 * Facebook link sharing, registered as a third-party presenter. One CallbackManager is created
 * lazily and shared: setUp forces its creation, share registers a ShareDialog callback on it, and
 * onActivityResult forwards results to it. That forwarding is how a share outcome reaches the
 * success, cancel or fail lambda, so the host activity's results must be passed through
 * onActivityResult.
 */
package com.prinoren.facebook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.facebook.*
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.prinoren.core.common.inf.IThirdAuthPresenter
import com.prinoren.core.common.share.ShareObject

object FacebookPresenter : IThirdAuthPresenter {
    private val callbackManager by lazy { CallbackManager.Factory.create() }

    fun getInstance() = this

    override fun setUp() {
        // Reading the property only triggers the lazy creation.
        callbackManager
    }

    fun share(shareObject: ShareObject, activity: Activity, success: () -> Unit, cancel: () -> Unit, fail: (String?) -> Unit) {
        val dialog = ShareDialog(activity)
        dialog.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) = success()
            override fun onCancel() = cancel()
            override fun onError(error: FacebookException) = fail(error.message)
        })
        dialog.show(ShareLinkContent.Builder().setContentUrl(Uri.parse(shareObject.shareUrl.orEmpty())).build())
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}
}
