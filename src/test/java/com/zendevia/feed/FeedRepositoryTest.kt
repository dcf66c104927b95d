package com.zendevia.feed

import com.zendevia.common.feed.BetweenVideoAd
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.Livestream
import com.zendevia.di.functions.inject
import com.zendevia.di.functions.loadModules
import com.zendevia.player.pager.scopedFeedViewDataModule
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ViewOptions
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FeedRepositoryTest {

    private val server = StandInServer().start()

    /**
     * Runs as the instance is constructed, before any repository is built.
     */
    init {
        loadStandInBackend(server)
    }

    @After
    fun stop() = server.close()

    /** The repository the feed service module registers for an embed showing [feedResource]. */
    private fun repository(feedResource: FeedResource): FeedRepository {
        val embedInstanceId = UUID.randomUUID().toString()
        val viewOptions = ViewOptions.Builder().baseOption(BaseOption.Builder().feedResource(feedResource).build()).build()
        loadModules(scopedFeedViewDataModule(embedInstanceId, viewOptions), scopedFeedServiceModule(embedInstanceId))
        return inject(scopeId = embedInstanceId)
    }

    private fun FeedRepository.ids() = feedElements.value.map { it.elementId }

    @Test
    fun `a channel feed pages in until its end and keeps the current element`() = runBlocking {
        val channel = FeedResource.Channel("demo")
        val repository = repository(channel)

        assertEquals(FeedResult.Success, repository.getFeedElements())
        assertEquals(listOf("v1", "v2", "v3"), repository.ids())
        // Two more pages, which are requested with the page tokens "3" and "6".
        assertEquals(FeedResult.Success, repository.getMoreFeedElements())
        assertEquals(FeedResult.Success, repository.getMoreFeedElements())
        // Eight elements over three pages: v1 to v3, then l1, v4 and ad1, then v5 and v6.
        assertEquals(listOf("v1", "v2", "v3", "l1", "v4", "ad1", "v5", "v6"), repository.ids())
        assertTrue(repository.getFeedElementAtIndex(3) is Livestream)
        assertTrue(repository.getFeedElementAtIndex(5) is BetweenVideoAd)
        assertTrue(repository.feedElements.value.all { it.elementFeedResource == channel })
        // The last page had no next page: the end is known without asking again.
        assertEquals(FeedResult.EndOfFeed, repository.getMoreFeedElements())
        // The first request carries no page_token, and no fourth request is made for the EndOfFeed
        // above.
        assertEquals(listOf(null, "3", "6"), server.received("/api/channels/demo/feed").map { it.query["page_token"] })

        // Set from the element; index 4 (v4) has neighbours on both sides among the eight
        // elements.
        repository.setCurrentFeedElementIndex(repository.getFeedElementAtIndex(4))
        assertEquals(4, repository.currentFeedElementIndex.value)
        assertEquals("v4", repository.getCurrentFeedElement()?.elementId)
        assertTrue(repository.currentFeedElementHasNext() && repository.currentFeedElementHasPrevious())

        // A new first load replaces the elements.
        assertEquals(FeedResult.Success, repository.getFeedElements())
        assertEquals(listOf("v1", "v2", "v3"), repository.ids())
    }

    @Test
    fun `each kind of feed resource gets its own feed`() = runBlocking {
        val expected = mapOf(
            FeedResource.ChannelHashtag("demo", "outdoors") to listOf("v1", "v5"),
            FeedResource.Playlist("demo", "staff-picks") to listOf("v2", "l1", "v5"),
            FeedResource.ShareUrl("https://share.torbedex.example/demo?fw_video=v4") to listOf("v4", "v1", "v2"),
            FeedResource.Sku("demo", listOf("pr-shoes")) to listOf("l1", "ad1"),
            FeedResource.DynamicContent("demo", mapOf("topic" to listOf("howto"))) to listOf("v6"),
            FeedResource.Discovery to listOf("v1", "v2", "v3"),
        )
        expected.forEach { (feedResource, ids) ->
            val repository = repository(feedResource)
            // The resource's toString is the assertion message, so a failure names the resource.
            assertEquals(feedResource.toString(), FeedResult.Success, repository.getFeedElements())
            assertEquals(feedResource.toString(), ids, repository.ids())
        }
    }

    @Test
    fun `an unknown channel gives an error and no elements`() = runBlocking {
        val repository = repository(FeedResource.Channel("nobody"))

        val result = repository.getFeedElements() as FeedResult.Error
        // The error's message carries the HTTP status, and after a failed first load, asking for
        // more gives EndOfFeed.
        assertTrue(result.e.message!!.contains("404"))
        assertEquals(emptyList<String>(), repository.ids())
        assertEquals(FeedResult.EndOfFeed, repository.getMoreFeedElements())
    }
}
