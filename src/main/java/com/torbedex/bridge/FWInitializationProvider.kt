/*
 * Tracks which activity is currently resumed by registering activity lifecycle callbacks on the
 * application when the provider is created, and exposes the provider as the static `sInstance`.
 * Other code reads the tracked activity through `sInstance.resumedActivity`. Every data operation
 * (query, insert, update, delete, getType) throws IllegalStateException, so the provider serves
 * only as a hook that runs `onCreate` and holds no data.
 */
package com.torbedex.bridge

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

import delegates.mutableDelegate

import logging.Logger

class FWInitializationProvider: ContentProvider() {
    /**
     * Set in onCreate from the context's application context. It stays null when that context is
     * null, and the cast throws ClassCastException if the context is not an Application.
     */
    private var application: Application? = null

    // The activity currently in the resumed state, or null when none is.
    var resumedActivity: Activity? by mutableDelegate()

    override fun onCreate(): Boolean {
        // Assigned before the null check below, so `sInstance` is set even if onCreate then
        // throws.
        sInstance = this

        val applicationContext = context

        applicationContext ?: throw Exception(
            "Context cannot be null"
        )

        application = applicationContext.applicationContext as Application?

        application?.let {
            it.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityPaused(activity: Activity) {
                    // Clears only when the paused activity is the tracked one, so a late pause of
                    // an older activity cannot wipe a newer resumed one.
                    if (resumedActivity == activity) {
                        resumedActivity = null
                    }
                }
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityResumed(activity: Activity) {
                    // Each resume overwrites the value, so the most recently resumed activity
                    // wins.
                    resumedActivity = activity
                }
                override fun onActivityDestroyed(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
            })
        } ?: run {
            // Reached only when `application` is null; no callbacks are registered, so
            // `resumedActivity` stays null.
            Logger.log { "Deferring initialization because `applicationContext` is null." }
        }

        // Returns true even when registration was skipped.
        return true
    }

    /**
     * This throws, as do getType, insert, query and update below, so any caller that treats this
     * as a data provider gets an exception.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw IllegalStateException("Not allowed.")
    }

    override fun getType(uri: Uri): String? {
        throw IllegalStateException("Not allowed.")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw IllegalStateException("Not allowed.")
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        throw IllegalStateException("Not allowed.")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw IllegalStateException("Not allowed.")
    }

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException. The
         * private setter means only onCreate assigns it.
         */
        lateinit var sInstance: FWInitializationProvider
            private set
    }
}
