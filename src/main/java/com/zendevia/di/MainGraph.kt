package com.zendevia.di

import com.zendevia.di.common.Key
import com.zendevia.di.common.TypeFactory

/**
 * Checked before any module's own factories, so an entry here overrides a module binding with the
 * same key.
 */
val mainFactories: HashMap<Key, TypeFactory<*>> = hashMapOf()

/**
 * [mainFactories] in the call form of its getter.
 */
@JvmName("mainFactoriesMap")
fun getMainFactories(): HashMap<Key, TypeFactory<*>> = mainFactories
