/*
 * Username stream events; the only case carries the username string.
 */
package com.zendevia.channelconn.username

sealed interface UsernameEvent {
    data class Username(val username: String) : UsernameEvent
}
