/*
 * Provides a Kotlin DSL over ViewOptions.Builder. `viewOptions` runs a lambda with a fresh builder
 * as receiver and returns its build. Each extension below creates a new builder for one option
 * group, applies the nested lambda, builds it and passes the result to the matching setter.
 * Repeating a block therefore replaces the earlier group instead of merging settings into it.
 */
package com.zendevia.viewoptions

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption

fun viewOptions(lambda: ViewOptions.Builder.() -> Unit): ViewOptions =
    ViewOptions.Builder().apply(lambda).build()

/**
 * Example: `layoutOptions { }` with an empty lambda sets a layout option built from a
 * LayoutOption.Builder with nothing changed. Any earlier layout settings on this builder are
 * discarded.
 */
fun ViewOptions.Builder.layoutOptions(lambda: LayoutOption.Builder.() -> Unit) {
    this.layoutOption(LayoutOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.titleOptions(lambda: TitleOption.Builder.() -> Unit) {
    this.titleOption(TitleOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.playerOptions(lambda: PlayerOption.Builder.() -> Unit) {
    this.playerOption(PlayerOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.ctaOptions(lambda: CtaOption.Builder.() -> Unit) {
    this.ctaOption(CtaOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.adOptions(lambda: AdOption.Builder.() -> Unit) {
        this.adOption(AdOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.adBadgeOptions(lambda: AdBadgeOption.Builder.() -> Unit) {
        this.adBadgeOption(AdBadgeOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.baseOptions(lambda: BaseOption.Builder.() -> Unit) {
    this.baseOption(BaseOption.Builder().apply(lambda).build())
}
