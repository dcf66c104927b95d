package com.zendevia.player.player.observable

/**
 * Transitions between playables reach observers as player events; no member of its own is used.
 */
interface PlayerTransitionObservable
