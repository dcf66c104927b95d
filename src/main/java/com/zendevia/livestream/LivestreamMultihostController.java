/*
 * Declares one callback that takes a Set of LivestreamStreamer values.
 */
package com.zendevia.livestream;

import com.zendevia.common.livestream.LivestreamStreamer;

import java.util.Set;

public interface LivestreamMultihostController {
    void updateActiveStreamers(Set<LivestreamStreamer> streamers);
}
