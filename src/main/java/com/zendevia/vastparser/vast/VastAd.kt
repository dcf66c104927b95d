/*
 * Flattens the nested ad structure (inlines, their creatives, their linears) into flat lists of
 * tracking and click URLs, one list per event kind. Each getter walks inlines in order, then each
 * inline's creatives, then each creative's linears. Because of this, the per-linear URL lists line
 * up by index: the same position in each list comes from the same linear. Nothing is cached, and
 * every property read rebuilds its list from the current inlines.
 */
package com.zendevia.vastparser.vast

/**
 * Represents a VAST Advertisement
 *
 * @property id An ad identifier, assigned by the ad server. Optional attribute.
 * @property sequence An ordinal specifying where the ad appears on the list of ads. Optional attribute.
 * @property inlines List of [VastInLine] objects.
 */
data class VastAd(
    val id: String = "",
    val sequence: Int = 0,
    val inlines: List<VastInLine> = listOf()
) {
    /**
     * Yields exactly one entry per inline, so its size follows inlines.size rather than the number
     * of linears and it does not line up with the per-linear lists below.
     */
    val impressionUrls: List<String> get() = inlines.map { it.impressionUrl }
    
    /**
     * Yields one entry per linear with no filtering or deduplication; for example, two inlines
     * each holding one creative with two linears give four entries, repeated URLs included.
     */
    val clickTrackingUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.videoClick.clickTrackingUrl }
    }
    
    /**
     * Uses the same walk as clickTrackingUrls, so the i-th click-through URL comes from the same
     * linear as the i-th click-tracking URL.
     */
    val clickThroughUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.videoClick.clickThroughUrl }
    }
    
    val customClickUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.videoClick.customClickUrl }
    }
    
    /**
     * Reads the value straight off each linear rather than through videoClick, but keeps the same
     * one-per-linear count and order.
     */
    val creativeViewUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.creativeViewUrl }
    }
    
    val startTrackingUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.startTrackingUrl }
    }
    
    val firstQuartileTrackingUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.firstQuartileTrackingUrl }
    }
    
    val midpointTrackingUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.midpointTrackingUrl }
    }
    
    val thirdQuartileTrackingUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.thirdQuartileTrackingUrl }
    }
    
    val completeUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.completeTrackingUrl }
    }
    
    val fullscreenUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.fullscreenUrl }
    }
    
    val exitFullscreenUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.exitFullscreenUrl }
    }
    
    /**
     * Unlike the URL lists, this uses flatMap at the last step, so every progress event of every
     * linear is included. The size is the sum of the linears' event counts, not the linear count,
     * and a linear with no events adds nothing, so indexes do not match the URL lists.
     */
    val progressEvents: List<VastProgressEvent> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .flatMap { it.progressEvents }
    }

    val muteUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.muteUrl }
    }

    val unmuteUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.unmuteUrl }
    }

    val pauseUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.pauseUrl }
    }

    val resumeUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.resumeUrl }
    }

    val rewindUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.rewindUrl }
    }

    val closeLinearUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.closeLinearUrl }
    }

    /**
     * Like every getter here, this is recomputed on each read, so reading it repeatedly in a loop
     * redoes the full traversal each time.
     */
    val acceptInvitationUrls: List<String> get() {
        return inlines.flatMap { inline -> inline.creatives }
            .flatMap { creative -> creative.linears }
            .map { it.acceptInvitationUrl }
    }
}
