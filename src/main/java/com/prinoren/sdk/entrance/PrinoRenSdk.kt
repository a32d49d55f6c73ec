/*
 * Abstract entry point a game calls into. It declares the whole SDK surface, from lifecycle hooks,
 * splash and exit prompts through login, role reporting, payment, sharing, event tracking, Sensors
 * tracking and remote config lookup, and leaves each to a concrete subclass. The two trackEvent
 * overloads differ only by an explicit event token, and the two share overloads by whether a
 * ShareObject is given. Only openUrl has a body here.
 */
package com.prinoren.sdk.entrance

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.prinoren.core.common.share.ShareObject
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.ui.widget.webview.WebDialog
import com.prinoren.core.widget.SplashView
import com.prinoren.sdk.entrance.listener.SdkListener
import com.prinoren.task.bean.PaymentInfo
import com.prinoren.task.bean.RoleInfo

abstract class PrinoRenSdk {
    abstract fun showSplashView(activity: Activity, splashFinishListener: SplashView.SplashFinishListener?)
    abstract fun attachBaseContext(context: Context): Context?
    abstract fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    abstract fun showExitDialog(activity: Activity)
    abstract fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    abstract fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean)
    abstract fun init(activity: Activity, sdkListener: SdkListener)
    abstract fun login()
    abstract fun getLoginUid(): String?
    abstract fun userCenter()
    abstract fun vipCenter()
    abstract fun shouldInvoke(type: String): Boolean
    abstract fun logout()
    abstract fun updateRoleInfo(roleInfo: RoleInfo)
    abstract fun onCreateRole(roleInfo: RoleInfo)
    abstract fun onCreateRoleFail(code: String, msg: String)
    abstract fun onLoginServer(roleInfo: RoleInfo)
    abstract fun onLoginServerFail(code: String, msg: String)
    abstract fun pay(paymentInfo: PaymentInfo)
    abstract fun share()
    abstract fun share(shareObject: ShareObject)
    abstract fun rateUs()
    abstract fun trackEvent(eventName: String, extendParams: Map<String, String>?)
    abstract fun trackEvent(eventName: String, eventToken: String?, extendParams: Map<String, String>?)
    abstract fun sensorsTrack(eventId: String, properties: Map<String, String>)
    abstract fun showPopup()
    abstract fun community()
    abstract fun fans()
    abstract fun cancelUser()
    abstract fun openMarketDetailPage()
    abstract fun getConfig(key: String, valueType: String, defaultVal: Any?): Any?

    fun openUrl(activity: Activity, url: String) {
        // Safe to call from any thread: on the main thread the dialog opens inline, elsewhere it
        // is queued, and either way a page already open is replaced.
        RunnableHandler.runOnUiThread { WebDialog.show(activity, url) }
    }
}
