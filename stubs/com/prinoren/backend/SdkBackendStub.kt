/* Stand-in for the SDK's backend, on the JDK's HTTP server at the api_host address; state in memory. */
package com.prinoren.backend

import com.google.gson.Gson
import com.prinoren.core.common.constant.PayStatusCode
import com.prinoren.task.constant.TaskConfig
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SdkBackendStub(private val address: String) {
    private val server = URI(address).let { HttpServer.create(InetSocketAddress(it.host, it.port), 0) }
    private val tokens = ConcurrentHashMap<String, String>()
    private val orders = ConcurrentHashMap<String, String>()

    val accounts = ConcurrentHashMap<String, String>()

    val requests = CopyOnWriteArrayList<Pair<String, Map<*, *>>>()

    // Operator settings, set by a test's own call
    var maintenanceMessage: String? = null
    var sdkConfigVersion = 1
    val unboundUids: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val cancellingUids: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun start() = apply {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val answer = if (exchange.requestMethod == "GET") "<html><body>$path</body></html>" else {
                val body = Gson().fromJson(exchange.requestBody.reader().readText(), Map::class.java)
                requests += path to body
                Gson().toJson(answer(path, body, body["authToken"]?.let { tokens[it] }))
            }.toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(path: String, body: Map<*, *>, uid: String?): Map<String, Any?> = when (path) {
        TaskConfig.PATH_INIT -> maintenanceMessage?.let { fail(it) } ?: ok(
            "sdkConfigVersion" to sdkConfigVersion,
            "continent" to "EU",
            "productIds" to listOf("${body["packageName"]}.gems60"),
            "cancelUserAddress" to "$address$CANCEL_USER",
            *listOf("share", "community", "manualCs", "notice", "vip").map { "${it}Address" to "$address/page/$it" }.toTypedArray(),
        )
        SDK_CONFIG -> ok("sdkConfig" to mapOf(
            "adjust" to mapOf("purchase" to "adj_purchase"),
            "ui" to mapOf("model" to listOf("userCenter", "vipCenter", "fans", "share", "cancelUser", "community", "rateUs").associateWith { true }),
        ))
        TaskConfig.PATH_GUEST_LOGIN -> {
            val account = accounts.getOrPut(body["deviceId"].toString()) { "G" + body["deviceId"].toString().take(8) }
            val token = UUID.randomUUID().toString()
            tokens[token] = account
            ok("platformId" to "guest", "platformUId" to account, "authToken" to token, "secondToken" to "$account.$token",
                "cancelUser" to (account in cancellingUids))
        }
        TaskConfig.PATH_HEARTBEAT -> if (uid == null) fail("token expired") else ok()
        CANCEL_USER -> if (uid == null) fail("token expired") else {
            tokens.values.removeAll { it == uid }
            accounts.values.remove(uid)
            ok()
        }
        TaskConfig.PATH_CREATE_ORDER -> when {
            uid == null || uid != body["platformUId"] -> fail("please log in")
            uid in unboundUids -> fail("Please bind your account before paying.", PayStatusCode.NEEDBIND.code)
            else -> UUID.randomUUID().toString().let {
                orders[it] = body["productId"].toString()
                ok("orderId" to it)
            }
        }
        TaskConfig.PATH_VERIFY -> if (body["purchaseToken"] != null && orders.remove(body["orderId"].toString()) == body["productId"]) ok()
        else fail("purchase not verified")
        else -> fail("unknown path")
    }

    private fun ok(vararg fields: Pair<String, Any?>) = mapOf("res" to mapOf("code" to 0), *fields)

    private fun fail(msg: String, code: Int = 1) = mapOf("res" to mapOf("code" to code, "msg" to msg))

    companion object {
        const val SDK_CONFIG = "/sdk/DataReport/sdkConfig"
        const val CANCEL_USER = "/sdk/User/cancelUser"
    }
}
