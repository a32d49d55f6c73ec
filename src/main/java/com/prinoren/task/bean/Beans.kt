/*
 * Mutable data passed into payment and role calls: PaymentInfo is filled in further along the way,
 * for example payChannelId by prePay, and RoleInfo flattens itself into a string map with nulls as
 * empty strings.
 */
package com.prinoren.task.bean

class PaymentInfo(var productId: String? = null, var gameExt: String? = null) {
    var payChannelId = 0
    var platformUId: String? = null
    var authToken: String? = null
}

class RoleInfo(var serverId: String? = null, var roleId: String? = null, var roleName: String? = null) {
    fun toDataMap() = mapOf("serverId" to serverId.orEmpty(), "roleId" to roleId.orEmpty(), "roleName" to roleName.orEmpty())
}
