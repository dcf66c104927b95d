package com.zendevia.player.player.observable

/**
 * Video size changes reach observers as [com.zendevia.player.lifecycle.PlayerEvent.OnVideoSizeChanged];
 * no member of its own is used.
 */
interface PlayerVideoSizeChangedObservable
