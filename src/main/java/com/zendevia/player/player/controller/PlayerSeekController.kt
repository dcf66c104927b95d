package com.zendevia.player.player.controller

import com.zendevia.player.player.commander.PlayerSeekCommander

/**
 * Seek commands as a controller of the player.
 */
interface PlayerSeekController : PlayerSeekCommander
