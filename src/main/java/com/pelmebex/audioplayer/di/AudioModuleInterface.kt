/*
 * Declares what a container must supply to the audio player: one AudioController, plus one factory
 * method for each playback action, each returning its use case. AudioModule is the implementation
 * shown here; code written against this interface can be handed another implementation without
 * changing callers.
 */
package com.pelmebex.audioplayer.di

import com.pelmebex.audioplayer.domain.services.AudioController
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

interface AudioModuleInterface {
    /**
     * This is a property rather than a function, so an implementation can keep one controller and
     * return it on every read. AudioModule does this with lazy, and each use case it provides
     * wraps that instance.
     */
    val provideAudioController: AudioController

    /**
     * The interface sets no caching rule for the provide functions, so callers should not assume
     * that two calls return the same use case object.
     */
    fun provideAddMediaItemUseCase(): AddMediaItemsUseCase

    fun provideDestroyMediaControllerUseCase(): DestroyMediaControllerUseCase

    fun provideGetCurrentSongPositionUseCase(): GetCurrentSongPositionUseCase

    fun providePauseSongUseCase(): PauseSongUseCase

    fun providePlaySongUseCase(): PlaySongUseCase

    fun provideResumeSongUseCase(): ResumeSongUseCase

    fun provideSeekSongToPositionUseCase(): SeekSongToPositionUseCase

    fun provideSetMediaControllerCallbackUseCase(): SetMediaControllerCallbackUseCase

    fun provideSkipToPreviousSongUseCase(): SkipToPreviousSongUseCase

    fun provideSkipToNextSongUseCase(): SkipToNextSongUseCase

    fun provideStopSongUseCase(): StopSongUseCase

    fun provideVolumeClickedUseCase(): VolumeClickedUseCase

    fun provideSetPlayerErrorUseCase(): SetPlayerErrorUseCase
}
