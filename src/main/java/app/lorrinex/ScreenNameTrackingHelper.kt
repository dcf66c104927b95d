/*
 * Sends an activity-start event once for each activity class name the app declares.
 * trackScreenNames reads the declared activities from the package manager and, when screen-name
 * config is enabled, keeps only names that match a whitelisted package. Names already in the
 * stored set and names the blacklist rejects get no event. Afterwards the whole current set
 * replaces the stored set, so a name that drops out and later comes back is tracked again.
 */
package app.lorrinex

import android.content.Context
import android.content.pm.PackageManager
import analytics.EventTracker
import coreinternal.ActivityFilter
import coreinternal.DataStoreProvider
import events.EventProperties
import sdkcore.SdkInstance
import utils.PackageUtils

/**
 * The instance supplies the config, the logger and the appId attached to each event.
 */
internal class ScreenNameTrackingHelper(private val sdkInstance: SdkInstance) {

    private val tag = "Core_ScreenNameTrackingHelper"

    fun trackScreenNames(context: Context) {
        val config = sdkInstance.config.moduleConfig.screenNameConfig

        sdkInstance.logger.log { "$tag trackScreenNames() : Tracking Screen Names " }

        val trackedScreenNames: Set<String>

        // isEnabled turns whitelist filtering on; when it is false, every declared activity is
        // used.
        if (config.isEnabled) {
            val activities = getActivities(context)
            val whiteListedPackages = config.whiteListedPackages
            val activitiesToBeTracked = getWhiteListedScreenNames(whiteListedPackages, activities)
            trackedScreenNames = activitiesToBeTracked
        } else {
            // toSet removes duplicate names before tracking.
            trackedScreenNames = getActivities(context).toSet()
        }

        val lastTrackedActivities: Set<String> =
            DataStoreProvider.getDataStore(context, sdkInstance).trackedScreenNames ?: setOf()
        trackedScreenNames.forEach { activity ->
            trackActivityStart(activity, context, lastTrackedActivities)
        }
        // The stored set is replaced, and it also includes blacklisted names that got no event. If
        // getActivities failed, an empty set is stored.
        DataStoreProvider.getDataStore(context, sdkInstance)
            .storeTrackedScreenNames(trackedScreenNames)
    }

    private fun getActivities(context: Context): List<String> {
        return try {
            // Activities are read through a package context for the app's own package with
            // GET_ACTIVITIES. Any Throwable gives an empty list.
            val packageInfo = PackageUtils.getPackageInfo(
                context.createPackageContext(context.packageName, 0).packageManager,
                context.packageName, PackageManager.GET_ACTIVITIES
            )
            // A null activities array gives an empty list.
            packageInfo.activities?.map { it.name } ?: emptyList()
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "getActivities() : " }
            emptyList()
        }
    }

    fun getWhiteListedScreenNames(
        whiteListedPackages: Set<String>,
        activities: List<String>
    ): Set<String> {
        sdkInstance.logger.log { "$tag getWhiteListedScreenNames(): Filtering Screen Names" }
        val filteredScreenNames = mutableSetOf<String>()
        // An empty whitelist tracks nothing rather than everything.
        if (whiteListedPackages.isEmpty()) {
            sdkInstance.logger.log {
                "$tag getWhiteListedScreenNames(): No Screen names will be tracked."
            }
            return filteredScreenNames
        }
        activities.forEach { activity ->
            val isWhiteListedActivity =
                whiteListedPackages.any { packageName -> activity.contains(packageName) }
            if (isWhiteListedActivity) {
                filteredScreenNames.add(activity)
            }
        }
        return filteredScreenNames
    }

    private fun trackActivityStart(
        activity: String,
        context: Context,
        lastTrackedActivities: Set<String>
    ) {
        // Names recorded by an earlier run are skipped, so each name is sent at most once while it
        // stays stored.
        if (lastTrackedActivities.contains(activity)) {
            return
        }

        val activityFilter = ActivityFilter()
        val isAllowed =
            activityFilter.isAllowed(activity, sdkInstance.config.moduleConfig.blackList)
        // An event is sent only when ActivityFilter allows the name against the configured
        // blacklist.
        if (isAllowed) {
            val properties = EventProperties()
            properties.addAttribute("ACTIVITY_NAME", activity)
            // The event is marked non-interactive.
            properties.setNonInteractive()
            EventTracker.trackEvent(
                context,
                "EVENT_ACTION_ACTIVITY_START",
                properties,
                sdkInstance.sdkMeta.appId
            )
        }
    }
}
