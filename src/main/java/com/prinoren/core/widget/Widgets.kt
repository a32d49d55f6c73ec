/*
 * Small UI pieces used by the SDK: a two-button confirm dialog and a loading spinner that each
 * keep at most one live dialog and replace the previous one, a long toast, and a splash screen
 * that dismisses itself after two seconds and then notifies a listener. The dialog helpers show
 * nothing for a null or finishing activity.
 */
package com.prinoren.core.widget

import android.app.*
import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import com.prinoren.core.R
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.RunnableHandler

object MgDialog {
    private var dialog: Dialog? = null

    /**
     * Returns false without showing anything when the activity is null or finishing; both buttons
     * dismiss and forget the dialog before running their action, so an action may open a new one.
     */
    fun showDialog(activity: Activity?, msg: String, ok: String, okAction: () -> Unit, cancel: String, cancelAction: () -> Unit): Boolean {
        if (activity == null || activity.isFinishing) {
            return false
        }
        hideDialog()
        dialog = AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
            .setPositiveButton(ok) { _, _ -> hideDialog(); okAction() }
            .setNegativeButton(cancel) { _, _ -> hideDialog(); cancelAction() }
            .show()
        return true
    }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }
}

object MgLoading {
    private var dialog: Dialog? = null

    fun showLoading(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        hideLoading()
        // Not cancelable, so it stays on screen until hideLoading is called.
        dialog = Dialog(activity, R.style.mgTranslucentDialogStyle).apply {
            setContentView(R.layout.loading)
            setCancelable(false)
            show()
        }
    }

    fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }
}

object MgToast {
    /**
     * A null context falls back to the application context, which requires ContextUtil.init.
     */
    fun showLongTimeToast(context: Context?, msg: String) = Toast.makeText(context ?: ContextUtil.getApplicationContext(), msg, Toast.LENGTH_LONG).show()
}

object SplashView {
    interface SplashFinishListener {
        fun onSplashFinish()
    }

    fun showSplashView(activity: Activity, listener: SplashFinishListener) {
        val dialog = Dialog(activity, R.style.mgFullScreenDialogStyle)
        dialog.setContentView(ImageView(activity).apply { setImageResource(R.drawable.launch_screen) })
        dialog.setCancelable(false)
        dialog.show()
        // The listener runs on the main thread 2000 ms after the splash shows; the posted lambda
        // is not kept anywhere, so it cannot be cancelled.
        RunnableHandler.postDelayed({
            dialog.dismiss()
            listener.onSplashFinish()
        }, 2000L)
    }
}
