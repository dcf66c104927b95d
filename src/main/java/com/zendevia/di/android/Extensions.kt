package com.zendevia.di.android

import com.zendevia.di.common.Key

/**
 * The ViewModelProvider key of a binding, so each type, qualifier and scope gets its own instance
 * in one store.
 */
fun Key.getViewModelKey(): String {
    // Joins class, qualifier and scope with dashes; with both strings empty a class yields "class
    // Foo--".
    return "$clazz-$qualifier-$scopeName"
}

/**
 * [getViewModelKey] called with the key as argument.
 */
@JvmName("viewModelKeyOf")
fun getViewModelKey(key: Key): String = key.getViewModelKey()

/**
 * [getViewModelKey] read as a property.
 */
val Key.viewModelKey: String
    @JvmName("viewModelKey")
    get() = getViewModelKey()
