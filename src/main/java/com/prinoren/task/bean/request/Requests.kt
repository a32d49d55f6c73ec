/*
 * Request bodies; the init body captures the persisted device id and the app's package name when
 * constructed, so ContextUtil must already be initialised.
 */
package com.prinoren.task.bean.request

import com.prinoren.core.common.bean.BasicInfo
import com.prinoren.core.common.util.ContextUtil

class ReqInitData {
    val deviceId = BasicInfo.getInstance().deviceId
    val packageName = ContextUtil.getApplicationContext().packageName
}

class SdkConfigData {
    var sdkConfigType: String? = null
}
