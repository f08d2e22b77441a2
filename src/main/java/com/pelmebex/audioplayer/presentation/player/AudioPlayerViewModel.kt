/*
 * Connects the UI to playback: it turns player events into calls on media use cases, and turns the
 * media controller's callback into Compose state that the UI reads. onEvent routes each event to a
 * use case. Selecting a song queues that one song and plays it. The callback registered in init
 * then reports player state: on the first READY it marks the song prepared and seeks to its resume
 * position, while playing it polls the position once a second, and on STOPPED or ENDED it saves
 * the position and duration. isPrepared, the stop flag and the two jobs are shared by onEvent and
 * the callback, so a new selection resets them before READY arrives again.
 */
package com.pelmebex.audioplayer.presentation.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmebex.audioplayer.common.PlayerState
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.audioplayer.domain.usecase.AddMediaItemsUseCase
import com.pelmebex.audioplayer.domain.usecase.DestroyMediaControllerUseCase
import com.pelmebex.audioplayer.domain.usecase.GetCurrentSongPositionUseCase
import com.pelmebex.audioplayer.domain.usecase.PauseSongUseCase
import com.pelmebex.audioplayer.domain.usecase.PlaySongUseCase
import com.pelmebex.audioplayer.domain.usecase.ResumeSongUseCase
import com.pelmebex.audioplayer.domain.usecase.SeekSongToPositionUseCase
import com.pelmebex.audioplayer.domain.usecase.SetMediaControllerCallbackUseCase
import com.pelmebex.audioplayer.domain.usecase.SetPlayerErrorUseCase
import com.pelmebex.audioplayer.domain.usecase.SkipToNextSongUseCase
import com.pelmebex.audioplayer.domain.usecase.SkipToPreviousSongUseCase
import com.pelmebex.audioplayer.domain.usecase.StopSongUseCase
import com.pelmebex.audioplayer.domain.usecase.VolumeClickedUseCase
import com.pelmebex.audioplayer.utils.AudioUtilMethods.logMethodAudio
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

