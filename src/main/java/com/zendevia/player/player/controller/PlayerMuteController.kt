/*
 * Joins mute commands and mute observation into one controller type.
 */
package com.zendevia.player.player.controller

import com.zendevia.player.player.commander.PlayerMuteCommander
import com.zendevia.player.player.observable.PlayerMuteObservable

interface PlayerMuteController : PlayerMuteCommander, PlayerMuteObservable
