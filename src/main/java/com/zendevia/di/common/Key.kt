package com.zendevia.di.common

/**
 * Identifies a binding in the graph by type, qualifier and scope; equal by value, so a key built
 * for a lookup finds the factory registered under an equal one.
 */
data class Key(
    val clazz: Class<*>,
    val qualifier: Qualifier = Qualifier(),
    val scopeName: String = "",
)
