package com.zendevia.common.feed;

import com.zendevia.common.video.VideoPoster;

import java.util.Iterator;
import java.util.List;

public final class FeedElementKt {
    private static final String FRAMELESS = "frameless";

    /**
     * Matches the format against jpg ignoring case, so JPG and Jpg also count.
     */
    private static final boolean isSupportedFormat(VideoPoster videoPoster) {
        return "jpg".equalsIgnoreCase(videoPoster.getFormat());
    }

    // Picks the first jpg poster; otherwise builds one from the given thumbnail url.
    static final VideoPoster pickPoster(List<VideoPoster> list, final String thumbnailUrl) {
        // Holds the first jpg poster, or null once the iterator runs out without a match.
        VideoPoster next;
        Iterator<VideoPoster> it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                next = null;
                break;
            }
            next = it.next();
            if (isSupportedFormat(next)) {
                break;
            }
        }
        // The fallback has the id thumbnail_url and no format, so later calls would not treat it as jpg.
        return next == null ? new VideoPoster("thumbnail_url", null, thumbnailUrl) : next;
    }
}
