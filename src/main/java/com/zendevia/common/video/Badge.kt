package com.zendevia.common.video

/**
 * Badge of a video, read by name from its "badge"; a name not listed here reads as no badge.
 */
enum class Badge
