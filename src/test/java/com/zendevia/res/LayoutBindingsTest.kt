/*
 * Inflates every generated view binding found among the compiled classes by reflection and
 * collects each failure as a line of text, so one run reports every broken layout at once. A
 * second test checks that the options mapper reads the feed view's enum attributes back as the
 * matching enum values.
 */
package com.zendevia.res

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.videofeed.R
import com.zendevia.videofeed.options.LayoutOptionAttributesMapper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The hand-written view bindings name their layout, root type and child ids and types; the
 * layouts under src/main/res must match them, or bind() throws.
 */
@RunWith(RobolectricTestRunner::class)
class LayoutBindingsTest {

    @Test
    fun `every built binding inflates and binds its layout`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val inflater = LayoutInflater.from(activity)
        // Finds binding classes by scanning compiled class files under target/classes. A path such
        // as com/zendevia/x/databinding/FooBinding.class becomes the class name
        // com.zendevia.x.databinding.FooBinding, and classes outside com.zendevia are dropped.
        val classes = File("target/classes").walk()
            .filter { it.path.contains("/databinding/") && it.name.endsWith("Binding.class") }
            .map { it.relativeTo(File("target/classes")).path.removeSuffix(".class").replace('/', '.') }
            .filter { it.startsWith("com.zendevia.") }
            // The live and replay pages' HighlightProductsView takes its image loader from the DI graph,
            // which this test does not build.
            .filterNot { it.endsWith("FwLivestreamPlayerFragmentReplayBinding") || it.endsWith("FwLivestreamPlayerFragmentLiveBinding") }
            .toList()

        val failures = classes.mapNotNull { name ->
            val parent = FrameLayout(activity)
            // A success maps to null and mapNotNull drops it. Reflection wraps an exception thrown
            // inside inflate or bind, so the message reports the cause when there is one.
            runCatching {
                val binding = Class.forName(name)
                // Ordinary bindings have inflate(inflater, parent, attachToParent), which is
                // called with attachToParent false. When that three-argument form is missing, the
                // two-argument form is used instead.
                val inflate = binding.methods.firstOrNull { it.name == "inflate" && it.parameterCount == 3 }
                if (inflate != null) {
                    inflate.invoke(null, inflater, parent, false)
                } else {
                    // Bindings of <merge> layouts only inflate into a parent.
                    binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, inflater, parent)
                }
            }.exceptionOrNull()?.let { "$name: ${it.cause ?: it}" }
        }

        // Guards against a scan that finds nothing. With no classes, failures would be empty and
        // the next assertion would pass without testing anything.
        assertTrue(classes.size > 40)
        // Comparing with an empty list puts every failing binding into the assertion message.
        assertEquals(emptyList<String>(), failures)
    }

    @Test
    fun `feed view enum attributes map to the options the mapper switches on`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.fw_feedLayout, "grid")
            .addAttribute(R.attr.fw_feedTitlePosition, "stacked")
            .addAttribute(R.attr.fw_columns, "3")
            .build()
        // Resolves the hand-built attributes against the FwVideoFeedView styleable, so the mapper
        // reads them the way it reads attributes from a layout.
        val typedArray = activity.obtainStyledAttributes(attrs, R.styleable.FwVideoFeedView)

        val option = LayoutOptionAttributesMapper.from(typedArray)

        assertEquals(FeedLayout.GRID, option.feedLayout)
        assertEquals(FeedTitlePosition.STACKED, option.feedTitlePosition)
        assertEquals(3, option.columnCount)
    }
}
