/*
 * Entry point that turns a view's XML attribute set into a full ViewOptions. It obtains one
 * TypedArray for the FwVideoFeedView styleable and passes it to each per-section mapper in turn:
 * base, layout, title, player and CTA. It reads the ad and ad-badge attributes itself, then
 * recycles the array. Attributes that the set does not supply fall back to each mapper's defaults.
 * An illegal enum value or a missing required id throws out of from before any ViewOptions is
 * returned.
 */
package com.zendevia.videofeed.options

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.common.ad.AdOption
import com.zendevia.videofeed.R
import com.zendevia.viewoptions.ViewOptions

/**
 * Maps XML Attributes to [ViewOptions].
 */
internal object ViewOptionsAttributesMapper {

    fun from(context: Context, attributeSet: AttributeSet?): ViewOptions {
        val typeArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.FwVideoFeedView,
        )
        val viewOptions = ViewOptions.Builder()
            .baseOption(BaseOptionAttributesMapper.from(typeArray))
            .layoutOption(LayoutOptionAttributesMapper.from(typeArray))
            .titleOption(TitleOptionAttributesMapper.from(context, typeArray))
            .adOption(typeArray.getAdOption())
            .adBadgeOption(typeArray.getAdBadgeOption(context))
            .playerOption(PlayerOptionAttributesMapper.from(typeArray))
            .ctaOption(CtaOptionAttributesMapper.from(typeArray))
            .build()
        // Recycle the typed array.
        typeArray.recycle()

        return viewOptions
    }

    private fun TypedArray.getAdBadgeOption(context: Context): AdBadgeOption =
        AdBadgeOption.Builder()
            .adBadgeBackColor(getAdBadgeBackgroundColor())
            .adBadgeTextColor(getAdBadgeTextColor())
            .adBadgeLabel(getAdBadgeLabel())
            .adBadgeIsHidden(getAdBadgeIsHidden())
            .adBadgeShowOnThumbnails(getAdBadgeShowOnThumbnails())
            .adBadgeTypeface(getAdBadgeTextTypeface(context))
            .build()

    private fun TypedArray.getAdOption() = AdOption.Builder()
        .adsFetchTimeoutInSeconds(getAdsFetchTimeoutInSeconds())
        .build()

    private fun TypedArray.getAdBadgeBackgroundColor(): Int = this.getColor(
        R.styleable.FwVideoFeedView_fw_adBadgeBackgroundColor,
        AdBadgeOption.DEFAULT_AD_BADGE_BACK_COLOR,
    )

    private fun TypedArray.getAdBadgeTextColor(): Int = this.getColor(
        R.styleable.FwVideoFeedView_fw_adBadgeTextColor,
        Color.WHITE,
    )

    /**
     * 0 gives SPONSORED and 1 gives AD; any other stored value throws IllegalStateException.
     */
    private fun TypedArray.getAdBadgeLabel(): AdBadgeTextType = when (this.getInt(
        R.styleable.FwVideoFeedView_fw_adBadgeLabel,
        AdBadgeOption.DEFAULT_AD_BADGE_LABEL_INDEX,
    )) {
        0 -> AdBadgeTextType.SPONSORED
        1 -> AdBadgeTextType.AD
        else -> error("Illegal Ad Badge Label")
    }

    /**
     * Both ad-badge flags, hidden and show-on-thumbnails, default to false when the attribute is
     * absent.
     */
    private fun TypedArray.getAdBadgeIsHidden(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_adBadgeIsHidden,
        false,
    )

    private fun TypedArray.getAdBadgeShowOnThumbnails(): Boolean = this.getBoolean(
        R.styleable.FwVideoFeedView_fw_adBadgeShowOnThumbnails,
        false,
    )

    private fun TypedArray.getAdBadgeTextTypeface(context: Context): Typeface? {
        val typefaceId = this.getResourceId(
            R.styleable.FwVideoFeedView_fw_adBadgeTextTypeface,
            AdBadgeOption.DEFAULT_TYPEFACE_RESOURCE_ID,
        )
        // Unlike the title typeface, no fallback is substituted here: an unset attribute, or a
        // font that getFont returns as null, leaves the badge typeface null.
        return if (typefaceId == AdBadgeOption.DEFAULT_TYPEFACE_RESOURCE_ID) null else ResourcesCompat.getFont(context, typefaceId)
    }

    /**
     * The value is read with getInt, so the timeout is a whole number of seconds; when unset it is
     * AdOption.DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS.
     */
    private fun TypedArray.getAdsFetchTimeoutInSeconds(): Int =
        this.getInt(
            R.styleable.FwVideoFeedView_fw_adsFetchTimeoutInSeconds,
            AdOption.DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS,
        )
}
