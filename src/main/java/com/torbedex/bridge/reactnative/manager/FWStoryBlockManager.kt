/*
 * Bridges a React Native component to a native story-block fragment hosted inside a
 * StoryBlockFrameLayout. Each ReactProp setter replaces the view's props model with a copy that
 * changes one field, so props must land before the create command reads that model. The create
 * command finds the child container by the id sent from JavaScript and starts per-frame manual
 * layout on it. It then builds the fragment, routes its load and full-screen callbacks to React
 * events, and commits it into the container now or once attached. Dropping the view removes the
 * fragment and clears the layout.
 */
package com.torbedex.bridge.reactnative.manager

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.zendevia.storyblock.FeedLoadState
import storyblock.StoryBlockFragment
import storyblock.StoryBlockFrameLayout
import model.StoryBlockConfigParser
import model.VideoFeedConfigParser
import constant.StoryBlockEvent
import constant.VideoSource
import org.json.JSONException
import org.json.JSONObject
import event.StoryBlockEventEmitter
import util.FwLogger
import util.StoryBlockFragmentHelper
import util.StoryBlockFragmentManager
import java.util.HashMap

class FWStoryBlockManager : ViewGroupManager<StoryBlockFrameLayout>() {
    companion object {
        private const val REACT_CLASS = "FWStoryBlock"
        /**
         * Command ids are consecutive offsets from this base; JavaScript sends them by name
         * through getCommandsMap, and receiveCommand parses the string back to an Int.
         */
        private const val COMMAND_CREATE = 1000000
        private const val COMMAND_PLAY = COMMAND_CREATE + 1
        private const val COMMAND_PAUSE = COMMAND_CREATE + 2
        private const val COMMAND_TOGGLE_FULL_SCREEN = COMMAND_CREATE + 3
    }

    /**
     * Assigned in createViewInstance and read by createFragment and onDropViewInstance, so it
     * holds the context of the most recently created view; reading it before any view exists
     * throws.
     */
    private lateinit var reactContext: ThemedReactContext

    override fun getName(): String = REACT_CLASS

    /**
     * Maps the names JavaScript uses to the ids matched in receiveCommand; for example "play" maps
     * to 1000001.
     */
    override fun getCommandsMap() = mapOf(

        "create" to COMMAND_CREATE,
        "play" to COMMAND_PLAY,
        "pause" to COMMAND_PAUSE,
        "toggleFullScreen" to COMMAND_TOGGLE_FULL_SCREEN
    )

