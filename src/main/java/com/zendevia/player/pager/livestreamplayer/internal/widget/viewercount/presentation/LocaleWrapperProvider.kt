/*
 * Defers getting a LocaleWrapper until the provider is invoked, so the lookup in the container
 * runs on each call rather than at construction.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

import com.zendevia.common.locale.LocaleWrapper
import com.zendevia.di.functions.inject
import com.zendevia.di.parameter.ParametersHolder

/**
 * Gives the [LocaleWrapper] registered under [qualifier], built with [params].
 */
internal class LocaleWrapperProvider(
    private val qualifier: String,
    private val params: ParametersHolder,
) : () -> LocaleWrapper {
    override fun invoke(): LocaleWrapper = inject(qualifier, paramsHolder = params)
}
