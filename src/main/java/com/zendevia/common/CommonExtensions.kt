/*
 * Android helper extensions covering several small tasks: accessibility, caption and
 * picture-in-picture checks that return false for a null context, current-locale lookup, URL
 * opening, keep-screen-on toggling, and conversions for seconds, lists and JSON arrays. The
 * functions share no state.
 */
package com.zendevia.common

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Process
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.CaptioningManager
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Needs both accessibility enabled and touch exploration active; either one alone gives false.
 */
fun Context?.isTalkbackEnabled(): Boolean {
    if(this == null) return false

    val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    val isEnabled = accessibilityManager.isEnabled
    val isTouchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled
    return isEnabled && isTouchExplorationEnabled
}

fun isCaptionEnabled(context: Context?): Boolean {
    if(context == null) return false

    val captioningManager = context.getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager
    return captioningManager.isEnabled
}

/**
 * Always false below API 26. API 29 and up use unsafeCheckOpNoThrow, and API 26 to 28 use
 * checkOpNoThrow; any mode other than MODE_ALLOWED, including default or errored, counts as not
 * allowed.
 */
fun isPipAllowedInSettings(context: Context?): Boolean {
    if(context == null) return false

    var allowed = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
        allowed = appOps != null && ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && appOps.unsafeCheckOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            Process.myUid(),
            context.packageName
        ) == AppOpsManager.MODE_ALLOWED) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
            Process.myUid(),
            context.packageName
        ) == AppOpsManager.MODE_ALLOWED))
    }

    return allowed
}

/**
 * Returns null when the view's context is not an Activity, such as an application context.
 */
fun View.getCurrentLocale(): Locale? {
    val activity: Activity? = context as? Activity
    return activity?.resources?.getCurrentLocale()
}

@Suppress("DEPRECATION")
private fun Resources.getCurrentLocale(): Locale {
    // API 24 added a locale list whose first entry is the primary locale.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        configuration.locales[0]
    else
        configuration.locale
}

fun Activity.openUrl(url: String) {
    // Failures to start the activity, such as no app handling the URL, are printed and swallowed.
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private const val ONE_SECOND_IN_MILLIS = 1000L
/**
 * Null gives 0; sub-millisecond fractions are truncated, so 1.5005 seconds becomes 1500.
 */
fun Double?.secondsToMillis(): Long {
    if(this == null) return 0

    return (ONE_SECOND_IN_MILLIS * this).toLong()
}

/**
 * Cold flow: each collector iterates the list again and receives the elements in order.
 */
fun <T> List<T>.toFlow() = flow {
    forEach {
        emit(it)
    }
}

fun JSONArray.toList(): List<JSONObject> {
    val list = ArrayList<JSONObject>()
    for (index in 0 until this.length()) {
        val json: JSONObject = this.optJSONObject(index)
        list.add(json)
    }
    return list
}

fun Activity.toggleKeepScreenOn(shouldKeepScreenOn: Boolean) {
    if(shouldKeepScreenOn) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}
