/*
 * Opens the system share chooser for plain text: share builds an ACTION_SEND intent whose subject
 * is desc and body is content, wraps it in a chooser titled title, and starts it from the held
 * activity.
 */
package com.zendevia.player.common

import android.app.Activity
import android.content.Intent

class ShareContentHelper(private val activity: Activity) {
    companion object {
        private const val SHARE_TYPE_PLAIN_TEXT = "text/plain"
    }

    fun share(shareContentModel: ShareContentModel) {
        val shareIntent = Intent()
        shareIntent.run {
            action = Intent.ACTION_SEND
            type = SHARE_TYPE_PLAIN_TEXT
            addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            putExtra(Intent.EXTRA_SUBJECT, shareContentModel.desc)
            putExtra(Intent.EXTRA_TEXT, shareContentModel.content)
        }
        val sharedIntent = Intent.createChooser(shareIntent, shareContentModel.title)
        activity.startActivity(sharedIntent)
    }

    data class ShareContentModel(val title: String, val content: String, val desc: String)
}
