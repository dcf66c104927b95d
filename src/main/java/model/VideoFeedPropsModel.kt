/*
 * Holds the FWStoryBlock props as one serializable value and turns them into the SDK's
 * ViewOptions. toViewOptions first picks a FeedResource from source, then copies the feed and
 * story block configs into the layout, title and player option builders. Where JS set nothing, the
 * builders get null.
 */
package model

import android.graphics.Color
import com.zendevia.common.PlayerMode
import com.zendevia.common.feed.FeedResource
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.TitleOption
import com.zendevia.viewoptions.ViewOptions
import constant.VideoSource
import java.io.Serializable

/**
 * The FWStoryBlock view's props as JS last set them.
 */
data class VideoFeedPropsModel(
    val source: VideoSource? = null,
    val channel: String? = null,
    val playlist: String? = null,
    val enablePictureInPicture: Boolean? = null,
    val hashtagFilterExpression: String? = null,
    val dynamicContentParameters: HashMap<String, Any>? = null,
    val videoFeedConfig: VideoFeedConfig? = null,
    val storyBlockConfig: StoryBlockConfig? = null,
) : Serializable {

    /**
     * The story block's view options: the feed the source names (discovery without a source) and the configs.
     */
    fun toViewOptions(): ViewOptions {
        // A missing channel is passed on as an empty string to whichever resource below takes a
        // channel id.
        val channelId = channel.orEmpty()
        val feedResource = when (source) {
            VideoSource.Channel -> FeedResource.Channel(channelId)
            VideoSource.Playlist -> FeedResource.Playlist(channelId, playlist.orEmpty())
            VideoSource.Hashtag -> FeedResource.ChannelHashtag(channelId, hashtagFilterExpression.orEmpty())
            // Each dynamic content value becomes a list of strings. A list is mapped element by
            // element with toString, and any other value becomes a one-element list. For example,
            // {tags: ["a", 2], lang: "en"} gives {tags: ["a", "2"], lang: ["en"]}.
            VideoSource.DynamicContent -> FeedResource.DynamicContent(
                channelId,
                dynamicContentParameters.orEmpty().mapValues { (_, value) -> (value as? List<*>)?.map(Any?::toString) ?: listOf(value.toString()) },
            )
            // An explicit Discover and an unset source both give the discovery feed, which takes
            // no channel.
            VideoSource.Discover, null -> FeedResource.Discovery
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // malformed backgroundColor makes this method throw. playerStyle is matched exactly, so
        // "Fit" or any other value leaves the player mode null.
        return ViewOptions.Builder()
            .baseOption(BaseOption.Builder().feedResource(feedResource).build())
            .layoutOption(
                LayoutOption.Builder()
                    .backgroundColor(videoFeedConfig?.backgroundColor?.let(Color::parseColor))
                    .showPlayIcon(videoFeedConfig?.showPlayIcon)
                    .build()
            )
            .titleOption(TitleOption.Builder().showFeedTitle(videoFeedConfig?.showTitle).build())
            .playerOption(
                PlayerOption.Builder()
                    .playerMode(
                        when (storyBlockConfig?.playerStyle) {
                            "fit" -> PlayerMode.FIT_MODE
                            "fullBleed" -> PlayerMode.FULL_BLEED_MODE
                            else -> null
                        }
                    )
                    .showShareButton(storyBlockConfig?.showShareButton)
                    .showMuteButton(storyBlockConfig?.showMuteButton)
                    .autoplay(storyBlockConfig?.autoplay)
                    .enablePipMode(enablePictureInPicture)
                    .build()
            )
            .build()
    }
}
