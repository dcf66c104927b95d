/*
 * Version-aware wrappers for Android APIs whose signatures changed in API 33. Each one uses the
 * typed overload on newer devices and the older one otherwise, so callers see a single signature.
 */
@file:JvmName("ExtensionsKt")

package com.zendevia.utility

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import java.io.Serializable

/**
 * Looks up this app's own ApplicationInfo. Null flags become 0, and on API 33+ the Int flags are
 * widened to Long for the flags object.
 */
@Throws(PackageManager.NameNotFoundException::class)
fun Context.getApplicationInfoCompat(
    flags: Int? = null,
): ApplicationInfo =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            packageManager.getApplicationInfo(
                packageName,
                PackageManager.ApplicationInfoFlags.of(flags?.toLong() ?: 0),
            )
        }
        else -> {
            packageManager.getApplicationInfo(packageName, flags ?: 0)
        }
    }

/**
 * Uses the same scheme for this app's PackageInfo.
 */
fun Context.getPackageInfoCompat(
    flags: Int? = null,
): PackageInfo =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            packageManager.getPackageInfo(
                packageName,
                PackageManager.PackageInfoFlags.of(flags?.toLong() ?: 0),
            )
        }
        else -> {
            packageManager.getPackageInfo(packageName, flags ?: 0)
        }
    }

/**
 * The reified T lets the cast check the real type, so before API 33 a stored value of another type
 * yields null instead of throwing.
 */
inline fun <reified T : Serializable> Bundle.getSerializableCompat(key: String): T? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            getSerializable(key, T::class.java)
        }
        else -> {
            @Suppress("DEPRECATION")
            getSerializable(key) as? T
        }
    }

/**
 * Intent version of the Bundle helper, with the same null-on-wrong-type rule before API 33.
 */
inline fun <reified T : Serializable> Intent.getSerializableExtraCompat(key: String): T? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            getSerializableExtra(key, T::class.java)
        }
        else -> {
            @Suppress("DEPRECATION")
            getSerializableExtra(key) as? T
        }
    }
