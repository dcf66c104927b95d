/*
 * Builds the app's ImageLoader by taking a CacheWindowManager from the shared mainFactories
 * registry, handing it with the context to FwImageLoaderFactory, and wrapping the result in
 * FireworkImageLoader. A CacheWindowManager factory must be registered before this runs, because a
 * missing one is cast from null and throws.
 */
package com.zendevia.imageloading.firework

import android.content.Context
import com.zendevia.di.common.Key
import com.zendevia.di.mainFactories
import com.zendevia.di.parameter.ParametersHolder
import com.zendevia.imageloader.FwImageLoaderFactory
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.firework.internal.FireworkImageLoader
import com.zendevia.storage.CacheWindowManager

object FireworkImageLoaderFactory {
    fun createInstance(context: Context): ImageLoader {
        val cacheWindowManager = mainFactories[Key(CacheWindowManager::class.java, "", "")]
            ?.build(ParametersHolder()) as CacheWindowManager
        return FireworkImageLoader(
            FwImageLoaderFactory.create(context, cacheWindowManager)
        )
    }
}
