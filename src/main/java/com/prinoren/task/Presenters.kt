/*
 * Shared in-memory state and background tasks for the SDK's server calls. CommonDataDepot holds
 * the latest init config, SDK config, login result and role as LiveData that presenters read and
 * write; InitTaskPresenter posts the init request; HeartbeatPresenter repeatedly sends the current
 * auth token until cancelled.
 */
package com.prinoren.task

import androidx.lifecycle.MutableLiveData
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.task.bean.RoleInfo
import com.prinoren.task.bean.request.ReqInitData
import com.prinoren.task.bean.response.*
import com.prinoren.task.constant.TaskConfig

object CommonDataDepot {
    val configLiveData = MutableLiveData<ReqInitResult>()
    val sdkConfigLiveData = MutableLiveData<SdkConfig?>()

    val loginResultLiveData = MutableLiveData<LoginResult?>()
    val roleInfoLiveData = MutableLiveData<RoleInfo>()
}

object InitTaskPresenter {
    suspend fun sdkInit(reqInitData: ReqInitData): ReqInitResult =
        BaseResult.post(TaskConfig.PATH_INIT, reqInitData, ReqInitResult::class.java)
}

object HeartbeatPresenter {
    /**
     * 3 * 60 * 1000 = 180000 ms, so one beat every three minutes.
     */
    private const val INTERVAL = 3 * 60 * 1000L
    /**
     * Held once in a field so postDelayed and removeCallbacks are given the same instance.
     */
    private val beat: () -> Unit = ::sendBeat

    fun startHeartbeat() {
        // Cancelling first keeps a second start from running two loops; the first beat goes out at
        // once, on the calling thread.
        cancelHeartbeat()
        beat()
    }

    fun cancelHeartbeat() = RunnableHandler.removeCallbacks(beat)

    private fun sendBeat() {
        // The token is read at each beat, so a logout or new login takes effect on the next one; a
        // null token is still sent.
        val body = mapOf("authToken" to CommonDataDepot.loginResultLiveData.value?.authToken)
        RunnableHandler.runWithCoroutine(block = { BaseResult.post(TaskConfig.PATH_HEARTBEAT, body, BaseResult::class.java) }, callback = {})
        // Rescheduled whatever the request's outcome, which is neither awaited nor checked.
        RunnableHandler.postDelayed(beat, INTERVAL)
    }
}
