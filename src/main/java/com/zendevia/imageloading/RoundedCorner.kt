package com.zendevia.imageloading

import com.zendevia.imageloader.FwRoundedCorner

/**
 * Which corners of an image [ImageLoader.load] rounds: the image loader's own [FwRoundedCorner].
 */
typealias RoundedCorner = FwRoundedCorner
