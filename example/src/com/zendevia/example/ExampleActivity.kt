package com.zendevia.example

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.zendevia.common.feed.FeedResource
import com.zendevia.sdk.TorbeDex
import com.zendevia.sdk.TorbeDexConfig
import com.zendevia.storyblock.FwStoryBlockView
import com.zendevia.videofeed.FwVideoFeedView
import com.zendevia.viewoptions.baseOptions
import com.zendevia.viewoptions.viewOptions

/**
 * The example host app: initialises the SDK (against the backend its manifest names) and reports
 * what happens in its log.
 */
class ExampleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = TorbeDexConfig.Builder(this)
            .clientId(CLIENT_ID)
            .build()
        TorbeDex.init(
            config,
            onSuccess = {
                Log.i(TAG, "init: success")
                showFeed()
            },
            onError = { Log.i(TAG, "init: error $it") },
        )
    }

    private fun showFeed() {
        val feed = FwVideoFeedView(this)
        val storyBlockContainer = FrameLayout(this)
        // The feed above, the story block below it.
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(feed, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(storyBlockContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        feed.setOnFeedViewStateListener { Log.i(TAG, "feed: $it") }
        feed.init(viewOptions { baseOptions { feedResource(FeedResource.Channel(CHANNEL_ID)) } })
        // The error observable lives in the scope that init loads.
        feed.setOnErrorListener { Log.i(TAG, "feed error: $it") }
        showStoryBlock(storyBlockContainer)
    }

    private fun showStoryBlock(container: FrameLayout) {
        val storyBlock = FwStoryBlockView(this)
        container.addView(storyBlock)
        storyBlock.setFeedLoadListener { Log.i(TAG, "story block: $it") }
        val options = viewOptions { baseOptions { feedResource(FeedResource.Channel(CHANNEL_ID)) } }
        storyBlock.init(supportFragmentManager, lifecycle, options, container)
    }

    companion object {
        const val TAG = "ExampleHost"
        const val CLIENT_ID = "example-client"
        const val CHANNEL_ID = "demo"
    }
}
