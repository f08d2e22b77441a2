/*
 * Wraps the platform speech recognizer so a search screen can capture one spoken phrase and
 * observe it through a StateFlow. startListening resets the state, builds a free-form recognition
 * intent and registers this object as the listener. The recognizer's callbacks then clear the
 * error once ready, drop isSpeaking on end, error or results, and store the first result as
 * spokenText.
 */
package com.view.presentation.screens.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.pelmebex.api.R
import com.pelmebex.api.utils.UtilMethods
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class VoiceToTextParser(
    private val mContext: Context
) : RecognitionListener {
    private val _state = MutableStateFlow(VoiceToTextParserState())
    val state: StateFlow<VoiceToTextParserState> = _state.asStateFlow()

    /**
     * Created once per instance from mContext; Android expects SpeechRecognizer to be created on
     * the main thread.
     */
    val recognizer: SpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext)

    fun startListening(languageCode: String = "ar") {
        UtilMethods.logMethod("speak12312_", "startListening")
        // Starting a session discards the previous spokenText and errorID.
        _state.update { VoiceToTextParserState() }

        if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
            _state.update { it.copy(errorID = R.string.error_speak_to_text) }
        }

        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode)
        }

        recognizer.apply {
            setRecognitionListener(this@VoiceToTextParser)
            startListening(intent)
        }
        // Set after the request is issued; callbacks arriving later switch it back to false.
        _state.update { it.copy(isSpeaking = true) }
    }

    fun stopListening() {
        UtilMethods.logMethod("speak12312_", "stopListening")
        // The flag drops right away instead of waiting for onEndOfSpeech.
        _state.update { it.copy(isSpeaking = false) }

        recognizer.stopListening()
    }

    override fun onReadyForSpeech(params: Bundle?) {
        UtilMethods.logMethod("speak12312_", "onReadyForSpeech")
        // Clears any errorID set in startListening once the recognizer actually reports ready.
        _state.update { it.copy(errorID = null) }
    }

    override fun onBeginningOfSpeech() = Unit

    override fun onRmsChanged(rmsdB: Float) = Unit

    override fun onBufferReceived(buffer: ByteArray?) = Unit

    override fun onEndOfSpeech() {
        UtilMethods.logMethod("speak12312_", "onEndOfSpeech")
        _state.update { it.copy(isSpeaking = false) }
    }

    /**
     * The error code is ignored, so spokenText stays empty from the reset.
     */
    override fun onError(error: Int) {
        UtilMethods.logMethod("speak12312_", "onError")
        _state.update { it.copy(isSpeaking = false) }
    }

    override fun onResults(results: Bundle?) {
        UtilMethods.logMethod("speak12312_", "onResults")

        // Takes the top candidate; a null bundle or an empty list leaves the state unchanged.
        results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
            ?.getOrNull(0)
            ?.let { text ->
                _state.update { it.copy(spokenText = text, isSpeaking = false) }
            }
    }

    override fun onPartialResults(partialResults: Bundle?) = Unit
    override fun onEvent(eventType: Int, params: Bundle?) = Unit
}
