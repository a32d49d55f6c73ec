/*
 * Default implementation of the SDK's built-in UI flows: agreement prompt, guest login, notice and
 * VIP pages, a user-center dialog with logout, an account-binding notice, and account
 * cancellation. Every screen is shown on the main thread over ContextUtil's game activity, while
 * login and cancellation run their network requests in RunnableHandler's background scope. Session
 * state lives in CommonDataDepot, where login stores its result and logout clears it, and page
 * addresses come from the init config kept there. ISdkDataPresenter declares the role reporting
 * calls.
 */
package com.prinoren.ui.presenter

import android.app.AlertDialog
import com.prinoren.core.common.bean.BasicInfo
import com.prinoren.core.common.util.*
import com.prinoren.core.common.util.http.OkHttpUtil
import com.prinoren.core.ui.widget.webview.WebDialog
import com.prinoren.core.widget.MgDialog
import com.prinoren.core.widget.MgLoading
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.bean.RoleInfo
import com.prinoren.task.bean.response.BaseResult
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.task.constant.TaskConfig

interface ISdkUiPresenter {
    fun showAgreement(onAgreed: () -> Unit)
    fun login(callback: (LoginResult) -> Unit)
    fun showNotice()
    fun userCenter(onLogout: () -> Unit)
    fun vipCenter()
    fun logout(onLogout: () -> Unit)
    fun bindAccountFromPayment()
    fun showCancelUser(onCancelled: () -> Unit)
}

interface ISdkDataPresenter {
    fun updateRoleInfo(roleInfo: RoleInfo)
    fun onCreateRole(roleInfo: RoleInfo)
    fun onLoginServer(roleInfo: RoleInfo)
}

/**
 * A stored 1 means the agreement was accepted; any other value, including the 0 a missing key
 * reads as, shows the prompt.
 */
private const val KEY_AGREED = "agreementAccepted"

class SdkUiPresenter : ISdkUiPresenter {
    private fun text(name: String) = ResourceUtil.findStringByName(name)

    /**
     * The second button defaults to a close label with no action, and MgDialog's cancel action is
     * always empty.
     */
    private fun showDialog(msg: String, ok: String, okAction: () -> Unit = {}, cancel: String = text("tips_close")) =
        RunnableHandler.runOnUiThread { MgDialog.showDialog(ContextUtil.getGameActivity(), msg, ok, okAction, cancel) {} }

    /**
     * A null url opens nothing; an empty string is still loaded.
     */
    private fun openPage(url: String?) = url?.let { RunnableHandler.runOnUiThread { WebDialog.show(ContextUtil.getGameActivity(), it) } }

    // Not MgDialog's: init closes that one when it ends, and this one waits for the player.
    override fun showAgreement(onAgreed: () -> Unit) = if (SharedPreferencesUtils.getInt(KEY_AGREED) == 1) onAgreed() else RunnableHandler.runOnUiThread {
        // Accepting saves the flag before onAgreed, so later calls skip the prompt; declining only
        // dismisses it, onAgreed never runs, and the next call asks again.
        AlertDialog.Builder(ContextUtil.getGameActivity()).setMessage(text("tips_agreement")).setCancelable(false)
            .setPositiveButton(text("agreement_ok")) { _, _ ->
                SharedPreferencesUtils.setMap(mapOf(KEY_AGREED to 1))
                onAgreed()
            }
            .setNegativeButton(text("agreement_cancel"), null).show()
    }

    override fun login(callback: (LoginResult) -> Unit) {
        // continent is null until setContinent has run, and is sent as such.
        val body = mapOf("deviceId" to BasicInfo.getInstance().deviceId, "continent" to BasicInfo.getInstance().continent)
        // The spinner goes up on the main thread before the request starts and comes down before
        // callback runs.
        RunnableHandler.runWithCoroutine({ MgLoading.showLoading(ContextUtil.getCurrentActivity()) }, {
            BaseResult.post(TaskConfig.PATH_GUEST_LOGIN, body, LoginResult::class.java)
        }) {
            MgLoading.hideLoading()
            // Only a successful login replaces the stored result; a failure leaves the previous
            // session in place but still reaches callback.
            if (it.res.isSuccess) {
                CommonDataDepot.loginResultLiveData.value = it
            }
            callback(it)
        }
    }

    override fun showNotice() {
        openPage(CommonDataDepot.configLiveData.value?.noticeAddress)
    }

    /**
     * The account line formats the stored platform uid, which comes out as null when nobody is
     * logged in; confirming logs out and then calls onLogout.
     */
    override fun userCenter(onLogout: () -> Unit) = showDialog(
        text("user_center_account").format(CommonDataDepot.loginResultLiveData.value?.platformUId), text("user_center_logout"), { logout(onLogout) })

    override fun vipCenter() {
        openPage(CommonDataDepot.configLiveData.value?.vipAddress)
    }

    override fun logout(onLogout: () -> Unit) {
        // Clearing the login result also makes the heartbeat send a null token from its next beat.
        CommonDataDepot.loginResultLiveData.value = null
        onLogout()
    }

    override fun bindAccountFromPayment() = showDialog(text("tips_bind_account"), text("tips_ok"))

    /**
     * Confirming posts the auth token to the cancel-user address from the init config; only a
     * successful reply logs the player out and then calls onCancelled.
     */
    override fun showCancelUser(onCancelled: () -> Unit) = showDialog(text("tips_cancel_user"), text("tips_cancel_user_ok"), {
        // With no init config the url is empty, OkHttp rejects it inside postJsonData, which
        // returns null, so nothing happens.
        val url = CommonDataDepot.configLiveData.value?.cancelUserAddress.orEmpty()
        val body = mapOf("authToken" to CommonDataDepot.loginResultLiveData.value?.authToken)
        RunnableHandler.runWithCoroutine(block = { OkHttpUtil.getInstance().postJsonData(url, body, BaseResult::class.java) }) {
            if (it?.res?.isSuccess == true) {
                logout(onCancelled)
            }
        }
    }, text("tips_exit_cancel"))
}
