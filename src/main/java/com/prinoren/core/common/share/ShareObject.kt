/*
 * An immutable share request with a platform name and a URL, either of which may be null,
 * assembled through a builder whose setters return the builder so calls can chain.
 */
package com.prinoren.core.common.share

class ShareObject private constructor(val sharePlatform: String?, val shareUrl: String?) {
    class Builder {
        private var sharePlatform: String? = null
        private var shareUrl: String? = null

        fun sharePlatform(sharePlatform: String?) = apply { this.sharePlatform = sharePlatform }

        fun shareUrl(shareUrl: String?) = apply { this.shareUrl = shareUrl }

        fun build() = ShareObject(sharePlatform, shareUrl)
    }
}
