/*
 * Server endpoint paths joined to a host read from the api_host string resource; with that
 * resource missing the host is empty and only the bare path remains.
 */
package com.prinoren.task.constant

import com.prinoren.core.common.util.ResourceUtil

object TaskConfig {
    const val PATH_INIT = "/sdk/Init/init"
    const val PATH_GUEST_LOGIN = "/sdk/User/guestLogin"
    const val PATH_HEARTBEAT = "/sdk/User/heartbeat"
    const val PATH_CREATE_ORDER = "/sdk/Pay/createOrder"
    const val PATH_VERIFY = "/sdk/Pay/verify"

    fun buildAdvancedApiUrl(path: String) = ResourceUtil.findStringByName("api_host") + path
}
