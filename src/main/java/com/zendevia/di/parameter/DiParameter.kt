package com.zendevia.di.parameter

import com.zendevia.di.common.Qualifier

/**
 * A value passed to a factory at lookup time, told apart from others of its type by [qualifier].
 */
class DiParameter(
    val value: Any?,
    val qualifier: Qualifier = Qualifier(),
)
