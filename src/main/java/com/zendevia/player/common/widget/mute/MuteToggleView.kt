/*
 * Shows a mute or unmute icon that mirrors a PlayerMuteController and toggles that controller on
 * click. init wires in the controller, registers this view as a mute listener and pushes the
 * current state once. Every later change arrives through onMuteChanged, which swaps the icons and
 * sends a mute tracking event. init must run before any callback, because onMuteChanged reads the
 * lateinit fields it sets.
 */
package com.zendevia.player.common.widget.mute

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zendevia.datatracking.EventTracker
import com.zendevia.datatracking.TrackingEvent
import com.zendevia.di.functions.scopedLazyInject
import com.zendevia.player.common.Playable
import com.zendevia.player.common.databinding.FwPlayerCommonViewMuteControlBinding
import com.zendevia.player.listeners.MuteListener
import com.zendevia.player.player.controller.PlayerMuteController

internal class MuteToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), MuteListener {

    private val binding = FwPlayerCommonViewMuteControlBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var embedInstanceId: String
    private lateinit var playable: Playable

    // Resolved from the main graph, scoped to the embed instance set in init()
    // embedInstanceId must be set before first access, so eventTracker may only be read after
    // init() runs.
    private val eventTracker: EventTracker by scopedLazyInject(getScopeId = { embedInstanceId })

    fun init(muteController: PlayerMuteController, playable: Playable, embedInstanceId: String) {
        // This must be set before the onMuteChanged call below, because the first read of
        // eventTracker resolves its scope from this id.
        this.embedInstanceId = embedInstanceId
        this.playable = playable

        setOnClickListener {
            muteController.toggleMute()
        }

        muteController.addOnMuteListener(this)
        // Brings the icons in line with the controller at once. This also sends one tracking event
        // during init.
        onMuteChanged(muteController.isMuted())
    }

    override fun onMuteChanged(isMuted: Boolean) {
        binding.mute.visibility = if (isMuted) View.VISIBLE else View.GONE
        binding.unmute.visibility = if (isMuted) View.GONE else View.VISIBLE
        eventTracker.track(TrackingEvent.VisitorEvent.OnVideoMute(playable, isMuted))
    }
}
