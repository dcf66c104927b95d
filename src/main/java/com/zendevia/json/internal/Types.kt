package com.zendevia.json.internal

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * Element type of a `List<E>` (the bound of `? extends E` too), or null for any other type.
 */
internal fun Type.listElementType(): Type? {
    // Only List itself counts; a field declared as ArrayList or Collection gives null.
    if (this !is ParameterizedType || rawType != List::class.java) return null
    val argument = actualTypeArguments.first()
    // A Kotlin List<out E> reaches reflection as ? extends E; its first upper bound is E.
    return if (argument is WildcardType) argument.upperBounds.first() else argument
}
