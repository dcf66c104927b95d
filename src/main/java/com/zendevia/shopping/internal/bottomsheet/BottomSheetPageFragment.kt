package com.zendevia.shopping.internal.bottomsheet

import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.di.functions.inject
import com.zendevia.imageloading.ImageLoader
import com.zendevia.shopping.R
import com.zendevia.shopping.internal.view.OverScrollListener

/**
 * A screen of the bottom sheet; it finds the sheet's view model by the scope id in its arguments.
 */
internal abstract class BottomSheetPageFragment : Fragment() {

    /**
     * Lazy, so the arguments are read on first use. A fragment built without withScopeId throws
     * there.
     */
    protected val viewModel: BottomSheetViewModel by lazy {
        inject(scopeId = requireArguments().getString(SCOPE_ID_KEY)!!)
    }
    protected val imageLoader: ImageLoader by lazy { inject() }
    protected val localeWrapper: LocaleWrapper by lazy { inject() }

    /**
     * Pulling past the top lowers or closes the sheet; pulling past the bottom expands it.
     */
    protected val overScrollListener = object : OverScrollListener {
        override fun onOverScrollTop() = viewModel.onOverScrollTop()
        override fun onOverScrollBottom() = viewModel.onOverScrollBottom()
    }

    /**
     * Without a URL the placeholder shows.
     */
    protected fun ImageView.loadProductImage(url: String?) {
        if (url == null) {
            setImageResource(R.drawable.fw_shopping__product_placeholder)
        } else {
            imageLoader.load(url, this)
        }
    }

    companion object {
        /**
         * The key shared by withScopeId and viewModel.
         */
        private const val SCOPE_ID_KEY = "scope_id"

        /**
         * Replaces any arguments already set. Call it right after construction, before the
         * fragment is added, because arguments cannot be set once its state is saved.
         */
        fun <T : BottomSheetPageFragment> T.withScopeId(scopeId: String): T = apply {
            arguments = bundleOf(SCOPE_ID_KEY to scopeId)
        }
    }
}
