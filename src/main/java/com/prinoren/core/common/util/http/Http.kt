/*
 * Shared JSON and HTTP singletons: one Gson instance and one OkHttp client, used to send an object
 * as a JSON POST and parse the reply into a given class.
 */
package com.prinoren.core.common.util.http

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object GsonUtil {
    private val gson = Gson()

    fun getInstance() = gson
}

object OkHttpUtil {
    private val client = OkHttpClient()

    fun getInstance() = this

    /**
     * execute blocks the calling thread for the whole round trip; a non-2xx status, a network
     * error and a parse failure all return null, so callers cannot tell them apart.
     */
    fun <T> postJsonData(url: String, body: Any, clazz: Class<T>): T? = try {
        val request = Request.Builder().url(url).post(GsonUtil.getInstance().toJson(body).toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).execute().use { if (it.isSuccessful) GsonUtil.getInstance().fromJson(it.body?.string(), clazz) else null }
    } catch (e: Exception) {
        null
    }
}
