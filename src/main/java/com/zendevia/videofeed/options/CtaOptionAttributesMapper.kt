/*
 * Builds a CtaOption from the call-to-action delay attributes. The unit is read first because it
 * decides which default delay applies when no duration is given. An unknown unit integer throws
 * IllegalStateException.
 */
package com.zendevia.videofeed.options

import android.content.res.TypedArray

import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.CtaOption

internal object CtaOptionAttributesMapper {

    private const val DEFAULT_CTA_DELAY_UNIT_TYPE_INDEX = 0
    internal val DEFAULT_CTA_DELAY_UNIT_TYPE = CtaDelayUnit.SECONDS

    fun from(typeArray: TypedArray): CtaOption = CtaOption.Builder()
        .ctaDelay(typeArray.getCtaDelay())
        .build()

    private fun TypedArray.getCtaDelay(): CtaDelay {
        val ctaDelayUnitType: CtaDelayUnit = this.getCtaDelayUnitType()

        // For example, unit attribute 1 with no duration gives CtaDelay(DEFAULT_DELAY_PERCENTAGE,
        // PERCENTAGE), while an unset unit gives the seconds default paired with SECONDS.
        val defaultValue = when (ctaDelayUnitType) {
            CtaDelayUnit.SECONDS -> CtaDelay.DEFAULT_DELAY_SECONDS
            CtaDelayUnit.PERCENTAGE -> CtaDelay.DEFAULT_DELAY_PERCENTAGE
        }
        return CtaDelay(
            delayValue = this.getFloat(
                R.styleable.FwVideoFeedView_fw_ctaButtonDelayDuration,
                defaultValue,
            ),
            delayUnit = ctaDelayUnitType
        )
    }

    private fun TypedArray.getCtaDelayUnitType(): CtaDelayUnit =
        when (this.getInt(
            R.styleable.FwVideoFeedView_fw_ctaButtonDelayUnitType,
            DEFAULT_CTA_DELAY_UNIT_TYPE_INDEX,
        )) {
            // Index 0 is also used when the attribute is unset, so it must yield SECONDS to match
            // DEFAULT_CTA_DELAY_UNIT_TYPE; the duration is read as a float in whichever unit is
            // chosen here.
            0 -> CtaDelayUnit.SECONDS
            1 -> CtaDelayUnit.PERCENTAGE
            else -> error("Illegal CTA delay unit")
        }
}
