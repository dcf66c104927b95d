/*
 * Tests the DI container without Android. Each test loads a module into the main graph, which
 * @After clears, then checks single versus factory builds, parameters matched by type and
 * qualifier, scoping and stopScope, how a missing key fails, and the order a module uses to look
 * up keys.
 */
package com.zendevia.di

import com.zendevia.di.functions.inject
import com.zendevia.di.functions.injectOrNull
import com.zendevia.di.functions.lazyInject
import com.zendevia.di.functions.loadModule
import com.zendevia.di.functions.module
import com.zendevia.di.functions.parametersOf
import com.zendevia.di.functions.stopScope
import com.zendevia.di.parameter.DiParameter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ContainerTest {

    private class Label(val text: String, val count: Int)

    @After
    fun clearGraph() = mainFactories.clear()

    @Test
    fun `a single is built once and shared, a factory is built per call with its parameters`() {
        var singleBuilds = 0
        loadModule(module {
            // The counter counts builder calls, so 1 after two injections shows the single was
            // reused.
            single { singleBuilds++; StringBuilder("shared") }
            // Parameters are matched by type and qualifier, not by position: the two calls below
            // pass them in opposite orders and both build correctly.
            factory { Label(get<String>(), get<Int>("count")) }
        })

        assertSame(inject<StringBuilder>(), inject<StringBuilder>())
        assertEquals(1, singleBuilds)

        val first = inject<Label>(paramsHolder = parametersOf(DiParameter(1, "count"), DiParameter("a")))
        val second = inject<Label>(paramsHolder = parametersOf(DiParameter("b"), DiParameter(2, "count")))
        assertEquals("a" to 1, first.text to first.count)
        assertEquals("b" to 2, second.text to second.count)
    }

    @Test
    fun `stopScope removes the entries of its scope only`() {
        loadModule(module {
            // All three entries are StringBuilders, so only the scope id tells them apart.
            scopedSingle("embed-1") { StringBuilder("scoped") }
            scopedFactory("embed-2") { StringBuilder("other scope") }
            single { StringBuilder("global") }
        })
        assertEquals("scoped", inject<StringBuilder>(scopeId = "embed-1").toString())

        stopScope("embed-1")

        // Once its scope is stopped, embed-1 gives null rather than the unscoped StringBuilder.
        assertNull(injectOrNull<StringBuilder>(scopeId = "embed-1"))
        assertEquals("other scope", inject<StringBuilder>(scopeId = "embed-2").toString())
        assertEquals("global", inject<StringBuilder>().toString())
    }

    @Test
    fun `a missing key gives null, a failed cast on first read, or an error naming the key`() {
        assertNull(injectOrNull<StringBuilder>())
        // inject fails with NullPointerException, not with a named error, and lazyInject defers
        // that failure to the first read of value.
        assertThrows(NullPointerException::class.java) { inject<StringBuilder>() }
        val lazy = lazyInject<StringBuilder>()
        assertThrows(NullPointerException::class.java) { lazy.value }

        // Only a module's own get names the missing key, showing its class and qualifier in the
        // message.
        val error = assertThrows(IllegalStateException::class.java) { module { }.get<StringBuilder>(qualifier = "q") }
        assertTrue(error.message!!.startsWith("Type not supported Key(clazz=class java.lang.StringBuilder, qualifier=q"))
    }

    @Test
    fun `a module looks in the main graph first, then in its own factories`() {
        val own = module { single { StringBuilder("own") } }
        assertEquals("own", own.get<StringBuilder>().toString())

        loadModule(module { single { StringBuilder("main") } })

        // Once the main graph has the key, the module's own entry is no longer returned.
        assertEquals("main", own.get<StringBuilder>().toString())
    }
}
