package com.zendevia.player.common.pip

import com.zendevia.error.player.PipEnterError

/**
 * isPipEnabled is passed by the caller; onSuccess receives a Boolean outcome.
 */
interface PipCommander {
    /**
     * Enters Picture in Picture mode.
     *
     * @param onError function to handle the result of entering PIP mode, providing a [PipEnterError]
     */
    fun enterPip(isPipEnabled: Boolean, onSuccess: (Boolean)->Unit = { }, onError: (PipEnterError) -> Unit = { })

    fun closePip(embedInstanceId: String? = null)
}
