package com.zendevia.player.common

import java.io.Serializable

/**
 * A trigger attached to a [Playable]; nothing in the SDK reads one, so it has no members.
 */
interface PlayableTrigger : Serializable
