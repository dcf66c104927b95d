package com.zendevia.player.common.internal.pip

import android.app.PictureInPictureParams
import android.content.Context
import android.os.Build
import android.util.Rational
import androidx.annotation.RequiresApi
import com.zendevia.common.isPipAllowedInSettings
import com.zendevia.error.player.PipEnterError
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.pip.model.PipConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The picture-in-picture state of the SDK, shared by the player activity (which writes its
 * [pipConfig], its PiP mode and its playing state here and enters or leaves PiP on request) and by
 * the players and hosts that ask for PiP through [PipCommander] or watch it through [PipObservable].
 */
internal class PipController(
    private val context: Context,
) : PipObservable, PipCommander {

    /**
     * With no collector, an emit is lost. With a slow collector one event waits, and tryEmit of a
     * further one fails.
     */
    private val _resumePlayerEventFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val resumePlayerEventFlow: SharedFlow<Boolean> = _resumePlayerEventFlow

    /**
     * Same buffering as the resume flow: one pending request at most.
     */
    private val _enterPipFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val enterPipFlow: Flow<Unit> = _enterPipFlow

    private val _closePipFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val closePipFlow: Flow<Unit> = _closePipFlow

    private val _canEnterPipFlow = MutableStateFlow(false)

    /**
     * True while an active player allows PiP.
     */
    val canEnterPipFlow: StateFlow<Boolean> = _canEnterPipFlow

    /**
     * Written by the player activity as it enters and leaves PiP.
     */
    val isInPipModeFlow = MutableStateFlow(false)

    /**
     * True while the activity's player plays; auto-enter needs it.
     */
    val playerStateFlow = MutableStateFlow(false)

    var pipConfig: PipConfig = PipConfig()
        set(value) {
            field = value
            // Recomputed on every assignment. PiP needs both the SDK flag and an active player.
            _canEnterPipFlow.value = value.isPipEnabledBySdk && value.isPlayerActive
        }

    /**
     * From Android 12 the system enters PiP by itself on leaving the activity while the player
     * plays and PiP is allowed.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun pipParams(): PictureInPictureParams = PictureInPictureParams.Builder()
        .setAspectRatio(Rational(PIP_WIDTH, PIP_HEIGHT))
        .apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Sampled when the params are built, so a later change of either flow needs new
                // params.
                setAutoEnterEnabled(canEnterPipFlow.value && playerStateFlow.value)
            }
        }
        .build()

    override fun isPipAllowedStateFlow(): StateFlow<Boolean> = canEnterPipFlow

    override fun isInPipModeStateFlow(): StateFlow<Boolean> = isInPipModeFlow

    /**
     * Empty while no embed instance is set.
     */
    override fun getEmbedInstanceId(): String = pipConfig.embedInstanceId.orEmpty()

    override fun isInPipMode(activityPlayerInstanceId: String): Boolean =
        isInPipModeFlow.value && pipConfig.embedInstanceId == activityPlayerInstanceId

    /**
     * [isPipEnabled] allows PiP even when the player's options do not; without either, PiP is not
     * entered and [onSuccess] gets false.
     */
    override fun enterPip(isPipEnabled: Boolean, onSuccess: (Boolean) -> Unit, onError: (PipEnterError) -> Unit) {
        when {
            // Checked in this order, so an old OS or a missing player is reported before the
            // settings check.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> onError(PipEnterError.NotSupported)
            !pipConfig.isPlayerActive -> onError(PipEnterError.NoActivePlayer)
            !isPipAllowedInSettings(context) -> onError(PipEnterError.NotAllowedInSettings)
            // Not an error: onSuccess(false) is called and no request is emitted.
            !isPipEnabled && !pipConfig.isPipEnabledBySdk -> onSuccess(false)
            else -> {
                // onSuccess(true) means the request went out, not that PiP was entered. The
                // activity acts on enterPipFlow.
                _enterPipFlow.tryEmit(Unit)
                onSuccess(true)
            }
        }
    }

    /**
     * Closes the player in PiP; with an [embedInstanceId], only when that embed's player is the one
     * in PiP.
     */
    override fun closePip(embedInstanceId: String?) {
        // Null closes whatever is in PiP.
        if (embedInstanceId == null || embedInstanceId == pipConfig.embedInstanceId) {
            _closePipFlow.tryEmit(Unit)
        }
    }

    companion object {
        /**
         * Portrait 9:16 aspect ratio.
         */
        private const val PIP_WIDTH = 9
        private const val PIP_HEIGHT = 16
    }
}
