package com.zendevia.uikit.util.impressions

import com.zendevia.common.di.CommonQualifiersKt.IMPRESSION_DURATION_MILLIS_QUALIFIER
import com.zendevia.common.di.CommonQualifiersKt.IMPRESSION_VISIBILITY_PERCENTAGE_QUALIFIER
import com.zendevia.di.Module
import com.zendevia.di.functions.module

/**
 * A new tracker with its own timer on every lookup; the caller passes the visibility percentage
 * and the duration as qualified parameters.
 */
val impressionsModule: Module = module {
    // Every lookup builds a new tracker with its own ImpressionTimer, so two trackers never share
    // timing state.
    factory {
        ViewImpressionsTracker(
            get<Int>(IMPRESSION_VISIBILITY_PERCENTAGE_QUALIFIER),
            get<Long>(IMPRESSION_DURATION_MILLIS_QUALIFIER),
            ImpressionTimer(),
        )
    }
    // This takes the same two qualified parameters as the view tracker, in the same order.
    factory {
        RecyclerViewItemsImpressionsTracker(
            get<Int>(IMPRESSION_VISIBILITY_PERCENTAGE_QUALIFIER),
            get<Long>(IMPRESSION_DURATION_MILLIS_QUALIFIER),
            ImpressionTimer(),
        )
    }
}
