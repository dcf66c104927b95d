package com.zendevia.di.android

import com.zendevia.di.common.Key

fun Key.getViewModelKey(): String {
    // Joins class, qualifier and scope with dashes; with both strings empty a class yields "class
    // Foo--".
    return "$cls-$qualifier-$scopeId"
}
