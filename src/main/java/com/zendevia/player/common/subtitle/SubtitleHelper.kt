/*
 * Keeps the chosen subtitle language and caption setting in a StateFlow that observers can
 * collect, and saves each chosen language to key-value storage. The language is filled lazily: the
 * first read that finds none while the system caption setting is on loads the last saved language,
 * or "en" if none was saved.
 */
package com.zendevia.player.common.subtitle

import android.content.Context
import com.zendevia.common.isCaptionEnabled
import com.zendevia.storage.KeyValueStorage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SubtitleHelper(
    private val context: Context,
    private val keyValueStorage: KeyValueStorage
) {
    data class SubtitleState(
        val currentSubtitleLanguage: String? = null,
        val isCaptioningEnabled: Boolean = false
    )

    companion object {
        private const val LATEST_SELECTED_SUBTITLE_LANGUAGE = "LATEST_SELECTED_SUBTITLE_LANGUAGE"
        private const val DEFAULT_SUBTITLE_LANGUAGE = "en"
    }

    private val _subtitleStateFlow = MutableStateFlow(SubtitleState())

    /**
     * Checking the system setting also refreshes the flow's caption flag as a side effect.
     */
    private fun isCaptionEnabled(): Boolean {
        val captionEnabled = isCaptionEnabled(context)
        _subtitleStateFlow.value = _subtitleStateFlow.value.copy(
            isCaptioningEnabled = captionEnabled
        )
        return captionEnabled
    }

    fun getSubtitleStateFlow(): StateFlow<SubtitleState> {
        return _subtitleStateFlow
    }

    /**
     * Saving here is what lets a later lazy read restore this choice.
     */
    fun setCurrentSubtitleLanguage(language: String) {
        _subtitleStateFlow.value =
            _subtitleStateFlow.value.copy(
                currentSubtitleLanguage = language
            )
        saveLatestSelectedSubtitleLanguage(language)
    }

    fun getCurrentSubtitleLanguage(): String? {
        // The && short-circuits, so captions are re-checked only while no language is set; with
        // captions off this returns null, and a set language is returned even if captions were
        // later turned off.
        if (_subtitleStateFlow.value.currentSubtitleLanguage == null && isCaptionEnabled()) {
            val latestSelectedSubtitleLanguage = getLatestSelectedSubtitleLanguage()
            _subtitleStateFlow.value = _subtitleStateFlow.value.copy(
                currentSubtitleLanguage = latestSelectedSubtitleLanguage,
            )
        }
        return _subtitleStateFlow.value.currentSubtitleLanguage
    }

    private fun saveLatestSelectedSubtitleLanguage(language: String) {
        keyValueStorage.setValue(LATEST_SELECTED_SUBTITLE_LANGUAGE, language)
    }

    private fun getLatestSelectedSubtitleLanguage(): String {
        return keyValueStorage.getString(
            LATEST_SELECTED_SUBTITLE_LANGUAGE,
            DEFAULT_SUBTITLE_LANGUAGE
        )
    }
}
