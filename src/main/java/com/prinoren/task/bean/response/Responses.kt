/*
 * Response models for the SDK server, filled in by Gson. Every reply extends BaseResult, whose res
 * holds a status code and message, with 0 meaning success. BaseResult.post sends a request and
 * never returns null: on any HTTP failure it builds an empty instance of the requested class
 * marked FAIL with a localized request-failed message.
 */
package com.prinoren.task.bean.response

import com.prinoren.core.R
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.http.OkHttpUtil
import com.prinoren.task.constant.TaskConfig

class Res {
    var code = 0
    var msg: String? = null

    /**
     * Example: code 0 is success; 1, or the 1001 of PayStatusCode.NEEDBIND, is not.
     */
    val isSuccess get() = code == CommonStatusCode.SUCCESS.code
}

open class BaseResult {
    /**
     * Defaults to code 0, so a reply that parses but lacks the res field reads as success.
     */
    var res = Res()

    companion object {
        fun <T : BaseResult> post(path: String, body: Any, clazz: Class<T>): T =
            OkHttpUtil.getInstance().postJsonData(TaskConfig.buildAdvancedApiUrl(path), body, clazz)
                ?: clazz.getDeclaredConstructor().newInstance().apply {
                    res.code = CommonStatusCode.FAIL.code
                    res.msg = ContextUtil.getApplicationContext().getString(R.string.tips_request_failed)
                }
    }
}

class ReqInitResult : BaseResult() {
    var sdkConfigVersion = 0
    var continent: String? = null
    var productIds: List<String>? = null
    var shareAddress: String? = null
    var communityAddress: String? = null
    var manualCsAddress: String? = null
    var cancelUserAddress: String? = null
    var noticeAddress: String? = null
    var vipAddress: String? = null
}

class LoginResult : BaseResult() {
    var platformId: String? = null
    var platformUId: String? = null
    var authToken: String? = null
    var secondToken: String? = null
    var cancelUser = false
}

class SdkConfigResult : BaseResult() {
    var sdkConfig: SdkConfig? = null
}

class SdkConfig {
    var adjust: Map<String, String>? = null
    var ui: Ui? = null

    class Ui {
        var model: Model? = null
    }

    class Model {
        var userCenter = false
        var vipCenter = false
        var fans = false
        var share = false
        var cancelUser = false
        var community = false
        var rateUs = false
    }
}

class PayResult(val code: Int, val msg: String?, val gameExt: String?)
