/*
 * Shows one full-screen dialog hosting a WebView at a time; opening a page first dismisses any
 * previous dialog. The back control steps back through the WebView history and closes the dialog
 * once none is left, while the close control dismisses it at once. The single stored dialog is
 * what isShowing and close act on.
 */
package com.prinoren.core.ui.widget.webview

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.prinoren.core.ui.R

object WebDialog {
    private var dialog: Dialog? = null

    fun show(activity: Activity, url: String) {
        close()
        val dialog = Dialog(activity, com.prinoren.core.R.style.mgFullScreenDialogStyle)
        dialog.setContentView(R.layout.customize_web_view_layout)
        val webView = dialog.requireViewById<WebView>(R.id.sdk_webView)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.webViewClient = WebViewClient()
        dialog.requireViewById<View>(R.id.back).setOnClickListener { if (webView.canGoBack()) webView.goBack() else close() }
        dialog.requireViewById<View>(R.id.close).setOnClickListener { close() }
        webView.loadUrl(url)
        dialog.show()
        this.dialog = dialog
    }

    fun isShowing() = dialog?.isShowing == true

    fun close() {
        dialog?.dismiss()
        dialog = null
    }
}
