/*
 * Copies every key and factory of each module into the shared mainFactories registry in argument
 * order, so a later module replaces an earlier binding for the same key.
 */
package com.zendevia.di.functions

import com.zendevia.di.Module

private fun load(module: Module) {
    module.factories.forEach { factory ->
        com.zendevia.di.mainFactories[factory.key] = factory.value
    }
}

fun loadModules(vararg modules: Module) {
    modules.forEach { module ->
        load(module)
    }
}

fun loadModules(modules: List<Module>) {
    modules.forEach { module ->
        load(module)
    }
}

fun loadModule(module: Module) {
    load(module)
}
