package com.zendevia.player.player.controller

/**
 * Volume control of the player; the volume is driven through mute only, so it has no members of
 * its own.
 */
interface PlayerVolumeController
