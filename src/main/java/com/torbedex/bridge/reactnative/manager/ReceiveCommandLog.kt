/*
 * Builds, only when called, a log line with the command id and whether the root view is attached
 * at the moment the message is built.
 */
package com.torbedex.bridge.reactnative.manager

import storyblock.StoryBlockFrameLayout

internal class ReceiveCommandLog(private val commandId: String?, private val root: StoryBlockFrameLayout): () -> String {
    override fun invoke(): String =
        "FWStoryBlockManager receiveCommand commandId: $commandId, root.isAttachedToWindow: ${root.isAttachedToWindow}"
}