    /**
     * Registers both events as bubbling, each using its own event name as the registration name.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(
                StoryBlockEvent.StoryBlockLoadFinished.eventName(),
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", StoryBlockEvent.StoryBlockLoadFinished.eventName()))
            )
            .put(
                StoryBlockEvent.StoryBlockFullScreenStateChanged.eventName(),
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", StoryBlockEvent.StoryBlockFullScreenStateChanged.eventName()))
            )
            .build()
    }

    @ReactProp(name = "source")
    fun setSource(view: StoryBlockFrameLayout, source: String?) {
        // Each setter swaps in a copy with one field changed, so the model read at create time
        // holds whatever each prop last set.
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(source = VideoSource.fromString(source))
    }

    @ReactProp(name = "channel")
    fun setChannel(view: StoryBlockFrameLayout, channel: String?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(channel = channel)
    }

    @ReactProp(name = "playlist")
    fun setPlaylist(view: StoryBlockFrameLayout, playlist: String?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(playlist = playlist)
    }

    @ReactProp(name = "enablePictureInPicture")
    fun setEnablePictureInPicture(view: StoryBlockFrameLayout, enable: Boolean?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(enablePictureInPicture = enable)
    }

    @ReactProp(name = "hashtagFilterExpression")
    fun setHashtagFilterExpression(view: StoryBlockFrameLayout, filter: String?) {
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(hashtagFilterExpression = filter)
    }

    @ReactProp(name = "dynamicContentParameters")
    fun setDynamicContentParameters(view: StoryBlockFrameLayout, parameters: ReadableMap?) {
        view.videoFeedPropsModel =
            view.videoFeedPropsModel.copy(dynamicContentParameters = parameters?.toHashMap() as? HashMap<String, Any>)
    }

    @Throws(JSONException::class)
    @ReactProp(name = "videoFeedConfiguration")
    fun setVideoFeedConfig(view: StoryBlockFrameLayout, parameters: ReadableMap?) {
        // A missing prop becomes an empty JSON object rather than null, so the parser always gets
        // an object; the other two config setters do the same.
        val configMap = parameters?.toHashMap() ?: hashMapOf<String,Any>()
        val json = JSONObject(configMap)
        val videoFeedConfig = VideoFeedConfigParser.parse(json)
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(videoFeedConfig = videoFeedConfig)
    }

    @ReactProp(name = "videoPlayerConfiguration")
    fun setVideoPlayerConfig(view: StoryBlockFrameLayout, parameters: ReadableMap?) {
        val configMap = parameters?.toHashMap() ?: hashMapOf<String, Any>()
        val json = JSONObject(configMap)
        // This prop and storyBlockConfiguration both write storyBlockConfig, so whichever setter
        // runs last decides the value.
        val storyBlockConfig = StoryBlockConfigParser.parse(json)
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(storyBlockConfig = storyBlockConfig)
    }

    @ReactProp(name = "storyBlockConfiguration")
    fun setStoryBlockConfig(view: StoryBlockFrameLayout, parameters: ReadableMap?) {
        val configMap = parameters?.toHashMap() ?: hashMapOf<String, Any>()
        val json = JSONObject(configMap)
        val storyBlockConfig = StoryBlockConfigParser.parse(json)
        view.videoFeedPropsModel = view.videoFeedPropsModel.copy(storyBlockConfig = storyBlockConfig)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): StoryBlockFrameLayout {
        this.reactContext = reactContext
        return StoryBlockFrameLayout(reactContext)
    }

    override fun onAfterUpdateTransaction(view: StoryBlockFrameLayout) {
        super.onAfterUpdateTransaction(view)
        FwLogger.log(UpdateTransactionLog)
    }

    override fun onDropViewInstance(storyBlockFrameLayout: StoryBlockFrameLayout) {
        // The activity may be null here, and the fragment is null if create never ran; both are
        // passed to removeFragment as they are.
        val currentActivity = reactContext.currentActivity as FragmentActivity?
        StoryBlockFragmentManager.removeFragment(currentActivity, storyBlockFrameLayout.storyBlockFragment)
        storyBlockFrameLayout.clear()
        super.onDropViewInstance(storyBlockFrameLayout)
    }

    override fun receiveCommand(root: StoryBlockFrameLayout, commandId: String?, args: ReadableArray?) {
        // The base class sees the command first; then the id is parsed with toInt, which throws
        // for non-numeric text, while a null id or an unmatched number does nothing.
        super.receiveCommand(root, commandId, args)
        FwLogger.log(ReceiveCommandLog(commandId, root))
        when (commandId?.toInt()) {
            // Create needs the container's view id as the first argument, and absent args throw
            // from requireNotNull; play, pause and full screen do nothing before a fragment
            // exists.
            COMMAND_CREATE -> createFragment(root, requireNotNull(args).getInt(0))
            COMMAND_PLAY -> root.storyBlockFragment?.play()
            COMMAND_PAUSE -> root.storyBlockFragment?.pause()
            COMMAND_TOGGLE_FULL_SCREEN -> root.storyBlockFragment?.toggleFullScreen()
        }
    }

    private fun createFragment(view: StoryBlockFrameLayout, reactNativeViewId: Int?) {
        FwLogger.log(CreateFragmentLog(reactNativeViewId))

        // A null id stops here, after logging, with no fragment made.
        if (reactNativeViewId == null) return

        (reactContext.currentActivity as FragmentActivity?)?.let { activity ->
            val childView = view.findViewById<View>(reactNativeViewId) as ViewGroup
            // The per-frame layout loop starts on the container before the fragment is added to
            // it.
            setupLayout(childView)

            // The fragment is built from the model as it stands now; later prop changes replace
            // the view's model but are not passed to this fragment here.
            val storyBlockFragment = StoryBlockFragment.create(view.videoFeedPropsModel)
            // Stored on the view so the play, pause and toggle commands and onDropViewInstance can
            // reach it.
            view.storyBlockFragment = storyBlockFragment

            addStoryBlockListener(storyBlockFragment, reactNativeViewId)

            // A container already in the window gets the fragment at once; otherwise the commit
            // waits for the attach callback, because replace looks up the container by id.
            if (childView.isAttachedToWindow) {
                if (!storyBlockFragment.isAdded) {
                    // replace swaps out any fragment already in that container, and the tag is the
                    // id as text, so id 42 gives tag "42".
                    activity.supportFragmentManager
                        .beginTransaction()
                        .replace(reactNativeViewId, storyBlockFragment, reactNativeViewId.toString())
                        .commit()
                }
            } else {
                // The listener stays registered, so on every later attach it commits the fragment
                // again if it is not added at that moment.
                val listener = FragmentAttachListener(storyBlockFragment, activity, reactNativeViewId)
                childView.addOnAttachStateChangeListener(listener)
            }

        }
    }

    /**
     * The loop ends for good at the first frame on which the view is detached; a later re-attach
     * does not restart it.
     */
    private fun setupLayout(view: View) {
        // Lays the view out again on every frame while it stays attached.
        Choreographer.getInstance().postFrameCallback(LayoutFrameCallback(view, this))
    }

    /**
     * Re-measures at the current measured size with EXACTLY specs and re-lays out at the current
     * bounds, forcing a pass over the subtree without changing its size; public because
     * LayoutFrameCallback calls it every frame.
     */
    fun manuallyLayoutChildren(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(view.measuredHeight, View.MeasureSpec.EXACTLY)
        )
        view.layout(view.left, view.top, view.right, view.bottom)
    }

    private fun addStoryBlockListener(storyBlockFragment: StoryBlockFragment, reactNativeViewId: Int) {
        // Only the loaded and failed states produce events; every other state is ignored.
        storyBlockFragment.onFeedLoadState { storyBlockState ->
            when(storyBlockState) {
                FeedLoadState.FeedLoaded -> {
                    StoryBlockEventEmitter.sendLoadFinished(reactContext, reactNativeViewId)
                }
                FeedLoadState.FeedLoadFailed -> {
                    // Failures are reported with a fixed code and message, both "FeedLoadFailed".
                    StoryBlockEventEmitter.sendLoadError(reactContext, reactNativeViewId, "FeedLoadFailed", "FeedLoadFailed")
                }
                else -> {}
            }
        }

        storyBlockFragment.onFullScreenChanged { isFullScreen ->
            if (isFullScreen) {
                // Only entering full screen goes through the helper first; both directions still
                // emit the state-change event.
                StoryBlockFragmentHelper.handleFullScreen(storyBlockFragment)
            }

            StoryBlockEventEmitter.sendFullScreenStateChanged(reactContext, reactNativeViewId, isFullScreen)
        }
    }
}
