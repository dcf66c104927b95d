package com.zendevia.player.common.pip

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.functions.lazyInject
import com.zendevia.player.common.internal.pip.PipController
import com.zendevia.player.common.pip.model.PipConfig
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * FragmentActivity base that supports picture-in-picture mode for the player.
 */
abstract class PipSupportFragmentActivity : FragmentActivity() {

    private val pipController: PipController by lazyInject()

    /**
     * Only set in onCreate; reading it before onCreate throws.
     */
    lateinit var resumePlayerEventFlow: SharedFlow<Boolean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resumePlayerEventFlow = pipController.resumePlayerEventFlow

        // These collectors run only while the activity is started and are suspended after onStop.
        lifecycleScope.launchWhenStarted {
            pipController.enterPipFlow.collect {
                enterPipMode()
            }
        }

        lifecycleScope.launchWhenStarted {
            pipController.closePipFlow.collect {
                finish()
            }
        }

        // Below API 26 there are no PictureInPictureParams, so the params updater is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        lifecycleScope.launchWhenStarted {
            // collectLatest drops a pending params update when canEnterPip changes again.
            pipController.canEnterPipFlow.collectLatest {
                setPipParams()
            }
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Pushes the system's PiP state to the controller so observers such as
        // PipAwareConstraintLayout react.
        pipController.isInPipModeFlow.value = isInPictureInPictureMode
    }

    abstract val embedInstanceId: String?

    abstract val isPipEnabledBySdk: Boolean

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // The config must be set before building params, since pipParams reads the controller's
        // pipConfig.
        setupPip()
        setPipParams()
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        setupPip()
        setPipParams()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    internal fun setPipParams() {
        setPictureInPictureParams(pipController.pipParams())
    }

    /**
     * Sets up PiP configuration.
     * Updates the controller's [PipConfig] with the provided [embedInstanceId] and other PiP-related settings.
     *
     * @see PipConfig
     */
    private fun setupPip() {
        with(pipController) {
            // isPlayerActive marks that this activity has supplied the enable flag; onStop
            // resets it with a default PipConfig.
            pipConfig = PipConfig(
                embedInstanceId = this@PipSupportFragmentActivity.embedInstanceId,
                isPipEnabledBySdk = isPipEnabledBySdk,
                isPlayerActive = true
            )
        }
    }

    override fun onStop() {
        super.onStop()
        with(pipController) {
            // Clears the shared controller state so a stopped activity leaves no stale config,
            // playing flag or PiP flag.
            pipConfig = PipConfig()
            playerStateFlow.value = false
            isInPipModeFlow.value = false
        }
    }

    /**
     * Enters Picture-in-Picture (PiP) mode when the user leaves the activity and PiP can be entered.
     * - On API 24 and 25, enters PiP mode using [enterPictureInPictureMode].
     * - From Oreo (API 26) up to API 30, enters PiP mode with the controller's PiP params.
     *
     * @see android.app.Activity.onUserLeaveHint
     */
    @Suppress("MissingSuperCall")
    @SuppressLint("MissingSuperCall")
    override fun onUserLeaveHint() {
        // Leaving the activity enters PiP only when the controller allows it.
        if (pipController.canEnterPipFlow.value.not()) {
            return
        }
        // From API 31 nothing is entered here; the params set elsewhere are left to the system.
        when (Build.VERSION.SDK_INT) {
            in Build.VERSION_CODES.N..<Build.VERSION_CODES.O -> {
                @Suppress("DEPRECATION")
                enterPictureInPictureMode()
            }

            in Build.VERSION_CODES.O..<Build.VERSION_CODES.S -> {
                enterPictureInPictureMode(pipController.pipParams())
            }
        }
        // super is called last, after any PiP request.
        super.onUserLeaveHint()
    }

    /**
     * @param isPlaying true if player is playing, false otherwise
     */
    fun updatePlayerState(isPlaying: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Below API 26 the playing state is not forwarded, as no params use it.
        pipController.playerStateFlow.value = isPlaying
    }

    /**
     * @return true if returned true success to entering pip mode and false if it fails
     */
    internal fun enterPipMode(): Boolean {
        when (Build.VERSION.SDK_INT) {
            in Build.VERSION_CODES.N..<Build.VERSION_CODES.O -> {
                @Suppress("DEPRECATION")
                enterPictureInPictureMode()
                return true
            }

            in Build.VERSION_CODES.O..Int.MAX_VALUE -> {
                // From API 26 the platform call reports success; API 24-25 returns no result, so
                // true is assumed, and older versions return false.
                return enterPictureInPictureMode(pipController.pipParams())
            }
        }
        return false
    }
}
