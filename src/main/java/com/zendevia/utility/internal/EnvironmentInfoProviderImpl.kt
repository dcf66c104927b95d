package com.zendevia.utility.internal

import android.content.Context
import android.os.Build
import android.os.LocaleList
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.getPackageInfoCompat
import java.util.Locale

/**
 * Reads the values at each call, so a change of locale or orientation shows in the next read.
 */
internal class EnvironmentInfoProviderImpl(
    private val context: Context,
) : EnvironmentInfoProvider {

    override fun getOS(): String = OS

    override fun getPlatform(): String = PLATFORM

    /**
     * This is the language of the process default locale, which need not be the first entry of
     * getSystemCommaSeperateLocales.
     */
    override fun getLanguage(): String = Locale.getDefault().language

    override fun getOsVersion(): String = Build.VERSION.RELEASE

    /**
     * This is empty when the default locale has no region.
     */
    override fun getCountryCode(): String = Locale.getDefault().country

    /**
     * versionName can be null, and then the empty string is returned.
     */
    override fun getHostAppVersionName(): String = context.getPackageInfoCompat().versionName.orEmpty()

    /**
     * Language tags in the user's order of preference, e.g. "en-US,fr-FR".
     */
    override fun getSystemCommaSeperateLocales(): String = LocaleList.getDefault().toLanguageTags()

    /**
     * Width and height are in pixels for the current configuration, so they swap when the
     * orientation changes.
     */
    override fun getDisplayWidth(): Int = context.resources.displayMetrics.widthPixels

    override fun getDisplayHeight(): Int = context.resources.displayMetrics.heightPixels

    companion object {
        private const val OS = "android"
        private const val PLATFORM = "android_sdk"
    }
}
