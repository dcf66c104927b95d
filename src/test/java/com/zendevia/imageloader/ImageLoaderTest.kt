package com.zendevia.imageloader

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.module
import com.zendevia.imageloader.internal.ContextResourceLoader
import com.zendevia.imageloader.internal.DiskCache
import com.zendevia.imageloader.internal.ImageLoaderImpl
import com.zendevia.imageloader.internal.ImageLoaderSingleton
import com.zendevia.imageloader.internal.MemoryLruCache
import com.zendevia.imageloader.internal.TieredImageCache
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.RoundedCorner
import com.zendevia.imageloading.firework.FireworkImageLoaderFactory
import com.zendevia.logger.LoggerFactory
import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.CacheWindowManagerFactory
import com.zendevia.storage.KeyValueStorageFactory
import com.zendevia.uikit.FireworkImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageLoaderTest {

    private val server = StandInServer().start()
    private val context = RuntimeEnvironment.getApplication()
    private val imageLoader: ImageLoader

    init {
        // A window of 0 ms runs out at the second check.
        val storage = KeyValueStorageFactory.create(context, LoggerFactory.INSTANCE.create())
        loadModule(module { single<CacheWindowManager> { CacheWindowManagerFactory.create(storage, 0) } })
        // The singleton is reset first, so each test instance starts without a loader left over
        // from an earlier test.
        ImageLoaderSingleton.imageLoader = null
        imageLoader = FireworkImageLoaderFactory.createInstance(context)
    }

    @After
    fun stop() = server.close()

    private fun url(name: String) = "${server.baseUrl}/thumbnails/$name"

    private fun requests(name: String) = server.received("/thumbnails/$name").size

    /** What the process keeps after a restart: the disk cache, not the memory cache. */
    private fun restart() {
        // The new loader has an empty MemoryLruCache, so on the next load the request count shows
        // whether the image came from disk or from the network.
        ImageLoaderSingleton.imageLoader =
            ImageLoaderImpl(TieredImageCache(MemoryLruCache(500), DiskCache(context)), ContextResourceLoader(context))
    }

    /**
     * Polls every 10 ms for up to 5 s, running pending main-looper tasks on each pass so that
     * results posted to the main thread are delivered. It returns on timeout without failing, so
     * callers assert afterwards.
     */
    private fun awaitMainLooper(until: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!until() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Loads the thumbnail into a new view and blocks until the view reports it loaded. The test
     * fails if that does not happen within the polling window.
     */
    private fun loadedView(name: String, corner: RoundedCorner? = null): FireworkImageView =
        FireworkImageView(context).apply {
            setImageLoader(imageLoader)
            load(url(name), corner, 20)
            awaitMainLooper { isLoaded() }
            assertTrue(isLoaded())
        }

    /**
     * The `as` cast throws ClassCastException if the view holds anything other than a
     * BitmapDrawable.
     */
    private fun FireworkImageView.pixel(x: Int, y: Int) = (drawable as BitmapDrawable).bitmap.getPixel(x, y)

    @Test
    fun `a thumbnail is downloaded once, then shown from memory, then from disk once memory is gone`() {
        assertEquals(Color.parseColor("#2e86de"), loadedView("v1.png").pixel(45, 80))
        // A single request after the first load means it was fetched over the network exactly
        // once.
        assertEquals(1, requests("v1.png"))

        // From memory the image is shown at once, without the background worker.
        val fromMemory = FireworkImageView(context).apply { setImageLoader(imageLoader) }
        fromMemory.load(url("v1.png"))
        assertTrue(fromMemory.isLoaded())

        restart()
        assertEquals(Color.parseColor("#2e86de"), loadedView("v1.png").pixel(45, 80))
        // The count is still 1 after the restart, so the second load was served from disk.
        assertEquals(1, requests("v1.png"))
    }

    @Test
    fun `the disk cache is emptied once the cache window has run out`() {
        // The first check starts the window and leaves the disk cache alone.
        imageLoader.invalidateDiskCacheIfNeeded()
        loadedView("v2.png")
        restart()
        // The second check finds the window run out and empties the disk. With memory also fresh
        // after the restart, the next load has to fetch again.
        imageLoader.invalidateDiskCacheIfNeeded()
        loadedView("v2.png")
        // One fetch before the invalidation plus one after gives 2.
        assertEquals(2, requests("v2.png"))
    }

    @Test
    fun `corners are rounded, and a missing image reports an error`() {
        val rounded = loadedView("v3.png", RoundedCorner())
        // The corner pixel is clipped away by the rounding, while the center keeps the image's
        // color.
        assertEquals(Color.TRANSPARENT, rounded.pixel(0, 0))
        assertEquals(Color.parseColor("#27ae60"), rounded.pixel(45, 80))

        var failed = false
        val view = FireworkImageView(context)
        imageLoader.load(url("none.png"), view, onError = { failed = true })
        awaitMainLooper { failed }
        assertTrue(failed)
        assertFalse(view.drawable is BitmapDrawable)
    }
}
