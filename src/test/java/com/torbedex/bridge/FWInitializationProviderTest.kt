/*
 * Checks that FWInitializationProvider, when created as Android would create it from the manifest,
 * tracks the resumed activity and refuses content queries.
 */
package com.torbedex.bridge

import android.app.Activity
import android.net.Uri
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FWInitializationProviderTest {

    @Test
    fun `the provider from the manifest keeps the resumed activity and refuses data calls`() {
        // Android creates the provider declared in the manifest at process start; Robolectric does so on request.
        Robolectric.setupContentProvider(FWInitializationProvider::class.java)
        val provider = FWInitializationProvider.sInstance
        val activity = Robolectric.buildActivity(Activity::class.java).setup()

        // The activity is held while it is resumed, and pausing it clears the reference.
        assertSame(activity.get(), provider.resumedActivity)
        activity.pause()
        assertNull(provider.resumedActivity)
        // A query on any URI throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { provider.query(Uri.parse("content://any"), null, null, null, null) }
    }
}
