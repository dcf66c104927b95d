package com.zendevia.channelconn.status

/**
 * Represents a mechanism for subscribing to updates on the status of a livestream.
 */
public interface LivestreamStatusObservable {

    /**
     * Starts listening to the livestream status.
     *
     * @param withReplay Indicates whether to replay a status emitted before the call to [startListening].
     *
     * @return The result of starting to listen to the live stream status.
     */
    public suspend fun startListening(withReplay : Boolean = false): LivestreamStatusStartListeningResult

}
