/*
 * Immutable snapshot of a recognition session; errorID is a string resource id.
 */
package com.view.presentation.screens.search

data class VoiceToTextParserState(
    val spokenText: String = "",
    val isSpeaking: Boolean = false,
    val errorID: Int? = null
)
