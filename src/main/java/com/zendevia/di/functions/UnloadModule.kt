/*
 * Removes bindings from the shared mainFactories registry, either every entry whose Key has a
 * given scope name or each key a module declares, no matter which module loaded it.
 */
package com.zendevia.di.functions

import com.zendevia.di.Module

fun stopScope(scopeId: String) {
    val iterator = com.zendevia.di.mainFactories.iterator()

    while (iterator.hasNext()) {
        val (key, _) = iterator.next()

        if (key.scopeName == scopeId) {
            // Removing through the iterator avoids changing the map outside its own iteration.
            iterator.remove()
        }
    }
}

private fun unload(module: Module) {
    module.factories.forEach { factory ->
        com.zendevia.di.mainFactories.remove(factory.key)
    }
}

fun unloadModules(modules: List<Module>) {
    modules.forEach { module ->
        unload(module)
    }
}

fun unloadModules(vararg modules: Module) {
    modules.forEach { module ->
        unload(module)
    }
}

fun unloadModule(module: Module) {
    unload(module)
}
