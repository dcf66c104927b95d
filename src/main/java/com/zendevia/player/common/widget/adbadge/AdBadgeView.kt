package com.zendevia.player.common.widget.adbadge

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.di.functions.inject
import com.zendevia.player.common.R
import com.zendevia.player.common.databinding.FwPlayerCommonViewAdBadgeBinding

class AdBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding =
        FwPlayerCommonViewAdBadgeBinding.inflate(LayoutInflater.from(context), this, true)

    fun init(
        embedInstanceId: String
    ) {
        // Resolve the badge options registered for this embed instance in the main DI graph; a
        // missing registration for this embed instance throws rather than leaving the badge
        // unstyled.
        val adBadgeOption = inject<AdBadgeOption>(scopeId = embedInstanceId)

        val isAdBadgeHidden = adBadgeOption.adBadgeIsHidden ?: false
        val adBadgeLabel = adBadgeOption.adBadgeLabel ?: AdBadgeOption.DEFAULT_AD_BADGE_LABEL
        // A null colour falls back to the default, which as an ARGB int is opaque white.
        val adBadgeTextColor = adBadgeOption.adBadgeTextColor ?: AdBadgeOption.DEFAULT_AD_BADGE_TEXT_COLOR
        // The background fallback is a fixed ARGB int, used whenever no colour was configured.
        val adBadgeBackColor = adBadgeOption.adBadgeBackColor ?: AdBadgeOption.DEFAULT_AD_BADGE_BACK_COLOR
        val adBadgeTypeface = adBadgeOption.adBadgeTypeface ?: AdBadgeOption.DEFAULT_AD_BADGE_FONT

        // The when must cover every label type, so a new label type stops this compiling until it
        // has a string resource.
        val labelResId = when (adBadgeLabel) {
            AdBadgeTextType.SPONSORED -> R.string.fw_player_common__sponsored
            AdBadgeTextType.AD -> R.string.fw_player_common__ad
        }

        with(binding.adBadge) {
            isVisible = !isAdBadgeHidden

            setText(labelResId)

            // Screen readers announce the same localized label that is shown.
            contentDescription = context.getString(labelResId)

            setTextColor(adBadgeTextColor)

            background = ColorDrawable(adBadgeBackColor)

            typeface = adBadgeTypeface
        }
    }
}
