package com.zendevia.videofeed

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.zendevia.viewoptions.ViewOptions

/**
 * This is the scope function for building FwVideoFeedView
 *
 * @param creationLambda is a scope function with the created FwVideoFeedView
 *
 * @return a fully loaded, configured FwVideoFeedView
 */
fun Activity.fwVideoFeedView(
    creationLambda: FwVideoFeedView.() -> Unit
): FwVideoFeedView = FwVideoFeedView(this).apply(creationLambda)

/**
 * This is the scope function for building FwVideoFeedView
 *
 * @param context a Context instance
 * @param creationLambda is a scope function with the created FwVideoFeedView
 *
 * @return a fully loaded, configured FwVideoFeedView
 */
fun fwVideoFeedView(
    context: Context,
    creationLambda: FwVideoFeedView.() -> Unit
): FwVideoFeedView = FwVideoFeedView(context).apply(creationLambda)

/**
 * This is the scope function for building FwVideoFeedView
 *
 * @param creationLambda is a scope function with the created FwVideoFeedView
 *
 * @return a fully loaded, configured FwVideoFeedView
 */
fun Fragment.fwVideoFeedView(
    creationLambda: FwVideoFeedView.() -> Unit
): FwVideoFeedView = FwVideoFeedView(requireContext()).apply(creationLambda)

/**
 * This is used to configure the ViewOptions for the FwVideoFeedView
 *
 * @param lambda is a scope function with the created ViewOptions.Builder
 */
fun FwVideoFeedView.viewOptions(lambda: ViewOptions.Builder.() -> Unit) {
    // The Builder is created fresh on each call, so options set in an earlier call do not carry
    // over; init receives only what this lambda configures.
    init(ViewOptions.Builder().apply(lambda).build())
}
