/*
 * Defines the hooks a third-party integration receives, plus a fixed registry of presenters,
 * holding only FacebookPresenter, that setUp and the application's result forwarders iterate over.
 */
package com.prinoren.core.common.inf

import android.app.Activity
import android.content.Intent
import com.prinoren.facebook.FacebookPresenter

interface IThirdAuthPresenter {
    fun setUp()
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    companion object {
        val presenters = listOf<IThirdAuthPresenter>(FacebookPresenter.getInstance())

        fun setUp() = presenters.forEach { it.setUp() }
    }
}
