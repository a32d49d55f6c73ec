/*
 * Hosts the SDK inside a plain Activity for the tests. The base context passes through the SDK,
 * and onCreate inits with a proxy listener. Activity results, permission results, focus changes
 * and back presses go straight to the SDK.
 */
package com.prinoren.example

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.prinoren.sdk.entrance.MgSDKManager
import com.prinoren.sdk.entrance.listener.SdkListener
import java.lang.reflect.Proxy

/** The example game: inits, logs in on onInitSuccess, prints each SdkListener call. */
class GameActivity : Activity() {
    private val sdk = MgSDKManager.instance
    val events = mutableListOf<String>()
    var loginOnInit = true
    /**
     * A dynamic proxy implements every SdkListener method and records each call as the method name
     * and its arguments joined by spaces, e.g. "onPayFail out -1 Please log in first!".
     */
    val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SdkListener::class.java)) { _, method, args ->
        events += (listOf(method.name) + args.orEmpty()).joinToString(" ")
        println("SdkListener.${events.last()}")
        if (method.name == "onInitSuccess" && loginOnInit) sdk.login()
    } as SdkListener

    override fun attachBaseContext(newBase: Context) = super.attachBaseContext(sdk.attachBaseContext(newBase))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sdk.init(this, listener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = sdk.onActivityResult(this, requestCode, resultCode, data)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    override fun onWindowFocusChanged(hasFocus: Boolean) = sdk.onWindowFocusChanged(this, hasFocus)
    /**
     * Back shows the SDK's exit dialog instead of finishing the activity.
     */
    override fun onBackPressed() = sdk.showExitDialog(this)
}
