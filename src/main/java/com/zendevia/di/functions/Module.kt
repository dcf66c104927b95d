/*
 * Runs the DSL lambda on a new Module; plus pairs two modules into a list.
 */
package com.zendevia.di.functions

import com.zendevia.di.Module

fun module(moduleLambda: Module.() -> Unit): Module {
    return Module().apply { moduleLambda.invoke(this) }
}

operator fun Module.plus(another: Module): List<Module> = listOf(this, another)
