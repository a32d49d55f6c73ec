/*
 * Status codes with short descriptions; server replies and payment results are compared against
 * these numbers, and 0 means success.
 */
package com.prinoren.core.common.constant

enum class CommonStatusCode(val code: Int, val des: String) {
    SUCCESS(0, "success"),
    FAIL(1, "fail"),
    CANCEL(2, "cancel"),
}

enum class PayStatusCode(val code: Int, val des: String) {
    NEEDBIND(1001, "account not bound"),
}
