/*
 * Shows one call-to-action button inside this FrameLayout and drives it from a per-embed view
 * model and animation manager, both built from keyed factories. onViewCreated must run before
 * anything else. It stores the instance id, gets the view model, wires the animation callbacks,
 * starts two lifecycle coroutines (one renders viewState, one reacts to events), sets the click
 * handler and applies the layout mode. Player visibility changes emit events that the collector
 * turns into animation starts or label updates on viewModel.updates. Clicks track and report
 * analytics and may emit an OpenUrlEvent, which the same collector opens.
 */
package com.zendevia.cta

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.analyticsevents.cta.CtaButtonClickAnalyticsEvent
import com.zendevia.common.feed.Video
import com.zendevia.common.openUrl
import com.zendevia.cta.databinding.FwCtaBtnCtaBinding
import com.zendevia.cta.internal.CtaAnimationManager
import com.zendevia.cta.internal.CtaClickInfo
import com.zendevia.cta.internal.CtaColorState
import com.zendevia.cta.internal.CtaLabelChangeEvent
import com.zendevia.cta.internal.CtaLabelUpdate
import com.zendevia.cta.internal.CtaShownEvent
import com.zendevia.cta.internal.CtaViewState
import com.zendevia.cta.internal.FwCtaViewModel
import com.zendevia.cta.internal.HideCtaEvent
import com.zendevia.cta.internal.OpenUrlEvent
import com.zendevia.cta.internal.StartAnimationEvent
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.Key
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.uikit.R
import com.zendevia.uikit.getBadge
import com.zendevia.uikit.hasCta
import com.zendevia.uikit.isAd
import com.zendevia.uikit.toPlayable
import com.zendevia.utility.setOnSingleClick
import com.zendevia.viewoptions.CtaOption
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class FwCtaButtonView : FrameLayout {

    /**
     * Inflated with this view as parent, so the button's layout becomes this FrameLayout's child
     * during construction.
     */
    private val binding: FwCtaBtnCtaBinding

    /**
     * Both lateinit fields are set only in onViewCreated, so calling onPlayerVisibilityChanged
     * first throws UninitializedPropertyAccessException.
     */
    private lateinit var ctaMode: CtaOption.CtaMode
    private lateinit var embedInstanceId: String

    internal lateinit var viewModel: FwCtaViewModel

    /**
     * Delegates to the two-argument constructor, which is the only place the binding is inflated.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = FwCtaBtnCtaBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * Copies every field of the state onto the button; GONE also removes it from layout, and alpha
     * and text are still written while it is hidden.
     */
    private fun render(
        binding: FwCtaBtnCtaBinding,
        state: CtaViewState
    ) {
        binding.cta.visibility =
            if (state.visible) View.VISIBLE else View.GONE
        binding.cta.alpha = state.alpha
        binding.cta.text = state.text
        binding.cta.setBackgroundColor(state.backgroundColor)
    }

    // Resolved lazily, embedInstanceId is only known after onViewCreated
    internal val ctaAnimationManager: CtaAnimationManager by SynchronizedLazyImpl({
        // The key pairs the type with embedInstanceId, so the first access must come after
        // onViewCreated. If no factory is registered, the null result fails the cast and throws.
        val key = Key(CtaAnimationManager::class.java, "", embedInstanceId)
        mainFactories[key]?.build(ParametersHolder()) as CtaAnimationManager
    }, null)

    /**
     * Must run after viewModel is assigned, because every callback reads it.
     */
    private fun setupAnimationManagerListeners() {
        // CtaVisited is tracked at most once per view model. If there is no current feed element,
        // the flag stays false and a later call retries. Setting isViewVisible makes the next
        // visibility change emit CtaShownEvent instead of restarting the animation.
        ctaAnimationManager.onViewVisible = {
            if (!viewModel.ctaVisitedTracked) {
                viewModel.feedElementProvider.getCurrentFeedElement()?.let {
                    viewModel.tracker.track(
                        TrackingEvent.VisitorEvent.CtaVisited(
                            it.elementVariant,
                            it.elementId
                        )
                    )
                    viewModel.ctaVisitedTracked = true
                }
            }
            viewModel.isViewVisible.set(true)
        }
        // An alpha step keeps the current background color and replaces only alpha; a missing
        // label becomes an empty string.
        ctaAnimationManager.onAnimatedValueChanged = {
            viewModel.updates.value = CtaColorState(
                viewModel.currentLabel() ?: "", it,
                viewModel.viewState.value.backgroundColor
            )
        }
        // A color step keeps the current alpha and replaces only the background color.
        ctaAnimationManager.onAnimatedValueChangedColor = {
            viewModel.updates.value = CtaColorState(
                viewModel.currentLabel() ?: "",
                viewModel.viewState.value.alpha, it
            )
        }
        // When the animations finish, CtaShownEvent is emitted, and the collector in onViewCreated
        // turns it into a CtaLabelChangeEvent.
        ctaAnimationManager.onAnimationsDone = {
            viewModel.events.tryEmit(CtaShownEvent)
        }
    }

    /**
     * Example: a visible Video with null products and a label gives StartAnimationEvent. Once
     * onViewVisible has set the flag, the next call gives CtaShownEvent. With products present or
     * no label, it gives HideCtaEvent. A null or non-Video element emits nothing.
     */
    fun onPlayerVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) {
            viewModel.events.tryEmit(HideCtaEvent)
        } else {
            viewModel.feedElementProvider.getCurrentFeedElement().let {
                if (it is Video) {
                    // The CTA is only shown for videos without products.
                    if (it.products.isNullOrEmpty()) {
                        // If CTA is undefined hide CTA without entering animation queue
                        if (viewModel.currentLabel() == null) {
                            viewModel.events.tryEmit(HideCtaEvent)
                        } else if (!viewModel.isViewVisible.get()) {
                            viewModel.events.tryEmit(StartAnimationEvent)
                        } else {
                            viewModel.events.tryEmit(CtaShownEvent)
                        }
                    } else {
                        viewModel.events.tryEmit(HideCtaEvent)
                    }
                }
            }
        }

        // Re-applies the stored mode on every show, so the COMPACT width is recomputed from the
        // root's current width.
        if (isVisible) {
            setCtaMode(ctaMode)
        }
    }

    fun onViewCreated(embedInstanceId: String, videoDurationInMillis: Long) {
        this.embedInstanceId = embedInstanceId
        // requireNotNull throws IllegalArgumentException with this message when the view is not
        // attached under a lifecycle owner.
        val lifecycleOwner =
            requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }
        val viewModelKey = Key(FwCtaViewModel::class.java, "", embedInstanceId)
        // The factory is looked up by the same embedInstanceId key; the later !! throws if none is
        // registered.
        val viewModelFactory =
            mainFactories[viewModelKey]?.build(ParametersHolder()) as ViewModelProvider.Factory?
        val viewModelStoreOwner =
            requireNotNull(findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        viewModel = ViewModelProvider(viewModelStoreOwner, viewModelFactory!!)
            .get(viewModelKey.getViewModelKey(), FwCtaViewModel::class.java)
        // Listener setup needs the freshly assigned viewModel.
        setupAnimationManagerListeners()

        with(lifecycleOwner.lifecycleScope) {
            launch {
                // Runs until lifecycleScope is cancelled and renders each emitted state.
                viewModel.viewState.collect { state ->
                    render(binding, state)
                }
            }
            launch {
                // collectLatest cancels the block for an earlier event when a newer one arrives.
                // An OpenUrlEvent is opened only when this view's context is an Activity;
                // otherwise it is ignored.
                viewModel.events.collectLatest {
                    when (it) {
                        StartAnimationEvent -> ctaAnimationManager.start(
                            videoDurationInMillis
                        )

                        // Shown and hidden both write the current label to updates, as different
                        // update types, with an empty string when there is no label.
                        CtaShownEvent -> {
                            viewModel.updates.value = CtaLabelChangeEvent(
                                viewModel.currentLabel() ?: ""
                            )
                        }

                        HideCtaEvent -> viewModel.updates.value =
                            CtaLabelUpdate(viewModel.currentLabel() ?: "")

                        is OpenUrlEvent -> {
                            (context as? Activity)?.openUrl(it.url)
                        }
                    }
                }
            }
        }

        // CtaClickInfo is built only for a Video with a callToAction and a non-null label; any
        // other click does nothing.
        binding.cta.setOnSingleClick {
            val feedElement = viewModel.feedElementProvider.getCurrentFeedElement()
            var ctaClickInfo: CtaClickInfo? = null
            if (feedElement is Video) {
                feedElement.callToAction?.let { cta ->
                    val label = viewModel.currentLabel()
                    if (label != null) {
                        ctaClickInfo = CtaClickInfo(
                            label = label,
                            cta.actionUrl,
                            cta.type,
                            cta.trackUrl,
                            feedElement.id,
                            feedElement
                        )
                    }
                }
            }

            // ctaClickInfo is a var assigned inside a lambda, so Kotlin cannot smart-cast it,
            // hence the repeated !!.
            if (ctaClickInfo != null) {
                viewModel.tracker.track(
                    TrackingEvent.VisitorEvent.CtaClicked(
                        ctaClickInfo!!.id,
                        ctaClickInfo!!.actionUrl,
                        ctaClickInfo!!.actionType.name,
                        ctaClickInfo!!.trackUrl,
                        playableInstance = ctaClickInfo!!.feedElement.toPlayable()
                    )
                )

                // Reads the current element again for analytics. A null hasCta result is reported
                // as false.
                viewModel.feedElementProvider.getCurrentFeedElement()?.let { feedElement ->
                    val playable = feedElement.toPlayable()
                    val analyticsEvent = CtaButtonClickAnalyticsEvent(
                        label = ctaClickInfo!!.label,
                        actionUrl = ctaClickInfo!!.actionUrl,
                        videoInfo = VideoInfo(
                            id = playable.id,
                            caption = playable.title,
                            duration = playable.duration,
                            badge = feedElement.getBadge(),
                            playerHeight = playable.height,
                            playerWidth = playable.width,
                            hasCta = feedElement.hasCta() ?: false,
                            isAd = feedElement.isAd(),
                            hashtags = playable.hashtags,
                            feedType = viewModel.analyticsContext.contextType,
                            channelId = viewModel.analyticsContext.channelId,
                            playlistId = viewModel.analyticsContext.playlistId
                        )
                    )
                    viewModel.analyticsReporter.report(analyticsEvent)
                }

                // Opening goes through the events flow, so the collector above handles the
                // Activity check.
                if (viewModel.isCtaOpenUrl) {
                    viewModel.events.tryEmit(OpenUrlEvent(ctaClickInfo!!.actionUrl))
                }
            }
        }

        // Resolved per embed instance like the other dependencies; the cast throws if no factory
        // returns a mode.
        val ctaModeKey = Key(CtaOption.CtaMode::class.java, "", embedInstanceId)
        ctaMode = mainFactories[ctaModeKey]?.build(ParametersHolder()) as CtaOption.CtaMode
        setCtaMode(ctaMode)
    }

    /**
     * Layout is applied at once only when the root has been laid out and has no pending layout
     * request; otherwise it waits for the next layout change. Example: COMPACT with a root width
     * of 1080 px gives a button width of 540 px.
     */
    private fun setCtaMode(ctaMode: CtaOption.CtaMode) {
        if (ViewCompat.isLaidOut(binding.root) && !binding.root.isLayoutRequested) {
            val margin = resources.getDimension(R.dimen.fw__space_normal).toInt()
            when (ctaMode) {
                // FULL_WIDTH and SIZE_TO_FIT replace the params outright, and SIZE_TO_FIT also
                // centers the button.
                CtaOption.CtaMode.FULL_WIDTH -> binding.cta.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(margin, 0, margin, 0)
                }

                CtaOption.CtaMode.COMPACT -> {
                    // COMPACT reuses the existing params, which must be FrameLayout.LayoutParams,
                    // and changes only width and margins.
                    val params = binding.cta.layoutParams as LayoutParams
                    params.width = (binding.root.width * COMPACT_RATIO).toInt()
                    params.setMargins(margin, 0, margin, 0)
                    binding.cta.layoutParams = params
                }

                CtaOption.CtaMode.SIZE_TO_FIT -> binding.cta.layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER
                ).apply {
                    setMargins(margin, 0, margin, 0)
                }
            }
        } else {
            // Each call made while layout is pending adds its own listener. Each listener runs
            // once and applies the ctaMode passed to that call.
            binding.root.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so the listener runs for a single layout pass only.
                        v.removeOnLayoutChangeListener(this)
                        val margin = resources.getDimension(R.dimen.fw__space_normal).toInt()
                        when (ctaMode) {
                            CtaOption.CtaMode.FULL_WIDTH -> {
                                binding.cta.layoutParams = LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(margin, 0, margin, 0)
                                }
                            }

                            CtaOption.CtaMode.COMPACT -> {
                                val params = binding.cta.layoutParams as LayoutParams
                                // binding.root.width is read after layout has happened, so the
                                // ratio applies to the measured width.
                                params.width = (binding.root.width * COMPACT_RATIO).toInt()
                                params.setMargins(margin, 0, margin, 0)
                                binding.cta.layoutParams = params
                            }

                            CtaOption.CtaMode.SIZE_TO_FIT -> binding.cta.layoutParams =
                                LayoutParams(
                                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                                    Gravity.CENTER
                                ).apply {
                                    setMargins(margin, 0, margin, 0)
                                }
                        }
                    }
                }
            )
        }
    }

    companion object {
        /**
         * COMPACT buttons take half of the root width, truncated to an int.
         */
        private const val COMPACT_RATIO = 0.5
    }
}
