/*
 * Singleton facade through which a game drives the SDK: initialization, login, payment, sharing,
 * role reporting and feature switches. initSdk sets up the store and third-party auth, then a
 * coroutine fetches the init result and the remote SDK config, which is cached in shared
 * preferences by version. callbackInitSuccess then notifies the listener and replays a login that
 * was requested too early. The flags isInited, isIniting, isLoging and isPaying guard against
 * re-entry. Feature methods read their on/off switches from the config held in CommonDataDepot
 * live data. The UI and data-reporting implementations are created by reflection from class names
 * stored in string resources.
 */
package com.prinoren.sdk.entrance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.prinoren.adjust.AdjustPresenter
import com.prinoren.appevents.AppEventsPresenter
import com.prinoren.core.common.bean.BasicInfo
import com.prinoren.core.common.constant.CommonStatusCode
import com.prinoren.core.common.constant.PayStatusCode
import com.prinoren.core.common.inf.IThirdAuthPresenter
import com.prinoren.core.common.share.ShareObject
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.MgLog
import com.prinoren.core.common.util.MgUtils
import com.prinoren.core.common.util.NetworkUtils
import com.prinoren.core.common.util.ReflectUtil
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.ScreenUtil
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.common.util.http.GsonUtil
import com.prinoren.core.common.util.http.OkHttpUtil
import com.prinoren.core.ui.widget.webview.WebDialog
import com.prinoren.core.widget.MgDialog
import com.prinoren.core.widget.MgLoading
import com.prinoren.core.widget.MgToast
import com.prinoren.core.widget.SplashView
import com.prinoren.data.DataManager
import com.prinoren.facebook.FacebookPresenter
import com.prinoren.firebase.FirebaseRemoteConfigHelper
import com.prinoren.sdk.SdkApplication
import com.prinoren.sdk.entrance.listener.SdkListener
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.HeartbeatPresenter
import com.prinoren.task.InitTaskPresenter
import com.prinoren.task.bean.PaymentInfo
import com.prinoren.task.bean.RoleInfo
import com.prinoren.task.bean.request.ReqInitData
import com.prinoren.task.bean.request.SdkConfigData
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.task.bean.response.ReqInitResult
import com.prinoren.task.bean.response.SdkConfig
import com.prinoren.task.bean.response.SdkConfigResult
import com.prinoren.task.constant.TaskConfig
import com.prinoren.task.inf.IStorePayPresenter
import com.prinoren.ui.presenter.ISdkDataPresenter
import com.prinoren.ui.presenter.ISdkUiPresenter
import java.util.Locale

/**
 * The constructor is private, so the only instance is the lazy `instance` in the companion object.
 */
class MgSDKManager private constructor() : PrinoRenSdk() {
    /**
     * Set to true only in handleInitSuccess, and never reset in this class.
     */
    private var isInited = false
    /**
     * True from the moment initSdk starts its request until the coroutine callback runs, whether
     * the request succeeded or failed.
     */
    private var isIniting = false

    /**
     * Cleared when the UI reports a login result, or by a 2-second timer started in login,
     * whichever comes first.
     */
    internal var isLoging = false
    /**
     * Set once prePay returns a real channel, and cleared by the payment callback or by the
     * 60-second timeout task.
     */
    internal var isPaying = false

    /**
     * Set when login() is called before init has finished; callbackInitSuccess reads it and calls
     * login() again.
     */
    private var isWaitToLogin = false
    /**
     * Holds the negation of MgDialog.showDialog's return value for the last init-failure dialog.
     */
    private var needTohandleInitFailed = false
    /**
     * Assigned only in initSdk's callback. When handleInitConfig shows the failure dialog from
     * inside the coroutine, this still holds the previous attempt's result, or null on the first
     * attempt, so the default message is used.
     */
    private var reqInitResult: ReqInitResult? = null

    /**
     * Assigned inside init's agreement callback. Init-related paths check isInitialized first, but
     * login, pay, share and logout callbacks use it directly, so init() must have completed its
     * agreement step before they report back.
     */
    internal lateinit var sdkListener: SdkListener

