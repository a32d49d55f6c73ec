/*
 * Store payment contract, with a companion that delegates every call to an implementation chosen
 * at run time: the class named by the select_presenter string resource is instantiated by
 * reflection when the companion is first used, and the same instance serves all later calls.
 */
package com.prinoren.task.inf

import android.app.Activity
import com.prinoren.core.common.util.ReflectUtil
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.task.bean.PaymentInfo
import com.prinoren.task.bean.response.PayResult
import com.prinoren.task.bean.response.ReqInitResult
interface IStorePayPresenter {
    fun initStorePay()
    fun querySkuDetails(reqInitResult: ReqInitResult)

    fun prePay(activity: Activity, paymentInfo: PaymentInfo, callback: (Boolean, PaymentInfo) -> Unit)
    suspend fun pay(paymentInfo: PaymentInfo): PayResult

    /**
     * A missing or unloadable class gives null, and the cast then throws while the companion
     * initialises.
     */
    companion object : IStorePayPresenter by ReflectUtil.getClassInstance(ResourceUtil.findStringByName("select_presenter")) as IStorePayPresenter
}
