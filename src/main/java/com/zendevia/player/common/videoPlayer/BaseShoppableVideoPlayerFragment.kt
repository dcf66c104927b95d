/*
 * Adds a shopping layer to a video player fragment: a product button opens a shopping overlay, and
 * the overlay's shown and dismissed callbacks pause or resume the video, toggle a back-press
 * callback and report to the shared view model. onViewCreated first derives a scope id and a
 * scoped DI module from the embed instance and feed element ids and loads the module, then wires
 * the overlay and optional button; onDestroyView unloads that module. Two collectors tied to the
 * view lifecycle hide the overlay when the story block leaves fullscreen or picture-in-picture
 * starts. isShoppingOpen is set by the overlay callbacks and read by the picture-in-picture
 * handler.
 */
package com.zendevia.player.common.videoPlayer

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.common.product.Product
import com.zendevia.datatracking.EventTracker
import com.zendevia.di.Module
import com.zendevia.di.functions.lazyInject
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.scopedLazyInject
import com.zendevia.di.functions.unloadModule
import com.zendevia.player.common.PlayerSharedViewModel.Action
import com.zendevia.player.common.PlayerSharedViewModel.UiEvent
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.shopping.ShoppingEventsMapper
import com.zendevia.shopping.scopedShoppingFeatureModule
import com.zendevia.shopping.view.ProductButton
import com.zendevia.shopping.view.ShoppingOverlay
import com.zendevia.utility.setOnSingleClick
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

abstract class BaseShoppableVideoPlayerFragment : BasePlayerFragment() {
    abstract val shoppingOverlay: ShoppingOverlay
    abstract val products: List<Product>
    abstract val feedElementId: String
    open val productButton: ProductButton? = null

    // Resolved in the scope of this embed instance
    private val eventTracker: EventTracker by scopedLazyInject(getScopeId = { embedInstanceId })
    private val pipObservable: PipObservable by lazyInject()

    /**
     * Rebuilt on each access, so every tracked shopping event carries the current feedElementId
     * under the VIDEO_ID key.
     */
    private val feedElementPayload: Map<String, String>
        get() = mapOf(VIDEO_ID to feedElementId)

    /**
     * Both are set in onViewCreated before either init runs; reading them earlier, including an
     * onDestroyView without a created view, throws UninitializedPropertyAccessException.
     */
    private lateinit var scopeId: String
    private lateinit var shoppingFeatureModule: Module

    /**
     * Starts disabled so back presses reach other handlers; the overlay callbacks enable it only
     * while the overlay is shown, routing back to the overlay instead.
     */
    private val onBackPressedCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                shoppingOverlay.backButtonPressed()
            }
        }

    var isShoppingOpen: Boolean = false
        private set

    /**
     * False when there are no products or while the player is inside a collapsed story block.
     */
    fun isProductButtonVisible(): Boolean {
        return products.isNotEmpty() && !storyBlockObservable.isInCollapsedStoryBlock()
    }

    private fun init(button: ProductButton) {
        // Icon comes from the first image of the first product and is null if either list is
        // empty.
        val firstImageUrl = products.firstOrNull()?.images?.firstOrNull()?.url
        button.bind(
            ProductButton.Data(
                count = products.size,
                iconUrl = firstImageUrl,
            ),
        )
        button.setOnSingleClick {
            shoppingOverlay.show()
        }
        button.isVisible = isProductButtonVisible()
    }

    private fun init(overlay: ShoppingOverlay) {
        overlay.setScopeId(scopeId)
        // An empty product list skips prepare, but the listeners below are still registered.
        if (products.isNotEmpty()) {
            overlay.prepare(products, lifecycle, childFragmentManager)
        }
        overlay.setOnDismissListener {
            playerSharedViewModel.onEvent(UiEvent.OnShoppingClosed)
            this.isShoppingOpen = false
            // Resumes only if this fragment's element is still the visible one, so a player
            // scrolled out of view stays paused.
            if (playerSharedViewModel.visibleElementId.value == feedElementId) {
                videoPlayerView.resume()
            }

            onBackPressedCallback.isEnabled = false
        }
        overlay.setOnShownListener {
            playerSharedViewModel.onEvent(UiEvent.OnShoppingOpened)
            this.isShoppingOpen = true
            videoPlayerView.pause()
            onBackPressedCallback.isEnabled = true
        }
        overlay.setOnShoppingEventListener {
            eventTracker.track(
                ShoppingEventsMapper.toTrackingEvent(
                    it,
                    feedElementPayload,
                ),
            )
        }
    }

    override fun onAttach(context: Context) {
        // Assumes the host context is a FragmentActivity; any other Context throws
        // ClassCastException here.
        super.onAttach(context)
        (context as FragmentActivity).onBackPressedDispatcher.addCallback(onBackPressedCallback)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unloadModule(shoppingFeatureModule)
    }

    override fun onDetach() {
        super.onDetach()
        onBackPressedCallback.remove()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        val isVisibleElement = playerSharedViewModel.visibleElementId.value == feedElementId
        // Acts only while shopping is open, where the overlay has paused the video: entering
        // picture-in-picture on the visible element resumes it, any other change pauses it.
        if (isShoppingOpen) {
            if (isInPictureInPictureMode && isVisibleElement) {
                videoPlayerView.resume()
            } else {
                videoPlayerView.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Check the host activity's current lifecycle state
        if (requireActivity().lifecycle.currentState == Lifecycle.State.RESUMED) {
            if (products.isNotEmpty()) {
                shoppingOverlay.requestHydration()
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        scopeId = generateFeedElementScopeId(embedInstanceId, feedElementId)
        shoppingFeatureModule = scopedShoppingFeatureModule(embedInstanceId, feedElementId)

        loadModule(shoppingFeatureModule)

        init(shoppingOverlay)
        productButton?.let(::init)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an earlier action when a newer one arrives.
            playerSharedViewModel.actionFlow.collectLatest {
                if (it is Action.NotifyStoryBlockFullscreenChanged) {
                    if (!it.isFullscreen) {
                        shoppingOverlay.hide()
                    }
                    // Recomputed here because leaving or entering fullscreen can change whether
                    // the story block counts as collapsed.
                    productButton?.isVisible = isProductButtonVisible()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            pipObservable.isInPipModeStateFlow.collectLatest {
                if (it) {
                    shoppingOverlay.hide()
                }
            }
        }
    }

    companion object {
        private const val VIDEO_ID = "_video_id"
    }
}
