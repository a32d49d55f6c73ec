/*
 * Callbacks through which the SDK reports outcomes to the game: init, login with a token or an
 * error code, logout, payment with the game's gameExt, sharing per platform, and the exit prompt's
 * choice.
 */
package com.prinoren.sdk.entrance.listener

interface SdkListener {
    fun onInitSuccess()
    fun onLoginSuccess(token: String?)
    fun onLoginFail(code: Int, msg: String?)
    fun onLogoutSuccess()
    fun onPaySuccess(gameExt: String?)
    fun onPayFail(gameExt: String?, code: Int, msg: String?)
    fun onShareSuccess(platform: String?)
    fun onShareCancel(platform: String?)
    fun onShareFail(platform: String?, error: String?)
    fun onExit()
    fun onExitCancel()
}
