package com.zendevia.imageloader

/**
 *
 * This class is used to specify the parameters passed to the image loader when a view is being populated with the image
 *
 */
data class FwImageLoaderOption(
    val placeHolderInt: Int? = null,
    val errorPlaceholderId: Int? = null,
    val centerCrop: Boolean = true,
    val fwRoundedCorner: FwRoundedCorner? = null
)
