/* Stand-in for the Facebook SDK's ShareLinkContent. */
package com.facebook.share.model

import android.net.Uri

/**
 * Keeps only contentUrl, unlike the real ShareLinkContent.
 */
class ShareLinkContent private constructor(val contentUrl: Uri?) {
    class Builder(private var contentUrl: Uri? = null) {
        fun setContentUrl(contentUrl: Uri?) = apply { this.contentUrl = contentUrl }
        fun build() = ShareLinkContent(contentUrl)
    }
}
