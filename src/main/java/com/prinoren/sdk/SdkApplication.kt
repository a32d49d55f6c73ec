/*
 * Application base class for games using the SDK: it starts ContextUtil and tells MgSDKManager
 * whenever the game activity, taken as the first created activity, resumes. Its two forwarders
 * pass activity results and permission results to every presenter in
 * IThirdAuthPresenter.presenters.
 */
package com.prinoren.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.prinoren.core.common.inf.IThirdAuthPresenter
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.sdk.entrance.MgSDKManager

open class SdkApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ContextUtil.init(this) {
            // Identity check against the first created activity, so resumes of other activities
            // are ignored; the list cannot be empty here, since the resumed activity was added
            // when it was created.
            if (it === ContextUtil.getGameActivity()) {
                MgSDKManager.instance.onGameActivityResumed(it)
            }
        }
    }

    fun onActivityForResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) =
        IThirdAuthPresenter.presenters.forEach { it.onActivityResult(activity, requestCode, resultCode, data) }

    fun onActivityPermissionResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        IThirdAuthPresenter.presenters.forEach { it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }
}