class AudioPlayerViewModel(
    private val addMediaItemsUseCase: AddMediaItemsUseCase,
    private val playSongUseCase: PlaySongUseCase,
    private val pauseSongUseCase: PauseSongUseCase,
    private val resumeSongUseCase: ResumeSongUseCase,
    private val skipToNextSongUseCase: SkipToNextSongUseCase,
    private val skipToPreviousSongUseCase: SkipToPreviousSongUseCase,
    private val seekSongToPositionUseCase: SeekSongToPositionUseCase,
    private val setMediaControllerCallbackUseCase: SetMediaControllerCallbackUseCase,
    private val getCurrentSongPositionUseCase: GetCurrentSongPositionUseCase,
    private val destroyMediaControllerUseCase: DestroyMediaControllerUseCase,
    private val stopSongUseCase: StopSongUseCase,
    private val volumeClickedUseCase: VolumeClickedUseCase,
    private val setPlayerErrorUseCase: SetPlayerErrorUseCase
) : ViewModel() {

    /**
     * Plain flag guarding the READY branch of the callback, so the prepare-and-seek step runs once
     * per selected song. OnSongSelected sets it back to false.
     */
    private var isPrepared: Boolean = false
    /**
     * Holds the once-a-second position poll. It is replaced each time the callback reports
     * isPlaying, so at most one poll loop runs at a time.
     */
    private var positionJob: Job? = null
    /**
     * Pending job that clears currentlyPlayingAudioModel one second after STOPPED. OnSongSelected
     * cancels it, so a new selection made within that second keeps its model.
     */
    private var clearModelJob: Job? = null
    /**
     * Step used by fastForward and rewind, in the same unit as currentPosition and totalDuration.
     */
    private val FORWARD_REWIND_DURATION = 30000L

    private val _audioPlayerState = mutableStateOf(AudioPlayerState())
    val audioPlayerState: State<AudioPlayerState> = _audioPlayerState

    private val _onPreparedState = mutableStateOf(false)
    val onPreparedState: State<Boolean> = _onPreparedState

    /**
     * True from a stop, an end or a song switch until the next READY. While it is true, the poll
     * loop stops copying positions into currentlyPlayingAudioModel, so the last saved position of
     * the old song is kept.
     */
    private val _onStopState = mutableStateOf(false)
    val onStopState: State<Boolean> = _onStopState

    /**
     * Snapshot of the song taken when the player first reports READY. It is then updated with
     * position and duration, and set to null one second after STOPPED.
     */
    private val _currentlyPlayingAudioModel = mutableStateOf<AudioModel?>(null)
    val currentlyPlayingAudioModel: State<AudioModel?> = _currentlyPlayingAudioModel


    /**
     * Both listeners are registered here, before any event can reach onEvent.
     */
    init {
        setMediaControllerCallback()
        setPlayerError()
    }

    fun onEvent(event: AudioPlayerEvent) {
        when (event) {
            is AudioPlayerEvent.PauseSong -> {
                pauseMusic()
            }
            is AudioPlayerEvent.ResumeSong -> {
                resumeMusic()
            }
            is AudioPlayerEvent.SeekSongToPosition -> {
                seekToPosition(event.position)
            }
            is AudioPlayerEvent.SkipToNextSong ->  {
                skipToNextSong()
            }
            is AudioPlayerEvent.SkipToPreviousSong -> {
                skipToPreviousSong()
            }

            is AudioPlayerEvent.OnSongSelected ->  {
                logMethodAudio("audioplayer12345_","OnSongSelected")
                clearModelJob?.cancel()
                // Before switching songs, saves how far the outgoing song got and flags it as
                // stopped.
                if (_currentlyPlayingAudioModel.value != null) {
                    _currentlyPlayingAudioModel.value = _currentlyPlayingAudioModel.value?.copy(
                        currentPosition = audioPlayerState.value.currentPosition,
                        duration = audioPlayerState.value.totalDuration,
                    )

                    _onStopState.value = true
                }
                // Resets the prepared flags so the next READY from the controller runs the
                // prepare-and-seek step for the new song.
                _onPreparedState.value = false
                isPrepared = false
                val selectedSong =  event.selectedSong
                logMethodAudio("song12121_",selectedSong)

                // A null selection only resets the flags above. Nothing is queued or played.
                if (selectedSong != null) {
                    val audioList = listOf(selectedSong)

                    _audioPlayerState.value = audioPlayerState.value.copy(
                        audioModel = selectedSong,
                        errorMessage = null,
                        showBottomPlayer = true,
                        hasAudioCompleted = false
                    )

                    // The queue holds only the selected song, so indexSong is always 0.
                    addMediaItemsUseCase.invoke(audioList)

                    val indexSong = audioList.indexOf(selectedSong)
                    playSongUseCase.invoke(indexSong)
                }
            }

            // Runs the model's optional analytics hook, hides the bottom player and stops playback
            // through stopSongUseCase.
            AudioPlayerEvent.DestroyPlayer -> {
                logMethodAudio("audioplayer12345_","DestroyPlayer")
                val audioModel = audioPlayerState.value.audioModel
                audioModel?.onDestroyPlayerAnalytics?.invoke()
                _audioPlayerState.value = audioPlayerState.value.copy(
                    showBottomPlayer = false
                )
                stopMediaController()
            }

            AudioPlayerEvent.OnVolumeClicked -> {
                onVolumeClicked()
            }

            is AudioPlayerEvent.OnFastForwardClicked -> {
                // Example: position 100000 and duration 120000 give 130000, which is clamped to
                // 120000.
                val fastPosition = fastForward(audioPlayerState.value.currentPosition,audioPlayerState.value.totalDuration)
                seekToPosition(fastPosition)
            }
            is AudioPlayerEvent.OnRewindClicked -> {
                // Example: position 20000 gives -10000, which is clamped to 0.
                val rewindPosition = rewind(audioPlayerState.value.currentPosition)
                seekToPosition(rewindPosition)
            }


        }
    }

    private fun pauseMusic() {
        pauseSongUseCase.invoke()
    }

    private fun resumeMusic() {
        resumeSongUseCase.invoke()
    }
    private fun skipToNextSong() {
        // Passes an empty callback, so nothing here reacts when the skip completes.
        skipToNextSongUseCase.invoke { }
    }

    private fun skipToPreviousSong() {
        skipToPreviousSongUseCase.invoke{}
    }

    private fun seekToPosition(position: Long) {
        seekSongToPositionUseCase.invoke(position)
    }

    private fun setMediaControllerCallback() {
        // Each callback first copies all the reported playback fields into audioPlayerState. The
        // branches below then use those fields, so this copy must come first.
        setMediaControllerCallbackUseCase.invoke { isPlaying, playerState, currentAudioModel, currentPosition, totalDuration, shuffleModeEnabled, repeatEnabled, isMuted ->
            _audioPlayerState.value = audioPlayerState.value.copy(
                isPlaying = isPlaying,
                playerState = playerState,
                currentPosition = currentPosition,
                totalDuration = totalDuration,
                isShuffle = shuffleModeEnabled,
                isRepeat = repeatEnabled,
                isMuted = isMuted
            )
            // Runs only for the first READY after a selection. It copies the selected model into
            // currentlyPlayingAudioModel, clears the stop flag and seeks to the model's resume
            // position.
            if (playerState == PlayerState.READY && !isPrepared) {
                _currentlyPlayingAudioModel.value = audioPlayerState.value.audioModel
                _onStopState.value = false
                isPrepared = true
                _onPreparedState.value = true
                logMethodAudio("audioplayer12345_","callOnPrepared")
                // Falls back to 0 when no model is set or its resumePosition is null.
                val seekPosition = currentlyPlayingAudioModel.value?.resumePosition ?: 0L
                logMethodAudio("audioplayer12345_seekPosition",seekPosition)
                seekToPosition(seekPosition)
            }

            if (isPlaying) {
                // Refresh the playback position once a second
                positionJob?.cancel()
                positionJob = viewModelScope.launch {
                    while (true) {
                        delay(1.seconds)
                        val currentPosition = getCurrentSongPositionUseCase.invoke()
                        _audioPlayerState.value = audioPlayerState.value.copy(
                            currentPosition = currentPosition,
                        )
                        // When the song has been stopped or switched, only audioPlayerState keeps
                        // moving, and the saved model position stays fixed.
                        if (!onStopState.value) {
                            _currentlyPlayingAudioModel.value = currentlyPlayingAudioModel.value?.copy(
                                currentPosition = audioPlayerState.value.currentPosition,
                                duration = audioPlayerState.value.totalDuration,
                            )
                        }
                    }
                }
            }

            // On STOPPED, saves position and duration, flags the song as stopped, hides the bottom
            // player and schedules the model to be cleared after one second.
            if (playerState == PlayerState.STOPPED) {
                _currentlyPlayingAudioModel.value = _currentlyPlayingAudioModel.value?.copy(
                    currentPosition = audioPlayerState.value.currentPosition,
                    duration = audioPlayerState.value.totalDuration,
                )
                _onStopState.value = true
                clearModelJob?.cancel()
                clearModelJob = viewModelScope.launch {
                    delay(1000)
                    _currentlyPlayingAudioModel.value = null
                }

                _audioPlayerState.value = audioPlayerState.value.copy(
                    showBottomPlayer = false
                )
            }

            // On ENDED, saves the final position and marks the audio as completed. Unlike STOPPED,
            // it keeps currentlyPlayingAudioModel instead of clearing it.
            if (playerState == PlayerState.ENDED) {
                _currentlyPlayingAudioModel.value = _currentlyPlayingAudioModel.value?.copy(
                    currentPosition = audioPlayerState.value.currentPosition,
                    duration = audioPlayerState.value.totalDuration,
                )
                _onStopState.value = true

                _audioPlayerState.value = audioPlayerState.value.copy(
                    hasAudioCompleted = true,
                    playerState = PlayerState.ENDED,
                    showBottomPlayer = false
                )
            }
        }
    }

    private fun setPlayerError() {
        setPlayerErrorUseCase.invoke { errorMessage ->
            logMethodAudio("audioplayer1234_sessionToken111",errorMessage)
            _audioPlayerState.value = audioPlayerState.value.copy(
                errorMessage = errorMessage
            )
            // errorMessage holds the value for 1 s and then goes back to null, so it works as a
            // short-lived signal rather than a lasting state.
            viewModelScope.launch {
                delay(1000)
                _audioPlayerState.value = audioPlayerState.value.copy(
                    errorMessage = null
                )
            }
        }
    }

    private fun stopMediaController() {

        logMethodAudio("audioplayer12345_","stopMediaController")
        stopSongUseCase.invoke()
    }

    private fun onVolumeClicked() {
        volumeClickedUseCase.invoke()
    }

    /**
     * Adds the step and clamps the result to duration, so a seek never goes past the end.
     */
    private fun fastForward(currentPosition: Long, duration: Long): Long {
        val newPosition = (currentPosition + FORWARD_REWIND_DURATION)
        return if (newPosition > duration) {
            duration
        } else {
            newPosition
        }
    }

    /**
     * Subtracts the step and clamps any result at or below zero to 0.
     */
    private fun rewind(currentPosition: Long): Long {
        val newPosition = currentPosition - FORWARD_REWIND_DURATION
        return if (newPosition <= 0) {
            0
        } else {
            newPosition
        }
    }


}
