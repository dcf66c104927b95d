/*
 * Shows a product icon with an optional count badge: bind loads the icon from a URL over a
 * placeholder, or shows only the placeholder when there is no URL, and shows the counter only
 * above one, capped at nine with a plus. The image loader and locale wrapper are looked up lazily
 * in the shared factory map, keyed by class with empty qualifiers. The loader is fetched only when
 * a URL is present, while the locale is read on every bind because the counter text is always set.
 */
package com.zendevia.shopping.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.di.common.Key
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.R
import com.zendevia.shopping.databinding.FwShoppingBtnProductBinding

class ProductButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val binding: FwShoppingBtnProductBinding = FwShoppingBtnProductBinding.inflate(
        LayoutInflater.from(context), this,
    )
    private val imageLoader: ImageLoader by SynchronizedLazyImpl({
        mainFactories[Key(ImageLoader::class.java, "", "")]?.build(ParametersHolder()) as ImageLoader
    }, null)
    private val localeWrapper: LocaleWrapper by SynchronizedLazyImpl({
        mainFactories[Key(LocaleWrapper::class.java, "", "")]?.build(ParametersHolder()) as LocaleWrapper
    }, null)

    fun bind(data: Data) {
        data.iconUrl?.let {
            // The placeholder shows until the image is loaded.
            binding.ivProductIcon.setImageResource(R.drawable.fw_shopping__product_placeholder)
            imageLoader.load(it, binding.ivProductIcon)
        }

        if (data.iconUrl == null) {
            binding.ivProductIcon.setImageResource(R.drawable.fw_shopping__product_placeholder)
        }

        // A count of 0 or 1 hides the badge, though its text is still updated, e.g. 1 becomes "1".
        binding.tvCounter.isVisible = data.count > 1
        binding.tvCounter.text = data.count.getCounterText()
    }

    private fun Int.getCounterText(): String {
        // Digits follow the injected locale. Above 9 the maximum gets a plus, e.g. 5 gives "5"
        // and 12 gives "9+".
        return String.format(localeWrapper.locale, "%d", minOf(this, MAX_PRODUCTS_COUNT)).let {
            if (this > MAX_PRODUCTS_COUNT) "$it+" else it
        }
    }

    data class Data(
        val count: Int,
        val iconUrl: String?
    )

    companion object {
        private const val MAX_PRODUCTS_COUNT = 9
    }
}
