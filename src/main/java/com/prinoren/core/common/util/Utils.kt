/*
 * Process-wide helpers the rest of the SDK leans on. ContextUtil must be initialised with the
 * Application before its getters, ResourceUtil or SharedPreferencesUtils are used, because it
 * supplies the application context they read on each call. It also registers for activity
 * lifecycle events, keeping live activities in creation order and the most recently resumed one.
 * RunnableHandler moves work between the main thread and a background coroutine scope. The
 * remaining objects wrap resource lookup, reflection, one private preference file, logging and a
 * few system intents.
 */
package com.prinoren.core.common.util

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.*

object ContextUtil : Application.ActivityLifecycleCallbacks {
    private lateinit var application: Application
    // Kept in creation order and safe to iterate while lifecycle callbacks add or remove entries;
    // getGameActivity treats the first entry as the game activity.
    private val activities = CopyOnWriteArrayList<Activity>()
    private var currentActivity: Activity? = null
    // Called on each resume, after currentActivity has been updated.
    private var onResumed: (Activity) -> Unit = {}

    // Call once, before any getter here; lifecycle callbacks only start arriving after the
    // registration below.
    fun init(application: Application, onResumed: (Activity) -> Unit) {
        this.application = application
        this.onResumed = onResumed
        application.registerActivityLifecycleCallbacks(this)
    }

    fun getApplicationContext(): Context = application

    fun getCurrentActivity() = currentActivity

    // Returns the earliest created activity still alive; throws NoSuchElementException when the
    // list is empty.
    fun getGameActivity(): Activity = activities.first()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        onResumed(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        // Clears currentActivity only when it is the destroyed one, so a newer resumed activity is
        // not lost.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

object RunnableHandler {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Background scope for runWithCoroutine; the SupervisorJob keeps one failing block from
     * cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun runOnUiThread(block: () -> Unit) {
        // On the main thread the block runs inline and finishes before this call returns; from any
        // other thread it is queued to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    // The block is its own token, so that removeCallbacks(block) removes it.
    fun postDelayed(block: () -> Unit, delay: Long) = handler.postDelayed(block, block, delay)

    /**
     * Matching is by object identity, so callers must pass the very lambda instance they posted; a
     * new lambda with the same body removes nothing.
     */
    fun removeCallbacks(block: () -> Unit) = handler.removeCallbacksAndMessages(block)

    /**
     * prepare and the launch happen on the main thread, block runs on the IO dispatcher, and
     * callback gets the result back on the main thread; if block throws, callback is never called.
     */
    fun <T> runWithCoroutine(prepare: (() -> Unit)? = null, block: suspend () -> T, callback: (T) -> Unit) = runOnUiThread {
        prepare?.invoke()
        scope.launch {
            val result = block()
            runOnUiThread { callback(result) }
        }
    }
}

object ResourceUtil {
    fun findStringByName(name: String): String {
        val context = ContextUtil.getApplicationContext()
        // getIdentifier returns 0 for an unknown name, which is turned into an empty string rather
        // than an exception.
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) "" else context.getString(id)
    }

    /**
     * Returns a new context whose configuration copies the given one with only the locale
     * replaced; a null locale uses the JVM default, and the passed context is left unchanged.
     */
    fun changeLocale(context: Context, locale: Locale?): Context? {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale ?: Locale.getDefault())
        return context.createConfigurationContext(configuration)
    }
}

object ReflectUtil {
    /**
     * Instantiates a class by name through its no-argument constructor; any Exception, including a
     * missing class or the NullPointerException from a null name, gives null.
     */
    fun getClassInstance(className: String?): Any? = try {
        Class.forName(className!!).getDeclaredConstructor().newInstance()
    } catch (e: Exception) {
        null
    }
}

object SharedPreferencesUtils {
    /**
     * Fetched again from the application context on every access, so it needs ContextUtil.init
     * first; all keys live in one private file.
     */
    private val preferences get() = ContextUtil.getApplicationContext().getSharedPreferences("prinoren_sdk", Context.MODE_PRIVATE)

    /**
     * A missing key reads as 0.
     */
    fun getInt(key: String) = preferences.getInt(key, 0)

    fun getString(key: String): String? = preferences.getString(key, null)

    /**
     * All entries go through one editor and are written asynchronously by apply: Int and String
     * values are stored, null removes the key, and values of any other type are skipped.
     */
    fun setMap(map: Map<String, Any?>) {
        val editor = preferences.edit()
        for ((key, value) in map) {
            when (value) {
                is Int -> editor.putInt(key, value)
                is String -> editor.putString(key, value)
                null -> editor.remove(key)
            }
        }
        editor.apply()
    }
}

object MgLog {
    fun d(msg: String) = Log.d("MgSDK", msg)
}

object MgUtils {
    /**
     * Opens the app's own store listing through the market scheme, falling back to the Google Play
     * web page when no app handles that scheme.
     */
    fun openMarketDetailPage(activity: Activity) {
        val id = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }
}

object NetworkUtils {
    fun toWifiSettings(activity: Activity) = activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
}

object ScreenUtil {
    fun getInstance(activity: Activity) = this

    fun hideNavigationBar(window: Window) {
        // Legacy system UI flags hide the navigation and status bars; the sticky immersive flag
        // lets a swipe show them briefly before they hide again.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
