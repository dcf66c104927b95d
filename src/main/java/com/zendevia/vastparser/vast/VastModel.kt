/*
 * Gathers the tracking and click URL lists of every ad in one parsed response into flat lists.
 * Each property is a getter that walks ads in list order and appends the matching list from each
 * ad. Results therefore follow ad order first, then each ad's own order. Nothing is cached: every
 * read builds a fresh list, and an empty ads list gives empty results.
 */
package com.zendevia.vastparser.vast

/**
 * ads defaults to empty, so a default-built model reports every aggregate list as empty.
 */
data class VastModel(
    val ads: List<VastAd> = emptyList()
){

    /**
     * Concatenates without removing duplicates. For ads with impression URLs [a] and [b, c], this
     * returns [a, b, c], and a URL present in both ads appears twice.
     */
    val impressionUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.impressionUrls)
            }
        }

    val exitFullscreenUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.exitFullscreenUrls)
            }
        }

    val acceptInvitationUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.acceptInvitationUrls)
            }
        }

    val closeLinearUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.closeLinearUrls)
            }
        }

    val unmuteUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.unmuteUrls)
            }
        }

    val resumeUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.resumeUrls)
            }
        }

    /**
     * The start, quartile, midpoint and complete lists are each read from every ad separately, and
     * none is derived from another here.
     */
    val startTrackingUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.startTrackingUrls)
            }
        }

    val firstQuartileTrackingUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.firstQuartileTrackingUrls)
            }
        }

    val rewindUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.rewindUrls)
            }
        }

    val creativeViewUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.creativeViewUrls)
            }
        }

    val midpointTrackingUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.midpointTrackingUrls)
            }
        }

    val muteUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.muteUrls)
            }
        }

    val fullscreenUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.fullscreenUrls)
            }
        }

    val thirdQuartileTrackingUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.thirdQuartileTrackingUrls)
            }
        }

    val clickThroughUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.clickThroughUrls)
            }
        }

    /**
     * Unlike its neighbours, this collects VastProgressEvent objects, keeping each ad's offset
     * strings unparsed and not re-sorted across ads.
     */
    val progressEvents: List<VastProgressEvent>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.progressEvents)
            }
        }

    val clickTrackingUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.clickTrackingUrls)
            }
        }

    val pauseUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.pauseUrls)
            }
        }

    val customClickUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.customClickUrls)
            }
        }

    /**
     * Each read allocates a new list, so two reads return equal but distinct list objects.
     */
    val completeUrls: List<String>
        get() = buildList {
            ads.forEach { ad ->
                addAll(ad.completeUrls)
            }
        }
}
