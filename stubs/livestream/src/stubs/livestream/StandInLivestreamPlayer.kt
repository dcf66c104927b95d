package stubs.livestream

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zendevia.common.PlayerMode
import com.zendevia.livestream.LivestreamInitializationResult
import com.zendevia.livestream.LivestreamJoinChannelResult
import com.zendevia.livestream.LivestreamLeaveChannelResult
import com.zendevia.livestream.LivestreamPlayer
import com.zendevia.player.common.PlayerState
import com.zendevia.player.listeners.MuteListener

/**
 * Stands in for the livestream engine a host app brings (IVS, Agora), which cannot run here: [initialize] gives a
 * plain view naming the livestream and its playback URL, [joinChannel] goes through [PlayerState.Buffering] to
 * [PlayerState.Playing] at once, [leaveChannel] back to [PlayerState.Idle]. Every state and mute change is reported to
 * the listeners, and kept in [states] for tests.
 */
class StandInLivestreamPlayer(
    private val context: Context,
    val livestreamId: String,
    val playbackUrl: String,
) : LivestreamPlayer {

    private var view: TextView? = null
    private var state: PlayerState = PlayerState.Idle
    private var muted = false
    private val stateListeners = mutableListOf<(PlayerState) -> Unit>()
    private val muteListeners = mutableListOf<MuteListener>()

    /** Every state the player entered, in order. */
    val states = mutableListOf<PlayerState>()

    var playerMode: PlayerMode? = null
        private set

    override fun isInitializing(): Boolean = false

    override fun isInitialized(): Boolean = view != null

    override fun isStreaming(): Boolean = state is PlayerState.Playing

    override fun initialize(playerMode: PlayerMode): LivestreamInitializationResult {
        if (view != null) return LivestreamInitializationResult.Error.WrongState
        this.playerMode = playerMode
        return LivestreamInitializationResult.Success(
            TextView(context).apply {
                text = "LIVE $livestreamId\n$playbackUrl"
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.DKGRAY)
            }.also { view = it }
        )
    }

    override fun setPlayerMode(playerMode: PlayerMode) {
        this.playerMode = playerMode
    }

    override fun joinChannel(): LivestreamJoinChannelResult {
        if (view == null) return LivestreamJoinChannelResult.Failed(IllegalStateException("not initialized"))
        enter(PlayerState.Buffering)
        enter(PlayerState.Playing(true))
        return LivestreamJoinChannelResult.Success
    }

    override fun leaveChannel(): LivestreamLeaveChannelResult {
        enter(PlayerState.Idle)
        return LivestreamLeaveChannelResult.Success
    }

    override fun destroy() {
        view = null
    }

    override fun addLivestreamStateListener(listener: (PlayerState) -> Unit) {
        stateListeners.add(listener)
    }

    override fun isMuted(): Boolean = muted

    override fun mute() = setMuted(true)

    override fun unmute() = setMuted(false)

    override fun addOnMuteListener(muteListener: MuteListener) {
        muteListeners.add(muteListener)
    }

    /** The view [initialize] gave, while it is not destroyed. */
    fun view(): View? = view

    private fun setMuted(muted: Boolean) {
        this.muted = muted
        muteListeners.forEach { it.onMuteChanged(muted) }
    }

    private fun enter(state: PlayerState) {
        this.state = state
        states.add(state)
        stateListeners.forEach { it(state) }
    }
}
