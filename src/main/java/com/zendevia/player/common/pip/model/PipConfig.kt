/*
 * Holds picture-in-picture settings: an optional embed instance id plus two flags, all off by
 * default.
 */
package com.zendevia.player.common.pip.model

data class PipConfig(
    val embedInstanceId: String? = null,
    val isPipEnabledBySdk: Boolean = false,
    val isPlayerActive: Boolean = false
)
