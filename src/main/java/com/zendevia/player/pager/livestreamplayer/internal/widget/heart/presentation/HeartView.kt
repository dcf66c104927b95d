/*
 * Plays floating heart animations and forwards heart taps to a scoped HeartViewModel. initialize
 * resolves the ViewModel, fixes the animation geometry, and hands this view to
 * observeHeartCommands in the lifecycle scope. emitHearts is the suspending call that adds heart
 * ImageViews one at a time. Each heart follows a random cubic path for 1000 ms while a 300 ms pop
 * runs and then a 700 ms fade, after which the view is removed. In debug mode the paths are drawn
 * on DebugPathView instead.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.heart.presentation

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.zendevia.common.di.generateFeedElementScopeId
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.getMainFactories
import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewHeartBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random

class HeartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding = FwLivestreamPlayerViewHeartBinding
        .inflate(LayoutInflater.from(context), this, true)
    private val heartImage = binding.heartImage
    private val debugPathView by lazy { DebugPathView(context, this) }

    private var isRtl = false
    private var horizontalSpread = 0f
    private var verticalRange = 0f
    private var debugMode = false
    private lateinit var viewModel: HeartViewModel

    /**
     * In LTR, -1 sends hearts toward negative x. In RTL, 1.2 sends them toward positive x and 20%
     * further.
     */
    private val rtlFactor: Float
        get() = if (isRtl) 1.2f else -1f

    /**
     * Emits count * 4 hearts, e.g. 8 for count 2, with a random 50–299 ms pause after each. The
     * pauses make it suspend for that span, and it stops at a delay if its coroutine is cancelled.
     */
    internal suspend fun emitHearts(count: Int) {
        allowAnimationsOutsideBounds()

        val heartImageCount = count * 4

        repeat(heartImageCount) {
            val path = randomAnimationPath

            if (debugMode) {
                debugPathView.paths.add(path)
                debugPathView.invalidate()
            } else {
                val alpha = Random.nextDouble(0.5, 1.0)
                val heartView = ImageView(context).apply {
                    // Uses the template heart's layout params, so each new heart is placed like
                    // heartImage before its translation starts.
                    layoutParams = heartImage.layoutParams
                    setImageResource(R.drawable.fw_livestream_player__ic_heart)
                    this.alpha = alpha.toFloat()
                }
                addView(heartView)

                buildFloatingAnimation(
                    target = heartView,
                    path = path,
                    duration = HEART_FLOATING_DURATION
                ).start()

                // The float and the pop run at once. The pop plus the fade (300 + 700 ms) matches
                // the 1000 ms float, and the view is removed when the fade ends.
                animatePop(heartView)
            }

            delay(Random.nextLong(50L, 300L))
        }

        // Debug paths are cleared only after the whole batch has been drawn.
        if (debugMode) {
            debugPathView.paths.clear()
            debugPathView.invalidate()
        }
    }

    private fun buildFloatingAnimation(
        target: View,
        path: Path,
        duration: Long
    ): ObjectAnimator {
        // The two-property overload moves translationX and translationY along the path's points.
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_X, View.TRANSLATION_Y, path).apply {
            this.duration = duration
        }
    }


    private fun animateOut(heartView: ImageView) {
        heartView.animate()
            .alpha(0f)
            .scaleX(0.5f)
            .scaleY(0.5f)
            .setDuration((HEART_FLOATING_DURATION * 0.7f).toLong())
            .withEndAction { removeHeartView(heartView) }
    }

    private fun removeHeartView(heartView: ImageView) {
        removeView(heartView)
    }


    private fun animatePop(heartView: ImageView) {
        // The upper bound is exclusive, so the tilt ranges from -20 to 19 degrees.
        val randomRotation = Random.nextInt(-20, 20).toFloat()

        heartView.animate()
            .rotation(randomRotation)
            .scaleX(1.2f)
            .scaleY(1.2f)
            .setDuration(HEART_POP_DURATION)
            .withEndAction { onPopFinished(heartView) }
    }

    private fun onPopFinished(heartView: ImageView) {
        animateOut(heartView)
    }

    /**
     * Each read builds a new random path. In LTR with spread 200 and range 500, both control
     * points sit 0–199 px left of the start and 250 px up. The end sits 0–99 px left and (500
     * minus the heart height) up.
     */
    private val randomAnimationPath: Path
        get() {
            val startX: Float = heartImage.x - paddingStart
            val startY: Float = heartImage.y - paddingTop

            val cp1x: Float = startX + rtlFactor * Random.nextInt(0, horizontalSpread.toInt())
            val cp1y: Float = startY - (verticalRange * 0.5f).toInt()

            val cp2x: Float = startX + rtlFactor * Random.nextInt(0, horizontalSpread.toInt())
            val cp2y: Float = startY - (verticalRange * 0.5f).toInt()

            val endX: Float = startX + rtlFactor * Random.nextInt(0, (horizontalSpread * 0.5f).toInt())
            val endY: Float = startY - verticalRange + heartImage.height

            return Path().apply {
                moveTo(startX, startY)
                cubicTo(cp1x, cp1y, cp2x, cp2y, endX, endY)
            }
        }

    /**
     * Walks up from heartImage and stops at the first parent that is not a ViewGroup. Every
     * ancestor on the way lets its children draw past its bounds and padding, so the floating
     * hearts are not cut off.
     */
    private fun allowAnimationsOutsideBounds() {
        var currentParent: View = heartImage
        while (currentParent.parent != null && currentParent.parent is ViewGroup) {
            (currentParent.parent as ViewGroup).apply {
                clipChildren = false
                clipToPadding = false
            }

            currentParent = currentParent.parent as View
        }
    }

    fun initialize(
        embedInstanceId: String,
        livestreamId: String,
        params: HeartParams,
        onClick: HeartClickListener?
    ) {
        // Lifecycle owner
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) {
            "Cannot find LifecycleOwner"
        }

        // Get viewModel
        val key = Key(HeartViewModel::class.java, scopeName = generateFeedElementScopeId(embedInstanceId, livestreamId))
        val parameters = ParametersHolder()

        val viewModelFactory = getMainFactories().get(key).let {
            (it as? TypeFactory<*>)?.build(parameters)
        } as ViewModelProvider.Factory?

        val viewModelStoreOwner = findNearestViewModelStoreOwner()
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")

        viewModel = ViewModelProvider(viewModelStoreOwner, viewModelFactory!!)
            .get(key.getViewModelKey(), HeartViewModel::class.java)

        // The geometry is fixed here and read by randomAnimationPath on every heart.
        isRtl = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        horizontalSpread = 200f
        verticalRange = 500f
        debugMode = false

        // Invoke onClick
        setOnClickListener {
            // A tap counts one heart and sends the event before calling the caller's optional
            // listener.
            viewModel.heartCounter.increment(1)
            viewModel.viewModelScope.launch {
                viewModel.sendHeartEvent()
            }
            onClick?.onClick()
        }

        // Start animations
        lifecycleOwner.lifecycleScope.launch {
            // Runs in lifecycleScope, so it is cancelled when the lifecycle owner is destroyed.
            viewModel.observeHeartCommands(this@HeartView)
        }
    }

    companion object {
        private const val HEART_FLOATING_DURATION = 1000L
        private const val HEART_POP_DURATION = 300L
    }

}
