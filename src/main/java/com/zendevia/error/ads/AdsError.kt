package com.zendevia.error.ads

import com.zendevia.error.FwError

/**
 * Errors of ads playback; the content goes on after each of them.
 */
sealed interface AdsError : FwError {
    object ImaAdFailed : AdsError

    /**
     * Null when the playback failure carried no message.
     */
    class PlaybackFailed(val message: String?) : AdsError

    /**
     * Names the feed element whose ad video failed to load.
     */
    class VideoLoadFailed(val feedElementId: String) : AdsError
}