    //具体UI界面框架的实现类，不同的UI框架通过包名进行适配
    internal val sdkUiPresenter: ISdkUiPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The class name comes from the "ui_presenter" string resource; the non-null cast makes a
        // missing or mismatched class throw on first use.
        ReflectUtil.getClassInstance(ResourceUtil.findStringByName("ui_presenter")) as ISdkUiPresenter
    }

    //具体数据上报的实现类，不同的第三方数据平台通过包名结合反射进行适配
    private val sdkDataPresenter: ISdkDataPresenter? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // An empty "data_presenter" resource yields null, which turns every sdkDataPresenter?.call
        // below into a no-op.
        val dataPresenter = ResourceUtil.findStringByName("data_presenter")
        if (!TextUtils.isEmpty(dataPresenter)){
            ReflectUtil.getClassInstance(dataPresenter) as ISdkDataPresenter?
        }else{
           null
        }
    }

    override fun showSplashView(
        activity: Activity,
        splashFinishListener: SplashView.SplashFinishListener?,
    ) {
        // 显示闪屏
        RunnableHandler.runOnUiThread {
            // The wrapper lets a null splashFinishListener be passed without a null check at the
            // call site.
            SplashView.showSplashView(activity, object : SplashView.SplashFinishListener {
                override fun onSplashFinish() {
                    splashFinishListener?.onSplashFinish()
                }
            })
        }
    }

    override fun attachBaseContext(context: Context): Context? {
        return ResourceUtil.changeLocale(context,null)
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Results are forwarded only when the host application extends SdkApplication; otherwise
        // they are dropped.
        val application = activity.application
        if(application is SdkApplication){
            application.onActivityForResult(activity, requestCode, resultCode, data)
        }
    }

    override fun showExitDialog(activity: Activity) {
        //显示 退出游戏的提示框
        RunnableHandler.runOnUiThread {
            // If a web dialog is open, the back/exit request only closes it, and the exit prompt
            // is not shown.
            if(WebDialog.isShowing()){
                WebDialog.close()
                return@runOnUiThread
            }
            val cancel = ResourceUtil.findStringByName("tips_exit_cancel")
            val ok = ResourceUtil.findStringByName("tips_exit_ok")
            val msg = ResourceUtil.findStringByName("tips_exit")
            // OK reports onExit and cancel reports onExitCancel, so sdkListener must already be
            // set.
            MgDialog.showDialog(
                activity,
                msg,
                ok,
                { sdkListener.onExit() },
                cancel,
                { sdkListener.onExitCancel() }
            )
        }
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val application = activity.application
        if(application is SdkApplication){
            application.onActivityPermissionResult(activity, requestCode, permissions,grantResults)
        }
    }

    override fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        if(hasFocus){
            // The navigation bar is hidden again each time the window regains focus.
            ScreenUtil.getInstance(activity).hideNavigationBar(activity.window)
        }
    }

    override fun init(activity: Activity, sdkListener: SdkListener) {

        // Init starts before the agreement is shown, so the request runs while the user reads;
        // initSdk returns at once if init is already running or done.
        initSdk()

        //显示隐私政策
        sdkUiPresenter.showAgreement {
            // Once the agreement is accepted, one of three things happens. If init is done,
            // success is reported after 200 ms. If init is still running, a loading view is shown
            // and the coroutine callback later hides it and reports success. Otherwise the failure
            // dialog is shown.
            RunnableHandler.runOnUiThread {
                this.sdkListener = sdkListener
                if(isInited){
                    RunnableHandler.postDelayed({
                        callbackInitSuccess()
                    }, 200L)
                }else {
                    if(isIniting){
                        MgLoading.showLoading(activity)
                    }else{
                        handleInitFailed(activity)
                    }
                }
            }
        }
    }

    internal fun initSdk(){
        // This guard keeps repeated calls (from init, login, retry or onResume) from starting a
        // second request.
        if(isIniting || isInited){
            return
        }
        // Init 类三方SDK的初始化
        IThirdAuthPresenter.setUp()
        // 初始化商品内购
        IStorePayPresenter.initStorePay()

        //请求初始化
        isIniting = true
        // The listener is only set after init()'s agreement step, so this loading view appears on
        // retries; the first run shows its loading view from init instead.
        if(this::sdkListener.isInitialized){
            MgDialog.hideDialog()
            MgLoading.hideLoading()
            MgLoading.showLoading(ContextUtil.getCurrentActivity())
        }
        // The block obtains the init result and handles the remote config before returning. The
        // callback clears isIniting and the overlays, stores the result and branches on success.
        RunnableHandler.runWithCoroutine(block = {
            val reqInitResult = InitTaskPresenter.sdkInit(ReqInitData())
            handleInitConfig(reqInitResult,0)
            reqInitResult
        }, callback = {
            isIniting = false
            MgLoading.hideLoading()
            MgDialog.hideDialog()
            reqInitResult = it
            if (it.res.isSuccess){
                // isInited is set before callbackInitSuccess runs, so a deferred login() sees init
                // as finished instead of marking itself as waiting again.
                handleInitSuccess(it)
                callbackInitSuccess()
            }else if(this::sdkListener.isInitialized){
                //展示失败页
                handleInitFailed(ContextUtil.getGameActivity())
            }
        })
    }

    /**
     * Chooses where the config comes from by comparing versions. For example, with cached version
     * 3 and a server version of 3, the cached JSON is used; with a server version of 4, the full
     * config is fetched. If the cached JSON parses to null, the cached version is reset to 0 and
     * the method retries. This usually falls through to a fetch, but a server version of 0 or
     * below keeps the cache branch, so `retry` caps it at 3 retries before the failure dialog.
     */
    private suspend fun handleInitConfig(reqInitResult: ReqInitResult,retry: Int){
        if(!reqInitResult.res.isSuccess){
            if(this::sdkListener.isInitialized){
                //展示失败页
                handleInitFailed(ContextUtil.getGameActivity())
            }
        }else if(SharedPreferencesUtils.getInt(SP_KEY_SDKCONFIG_VERSION) >= reqInitResult.sdkConfigVersion){
            val sdkConfig = GsonUtil.getInstance().
            fromJson(SharedPreferencesUtils.getString(SP_KEY_SDKCONFIG),SdkConfig::class.java)
            if(sdkConfig != null){
                handleSdkConfig(sdkConfig)
            }else{
                if(retry < 3){
                    SharedPreferencesUtils.setMap(ArrayMap<String, Any?>().apply {
                        put(SP_KEY_SDKCONFIG_VERSION,0)
                    })
                    handleInitConfig(reqInitResult,retry+1)
                }else if(this::sdkListener.isInitialized){
                    //展示失败页
                    handleInitFailed(ContextUtil.getGameActivity())
                }
            }
        }else{
            val sdkConfigReq = SdkConfigData()
            sdkConfigReq.sdkConfigType = "all"
            // The request asks for every config section with type "all".
            val url = TaskConfig.buildAdvancedApiUrl("/sdk/DataReport/sdkConfig")
            val sdkConfigResult: SdkConfigResult? =
                OkHttpUtil.getInstance().postJsonData(url, sdkConfigReq, SdkConfigResult::class.java)
            // A null or failed response leaves both the cache and the live data unchanged; init
            // success still depends only on the init result.
            sdkConfigResult?.let {
                if(it.res.isSuccess && it.sdkConfig != null){
                    handleSdkConfig(it.sdkConfig)
                    // The version is saved together with the JSON, after the config is applied, so
                    // a later launch only trusts a cache that was written in full.
                    SharedPreferencesUtils.setMap(ArrayMap<String, Any?>().apply {
                        put(SP_KEY_SDKCONFIG,GsonUtil.getInstance().toJson(it.sdkConfig))
                        put(SP_KEY_SDKCONFIG_VERSION,reqInitResult.sdkConfigVersion)
                    })
                }
            }
        }
    }

    /**
     * Adjust events are set up only when the config has an adjust section; the whole config, even
     * null, is posted to live data, which other methods read for their feature switches.
     */
    private fun handleSdkConfig(sdkConfig: SdkConfig?){
        sdkConfig?.adjust?.let {
            AdjustPresenter.getInstance().initEvent(it)
        }
        CommonDataDepot.sdkConfigLiveData.postValue(sdkConfig)
    }

    private fun handleInitSuccess(reqInitResult: ReqInitResult){
        // postValue is used because this can run off the main thread; the value is read later by
        // share, community, fans and cancelUser.
        CommonDataDepot.configLiveData.postValue(reqInitResult)
        reqInitResult.continent?.let {
            BasicInfo.getInstance().setContinent(it)
        }
        isInited = true
        // SKU details are queried only after isInited is set, using the init result.
        IStorePayPresenter.querySkuDetails(reqInitResult)
    }

    private fun handleInitFailed(activity: Activity){
        //初始化失败
        var failMsg = reqInitResult?.res?.msg
        // A null message, or one shorter than 5 characters, is replaced by the localized default;
        // for example, "err" becomes the "tips_init_failed" text.
        if(failMsg == null || failMsg.length < 5 ){
            failMsg = ResourceUtil.findStringByName("tips_init_failed")
        }
        val cancel = ResourceUtil.findStringByName("tips_init_try")
        val ok = ResourceUtil.findStringByName("tips_init_wifi_setting")
        RunnableHandler.runOnUiThread {
            // The OK button opens Wi-Fi settings. The cancel slot holds the "try again" label and
            // reruns initSdk, which shows its own loading view because the listener is set by
            // then.
            needTohandleInitFailed = !MgDialog.showDialog(activity, failMsg,ok, {
                NetworkUtils.toWifiSettings(activity)
            },cancel, {
                initSdk()
            })
        }
    }

    /**
     * Called after every successful init, from both the init callback and init() itself when init
     * had already finished.
     */
    private fun callbackInitSuccess(){
        MgLoading.hideLoading()
        MgDialog.hideDialog()
        if(this::sdkListener.isInitialized){
            sdkListener.onInitSuccess()
        }
        // Replays a login that arrived while init was running, so the game does not need to call
        // login again.
        if(isWaitToLogin){
            login()
        }
    }

    override fun login() {
        RunnableHandler.runOnUiThread {
            // A login request while init is idle and unfinished (for example, after a failure)
            // starts init again. Until init finishes, the request is only remembered.
            if(!isInited && !isIniting){
                initSdk()
            }
            if (!isInited){
                isWaitToLogin = true
                return@runOnUiThread
            }
            // Repeated taps while a login is pending are ignored.
            if(isLoging){
                return@runOnUiThread
            }
            isWaitToLogin = false
            isLoging = true
            // The 2-second timer clears the flag even if the UI never reports back, so a later tap
            // can open login again.
            RunnableHandler.postDelayed({
                isLoging = false
            }, 2000L)
            sdkUiPresenter.login { loginResult: LoginResult ->
                isLoging = false
                if(loginResult.res.isSuccess){
                    // A successful login flagged cancelUser starts the account-cancellation flow,
                    // which does nothing unless its switch and address are configured, and reports
                    // CANCEL to the game as a login failure.
                    if(loginResult.cancelUser){
                        cancelUser()
                        sdkListener.onLoginFail(CommonStatusCode.CANCEL.code,CommonStatusCode.CANCEL.des)
                    }else{
                        sdkUiPresenter.showNotice()
                        // The heartbeat started here is cancelled by the userCenter, logout and
                        // cancelUser logout callbacks.
                        HeartbeatPresenter.startHeartbeat()
                        DataManager.getInstance()
                            .setLoginInfo(loginResult.platformId, loginResult.platformUId)
                        sdkListener.onLoginSuccess(loginResult.secondToken)
                    }
                }else{
                    sdkListener.onLoginFail(loginResult.res.code,loginResult.res.msg)
                }
            }
        }
    }

    override fun getLoginUid(): String? {
        // Returns null before any login result has been posted.
        val loginResult = CommonDataDepot.loginResultLiveData.value
        return loginResult?.platformUId
    }

    override fun userCenter() {
        // A missing config or switch counts as off, so the feature stays unavailable until the
        // remote config arrives.
        val isUserCenterOpen = CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.userCenter ?: false
        if(!isUserCenterOpen){
            return
        }
        RunnableHandler.runOnUiThread {
            sdkUiPresenter.userCenter {
                HeartbeatPresenter.cancelHeartbeat()
                sdkListener.onLogoutSuccess()
            }
        }
    }

    override fun vipCenter() {
        val isVipCenterOpen = CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.vipCenter ?: false
        if(!isVipCenterOpen){
            return
        }
        RunnableHandler.runOnUiThread {
            sdkUiPresenter.vipCenter()
        }
    }

    /**
     * Reports the same switches the feature methods check; unknown type names return false.
     */
    override fun shouldInvoke(type: String): Boolean {
        return when (type) {
            "VIP_CENTER" -> CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.vipCenter ?: false
            "USER_CENTER" -> CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.userCenter ?: false
            "FANS" -> CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.fans ?: false
            "SHARE" -> CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.share ?: false
            "CANCEL_USER" -> CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.cancelUser ?: false
            "COMMUNITY" -> CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.community ?: false
            "RATE_US" -> CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.rateUs ?: false
            else -> false
        }
    }
    override fun logout() {
        RunnableHandler.runOnUiThread {
            sdkUiPresenter.logout {
                HeartbeatPresenter.cancelHeartbeat()
                sdkListener.onLogoutSuccess()
            }
        }
    }

    override fun updateRoleInfo(roleInfo: RoleInfo) {
        // Update, create and login-server each post the role to live data, set it on DataManager,
        // send a tracking event and forward it to the optional data presenter.
        CommonDataDepot.roleInfoLiveData.postValue(roleInfo)
        DataManager.getInstance().setRoleInfo(roleInfo.serverId, roleInfo.roleId)
        sensorsTrack("10006", roleInfo.toDataMap())
        sdkDataPresenter?.updateRoleInfo(roleInfo)
    }

    override fun onCreateRole(roleInfo: RoleInfo) {
        CommonDataDepot.roleInfoLiveData.postValue(roleInfo)
        DataManager.getInstance().setRoleInfo(roleInfo.serverId, roleInfo.roleId)
        sensorsTrack("10005", roleInfo.toDataMap())
        sdkDataPresenter?.onCreateRole(roleInfo)
    }

    override fun onCreateRoleFail(code: String, msg: String) {
        // The failure event reuses the role-creation event id, carrying eCode and eMsg;
        // platformUId is added only when a login result exists.
        val map = HashMap<String, String>()
        val loginResult = CommonDataDepot.loginResultLiveData.value
        loginResult?.platformUId?.let {
            map["platformUId"] = it
        }
        map["eCode"] = code
        map["eMsg"] = msg
        sensorsTrack(
            "10005",
            map
        )
    }

    override fun onLoginServer(roleInfo: RoleInfo) {
        CommonDataDepot.roleInfoLiveData.postValue(roleInfo)
        DataManager.getInstance().setRoleInfo(roleInfo.serverId, roleInfo.roleId)
        sensorsTrack("10007", roleInfo.toDataMap())
        sdkDataPresenter?.onLoginServer(roleInfo)
    }

    override fun onLoginServerFail(code: String, msg: String) {

    }

    override fun pay(paymentInfo: PaymentInfo) {
        RunnableHandler.runOnUiThread {
            val loginResult = CommonDataDepot.loginResultLiveData.value
            // Payment requires a successful login result; otherwise it fails at once with code -1.
            if(loginResult == null || !loginResult.res.isSuccess){
                //未登录 或 预登录失败
                sdkListener.onPayFail(paymentInfo.gameExt,-1,"Please log in first!")
                return@runOnUiThread
            }
            // A second pay call while one is in flight is dropped without any listener callback.
            if(isPaying){
                return@runOnUiThread
            }
            IStorePayPresenter.prePay(ContextUtil.getGameActivity(),paymentInfo){ _,paymentInfo ->
                if(paymentInfo.payChannelId == 0){
                    sdkListener.onPayFail(paymentInfo.gameExt,CommonStatusCode.CANCEL.code,CommonStatusCode.CANCEL.des)
                    return@prePay
                }
                isPaying = true
                // If no result arrives within 60 s, this task clears isPaying and the loading
                // view, and the callback removes it on completion. A result arriving later is
                // still reported to the listener.
                val payTimeoutTask = fun(){
                    if(!isPaying){
                        return
                    }
                    isPaying = false
                    MgLoading.hideLoading()
                }
                RunnableHandler.postDelayed(payTimeoutTask, 60000L)
                // The login result is read again here; pay checked that it was non-null and
                // successful when it started.
                paymentInfo.platformUId = CommonDataDepot.loginResultLiveData.value!!.platformUId
                paymentInfo.authToken = CommonDataDepot.loginResultLiveData.value!!.authToken

                RunnableHandler.runWithCoroutine(prepare = {
                    MgLoading.showLoading(ContextUtil.getCurrentActivity())
                }, block = {
                    IStorePayPresenter.pay(paymentInfo)
                }, callback = {
                    RunnableHandler.removeCallbacks(payTimeoutTask)
                    isPaying = false
                    MgLoading.hideLoading()
                    if(it.code == CommonStatusCode.SUCCESS.code){
                        //支付成功
                        sdkListener.onPaySuccess(it.gameExt)
                    } else {
                        // A toast is shown for any failure except a cancel or a blank message; for
                        // example, a CANCEL code shows nothing.
                        if(!(it.code == CommonStatusCode.CANCEL.code || it.msg.isNullOrBlank())){
                            MgToast.showLongTimeToast(ContextUtil.getCurrentActivity(),it.msg)
                        }
                        // A NEEDBIND result opens the account-binding UI and still reports the
                        // failure to the game.
                        if(it.code == PayStatusCode.NEEDBIND.code){
                            //支付时未绑定登录账号，弹框进行绑定
                            sdkUiPresenter.bindAccountFromPayment()
                        }
                        sdkListener.onPayFail(it.gameExt,it.code,it.msg)
                    }
                })
            }
        }
    }

    override fun share() {
        val isShareOpen = CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.share ?: false
        if(!isShareOpen){
            return
        }
        // The default share targets "FB" with the shareAddress from the init result, which may be
        // null if init has not succeeded.
        val shareObject = ShareObject.Builder()
            .sharePlatform("FB")
            .shareUrl(CommonDataDepot.configLiveData.value?.shareAddress)
            .build()
        share(shareObject)
    }

    override fun share(shareObject: ShareObject) {
        RunnableHandler.runOnUiThread {
            // The platform is matched case-insensitively by uppercasing in the English locale.
            // "KK", other values and a null platform do nothing and send no listener callback.
            when(shareObject.sharePlatform?.uppercase(Locale.ENGLISH)){
                "FB" -> {
                    FacebookPresenter.getInstance().share(
                        shareObject,
                        ContextUtil.getGameActivity(),
                        { sdkListener.onShareSuccess(shareObject.sharePlatform) },
                        { sdkListener.onShareCancel(shareObject.sharePlatform) },
                        { error -> sdkListener.onShareFail(shareObject.sharePlatform, error) }
                    )
                }
                "KK" -> {

                }
                else -> {}
            }
        }
    }

    override fun rateUs() {
        val isRateUsOpen = CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.rateUs ?: false
        if(!isRateUsOpen){
            return
        }
        RunnableHandler.runOnUiThread {
            // OK opens the market page and cancel does nothing.
            val cancel = ResourceUtil.findStringByName("rateus_cancel")
            val ok = ResourceUtil.findStringByName("rateus_ok")
            val msg = ResourceUtil.findStringByName("tips_rateus")
            MgDialog.showDialog(
                ContextUtil.getGameActivity(),
                msg,
                ok,
                { openMarketDetailPage() },
                cancel,
                {}
            )
        }
    }

    override fun trackEvent(eventName: String, extendParams: Map<String, String>?) {
        // This overload passes a null event token.
        AppEventsPresenter.getInstance().logEvent(ContextUtil.getApplicationContext(),eventName,null,extendParams)
    }

    override fun trackEvent(
        eventName: String,
        eventToken: String?,
        extendParams: Map<String, String>?,
    ) {
        AppEventsPresenter.getInstance().logEvent(ContextUtil.getApplicationContext(),eventName,eventToken,extendParams)
    }

    override fun sensorsTrack(eventId: String, properties: Map<String, String>) {
        DataManager.getInstance().sensorsTrack(eventId, properties)
    }

    override fun showPopup() {
        sdkUiPresenter.showNotice()
    }

    override fun community() {
        val isCommunityOpen = CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.community ?: false
        if(!isCommunityOpen){
            return
        }
        // Nothing opens if the init result or its communityAddress is missing.
        CommonDataDepot.configLiveData.value?.let {
            it.communityAddress?.let { url ->
                openUrl(ContextUtil.getGameActivity(),url)
            }
        }
    }

    override fun fans() {
        val isFansOpen = CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.fans ?: false
        if(!isFansOpen){
            return
        }
        CommonDataDepot.configLiveData.value?.let {
            // The fans page opens the manualCsAddress from the init result.
            it.manualCsAddress?.let { url ->
                openUrl(ContextUtil.getGameActivity(),url)
            }
        }
    }

    override fun cancelUser() {
        val isCancelUserOpen = CommonDataDepot.sdkConfigLiveData.value?.ui?.model?.cancelUser ?: false
        if(!isCancelUserOpen){
            return
        }
        CommonDataDepot.configLiveData.value?.let {
            // The cancellation UI is shown only when a cancelUserAddress is configured; completing
            // it cancels the heartbeat and reports a logout.
            if (it.cancelUserAddress != null) {
                sdkUiPresenter.showCancelUser {
                    HeartbeatPresenter.cancelHeartbeat()
                    sdkListener.onLogoutSuccess()
                }
            }
        }
    }

    override fun openMarketDetailPage() {
        RunnableHandler.runOnUiThread {
            MgUtils.openMarketDetailPage(ContextUtil.getGameActivity())
        }
    }

    override fun getConfig(key: String, valueType: String, defaultVal: Any?): Any? {
        return try {
            // Any Throwable from the remote-config lookup is swallowed and defaultVal is returned.
            val config = FirebaseRemoteConfigHelper.getInstance().getConfig(key,valueType,defaultVal)
            MgLog.d(" getConfig key:$key valueType:$valueType defaultVal:$defaultVal value:$config")
            config
        }  catch (t: Throwable) {
            defaultVal
        }
    }

    /**
     * Overlays are cleared only when init is done and no login or payment is pending, so their
     * loading views survive leaving and resuming the game screen. Init is also restarted here when
     * it is neither done nor running, for example after a failure.
     */
    fun onGameActivityResumed(activity: Activity){
        if(isInited && !(isLoging || isPaying)){
            MgLoading.hideLoading()
            MgDialog.hideDialog()
        }
        if(!isInited && !isIniting){
            initSdk()
        }
    }

    companion object {
        @JvmStatic
        val instance: MgSDKManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MgSDKManager()
        }

        /**
         * Shared-preference keys for the cached config's version number and its JSON.
         */
        const val SP_KEY_SDKCONFIG_VERSION = "sdkConfigVersion"
        const val SP_KEY_SDKCONFIG = "sdkConfig"
    }
}
