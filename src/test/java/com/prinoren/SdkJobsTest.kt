/*
 * Drives the example GameActivity under Robolectric against one in-memory backend stub to check
 * the SDK's flows end to end. Each test begins with the activity set up, the first alert dialog
 * accepted and a login success received. It then reads results from the activity's events list,
 * the shown dialogs and the backend's recorded requests. The backend and CommonDataDepot's live
 * data outlive a single test, so tests count requests against a value read first, and some put
 * back what they change. Waits go through idleUntil, which advances the main looper's fake clock
 * while real threads reach the HTTP stub.
 */
package com.prinoren

import android.app.Activity.*
import android.content.DialogInterface.*
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import com.android.billingclient.api.BillingClient
import com.prinoren.backend.SdkBackendStub
import com.prinoren.core.common.share.ShareObject
import com.prinoren.core.common.util.SharedPreferencesUtils
import com.prinoren.core.ui.widget.webview.WebDialog
import com.prinoren.core.widget.*
import com.prinoren.example.GameActivity
import com.prinoren.sdk.entrance.MgSDKManager
import com.prinoren.task.CommonDataDepot
import com.prinoren.task.bean.*
import com.prinoren.task.bean.response.SdkConfig
import com.prinoren.task.constant.TaskConfig
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SdkJobsTest {
    private val sdk = MgSDKManager.instance
    /**
     * JUnit builds this class anew for each test, so each test gets a fresh activity controller.
     */
    private val controller = Robolectric.buildActivity(GameActivity::class.java)
    private val game get() = controller.get()
    private val events get() = game.events
    private val looper get() = shadowOf(Looper.getMainLooper())
    private val config get() = CommonDataDepot.configLiveData.value!!

    @Before
    fun exampleGameStarts() {
        // The first reference to backend starts the shared server before init runs; clearing the
        // message covers a test that set it and failed before clearing it.
        backend.maintenanceMessage = null
        // Creates GameActivity, whose onCreate inits the SDK; with loginOnInit still true,
        // onInitSuccess then logs in.
        controller.setup()
        click(BUTTON_POSITIVE)
        idleUntil { "onLoginSuccess" in last() }
    }

    @After
    fun gameEnds() {
        MgLoading.hideLoading()
        MgDialog.hideDialog()
        WebDialog.close()
        controller.pause().stop().destroy()
    }

    /**
     * Polls for up to 10 s of wall-clock time, then throws with the events seen so far, e.g.
     * "timed out: [onInitSuccess]".
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: $events" }
            // Fake time lets delayed main-looper posts run, and the real sleep lets the stub's
            // HTTP threads answer.
            looper.idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    private fun last() = events.lastOrNull().orEmpty()

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun message() = shadowOf(dialog()).message.toString()

    private fun click(which: Int) {
        dialog().getButton(which).performClick()
        looper.idle()
    }

    /**
     * The stub records POST bodies only and keeps them across tests, so callers compare with a
     * count taken earlier.
     */
    private fun posts(path: String) = backend.requests.count { it.first == path }

    private fun page() = shadowOf(ShadowDialog.getLatestDialog().findViewById<WebView>(com.prinoren.core.ui.R.id.sdk_webView)).lastLoadedUrl

    /**
     * Builds a second manager, apart from MgSDKManager.instance, through its no-argument
     * constructor by reflection.
     */
    private fun newManager() = MgSDKManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

    @Test
    fun exampleGameLogsIn() {
        assertTrue(last().startsWith("onLoginSuccess ${sdk.getLoginUid()}."))
        sdk.userCenter()
        click(BUTTON_POSITIVE)
        assertEquals(null to "onLogoutSuccess", sdk.getLoginUid() to last())
    }

    @Test
    fun loginIsGuardedAndHeartbeatsRunUntilLogout() {
        sdk.login()
        sdk.login()
        // Setup left two events, and the two logins must add just one, as the size of 4 after
        // logout confirms.
        idleUntil { events.size == 3 }
        val token = CommonDataDepot.loginResultLiveData.value!!.authToken
        // Counts every request carrying this login's token, not heartbeats alone.
        val beats = { backend.requests.count { it.second["authToken"] == token } }
        looper.idleFor(Duration.ofMinutes(3))
        idleUntil { beats() == 2 }
        sdk.logout()
        // Fires any main-looper task due within six minutes; the real sleep lets a request it
        // started reach the stub before counting.
        looper.idleFor(Duration.ofMinutes(6))
        Thread.sleep(200)
        assertEquals(2 to 4, beats() to events.size)
    }

    @Test
    fun initFailureRetriesALoginWaitsAndTheConfigIsCachedByVersion() {
        // Keeps init from logging in by itself, so the login() below is the only one.
        game.loginOnInit = false
        val manager = newManager()
        val fetches = posts(SdkBackendStub.SDK_CONFIG)
        // The stored version 1 equals the stub's, yet one fetch is expected because no config is
        // stored with it.
        SharedPreferencesUtils.setMap(mapOf("sdkConfigVersion" to 1, "sdkConfig" to null))
        backend.maintenanceMessage = "busy"
        manager.init(game, game.listener)
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(com.prinoren.core.R.id.progress))
        idleUntil { message() == game.getString(com.prinoren.sdk.R.string.tips_init_failed) }
        backend.maintenanceMessage = "Down until noon"
        // The test expects this button to send init again, and that failure to show the new
        // maintenance text.
        click(BUTTON_NEGATIVE)
        idleUntil { message() == "Down until noon" }
        backend.maintenanceMessage = null
        // Issued while init is failing; it must wait and succeed once init does.
        manager.login()
        idleUntil { events.size == 4 }
        assertTrue(events[2] == "onInitSuccess" && "onLoginSuccess" in last())
        assertEquals(fetches + 1 to 1, posts(SdkBackendStub.SDK_CONFIG) to SharedPreferencesUtils.getInt("sdkConfigVersion"))
        CommonDataDepot.sdkConfigLiveData.value = null
        // With the same stored version, the config must come back from storage without another
        // fetch.
        newManager().initSdk()
        idleUntil { CommonDataDepot.sdkConfigLiveData.value?.ui != null }
        assertEquals(fetches + 1, posts(SdkBackendStub.SDK_CONFIG))
    }

    @Test
    fun splashLocaleAndFocus() {
        var finished = false
        sdk.showSplashView(game, object : SplashView.SplashFinishListener {
            override fun onSplashFinish() {
                finished = !ShadowDialog.getLatestDialog().isShowing
            }
        })
        idleUntil { finished }
        Locale.setDefault(Locale.FRANCE)
        assertEquals(Locale.FRANCE, sdk.attachBaseContext(game)!!.resources.configuration.locales[0])
        game.onWindowFocusChanged(true)
        assertNotEquals(0, game.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    @Test
    fun backClosesThePageThenAsksToExitAndRateUsOpensTheStore() {
        assertEquals(config.noticeAddress, page())
        game.onBackPressed()
        assertFalse(WebDialog.isShowing() || dialog().isShowing)
        game.onBackPressed()
        // Message and positive button text joined, e.g. "Quit the game?" plus "Quit".
        assertEquals("Quit the game?Quit", message() + dialog().getButton(BUTTON_POSITIVE).text)
        click(BUTTON_NEGATIVE)
        game.onBackPressed()
        click(BUTTON_POSITIVE)
        assertEquals(listOf("onExitCancel", "onExit"), events.takeLast(2))
        sdk.rateUs()
        click(BUTTON_POSITIVE)
        assertEquals("market://details?id=com.prinoren.sdk", shadowOf(game).nextStartedActivity.dataString)
    }

    @Test
    fun pagesOpenOnlyWhileTheirSwitchesAreOn() {
        for ((open, url) in listOf(sdk::vipCenter to config.vipAddress, sdk::showPopup to config.noticeAddress,
                sdk::community to config.communityAddress, sdk::fans to config.manualCsAddress)) {
            open()
            assertEquals(url, page())
        }
        val types = listOf("VIP_CENTER", "USER_CENTER", "FANS", "SHARE", "CANCEL_USER", "COMMUNITY", "RATE_US", "X")
        // Seven of the eight names pass; "X" is not a known type.
        assertEquals(7, types.count { sdk.shouldInvoke(it) })
        val switchesOn = CommonDataDepot.sdkConfigLiveData.value
        CommonDataDepot.sdkConfigLiveData.value = SdkConfig()
        val shown = ShadowDialog.getShownDialogs().size
        listOf(sdk::vipCenter, sdk::userCenter, sdk::community, sdk::fans, sdk::cancelUser, sdk::rateUs, sdk::share).forEach { it() }
        // With every switch off, no opener may show a dialog and no type passes.
        assertEquals(listOf(shown, 0), listOf(ShadowDialog.getShownDialogs().size, types.count { sdk.shouldInvoke(it) }))
        assertNull(shadowOf(game).nextStartedActivity)
        CommonDataDepot.sdkConfigLiveData.value = switchesOn
    }

    @Test
    fun aLoginFlaggedForCancelOpensCancelUserWhichRemovesTheAccount() {
        backend.cancellingUids += sdk.getLoginUid()!!
        sdk.login()
        // The flagged login must fail with code 2 and the word cancel.
        idleUntil { last() == "onLoginFail 2 cancel" }
        backend.cancellingUids.clear()
        click(BUTTON_POSITIVE)
        idleUntil { last() == "onLogoutSuccess" }
        assertTrue(backend.accounts.isEmpty())
    }

    @Test
    fun rolesEventsAndConfigReachTheirServices() {
        sdk.updateRoleInfo(RoleInfo("s1", "r1"))
        sdk.onCreateRole(RoleInfo("s1", "r2"))
        sdk.onLoginServer(RoleInfo("s2", "r2"))
        sdk.onCreateRoleFail("E1", "taken")
        sdk.sensorsTrack("20001", mapOf("level" to "3"))
        val tracked = ShadowLog.getLogsForTag("SensorsDataAPI").map { it.msg }
        assertEquals(listOf("10006", "10005", "10007", "10005", "20001"), tracked.map { it.substringBefore(' ') })
        assertTrue("r1" in tracked[0] && "taken" in tracked[3] && "s2" in tracked[4] && sdk.getLoginUid()!! in tracked[4])
        sdk.trackEvent("purchase", mapOf("sku" to "gems"))
        sdk.trackEvent("level_up", "tok9", null)
        sdk.trackEvent("tutorial", null)
        // Only two Adjust logs are expected: purchase goes out under the name from the backend's
        // adjust table with its parameters, and tok9 is sent with none. Tutorial never reaches
        // Adjust.
        assertEquals(listOf("adj_purchase {sku=gems}", "tok9 {}"), ShadowLog.getLogsForTag("Adjust").map { it.msg })
        assertEquals(3, ShadowLog.getLogsForTag("AppEventsLogger").size)
        val keys = listOf("update_tips" to "string", "force_update" to "boolean", "min_version_code" to "long",
            "exchange_rate" to "double", "x" to "long", "update_tips" to "long")
        // Known keys give their resource defaults; an unknown key, or a string value read as long,
        // gives the passed default 7.
        assertEquals(listOf("Update available.", false, 1L, 1.0, 7L, 7L), keys.map { sdk.getConfig(it.first, it.second, 7L) })
    }

    @Test
    fun shareResultsComeBackThroughTheGame() {
        val fb = ShareObject.Builder().sharePlatform("fb").shareUrl("https://x").build()
        // Three rounds: the default share answered OK, a Facebook link share cancelled, then one
        // ended with code 9, which the share stub treats as an error.
        for ((share, result) in listOf({ sdk.share() } to RESULT_OK, { sdk.share(fb) } to RESULT_CANCELED, { sdk.share(fb) } to 9)) {
            share()
            val started = shadowOf(game).nextStartedActivityForResult.intent
            // The ACTION_SEND wrapped in the chooser carries the link as its text; this
            // getParcelableExtra overload needs API 33 or later.
            val link = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
            shadowOf(game).receiveResult(started, result, Intent().putExtra("error", link))
            assertEquals(if (result == RESULT_OK) config.shareAddress else "https://x", link)
        }
        assertEquals(listOf("onShareSuccess FB", "onShareCancel fb", "onShareFail fb https://x"), events.takeLast(3))
    }

    @Test
    fun payGoesThroughBillingAndTheBackend() {
        val product = config.productIds!![0]
        // Waits for an event naming gameExt, which both success and failure events carry.
        fun pay(gameExt: String) {
            sdk.pay(PaymentInfo(product, gameExt))
            idleUntil { " $gameExt" in last() }
        }
        pay("unpaid")
        // With no token set, billing reports code 3, and the same message shows as a toast.
        assertEquals("onPayFail unpaid 3 No payment made", last())
        assertEquals("No payment made", ShadowToast.getTextOfLatestToast())
        BillingClient.nextPurchaseToken = "p1"
        val orders = posts(TaskConfig.PATH_CREATE_ORDER)
        sdk.pay(PaymentInfo(product, "paid"))
        // Sent while the paid one is still running; only one order may reach the backend.
        sdk.pay(PaymentInfo(product, "dropped"))
        idleUntil { last() == "onPaySuccess paid" }
        assertEquals(orders + 1, posts(TaskConfig.PATH_CREATE_ORDER))
        looper.idleFor(Duration.ofSeconds(5))
        // Nothing may be due on the main looper within the next minute.
        assertTrue(looper.nextScheduledTaskTime.toMillis() > SystemClock.uptimeMillis() + 60_000)
        backend.unboundUids += sdk.getLoginUid()!!
        pay("unbound")
        // An account marked unbound fails with 1001, and a dialog about binding appears.
        assertTrue(last().startsWith("onPayFail unbound 1001 ") && "bind" in message())
        sdk.logout()
        pay("out")
        assertEquals("onPayFail out -1 Please log in first!", last())
    }

    companion object {
        /**
         * Started lazily at the SDK's API address on first use, then shared by every test until
         * stopBackend.
         */
        val backend by lazy { SdkBackendStub(TaskConfig.buildAdvancedApiUrl("")).start() }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.stop()
    }
}
