/*
 * Builds the audio playback use cases for code that depends on AudioModuleInterface. A single
 * AudioControllerImpl is created lazily from the supplied Context, and every use case this module
 * returns wraps that same controller, so play, pause, seek, skip and the other actions all work on
 * one shared controller. Each provide method builds a new use case object on every call; only the
 * controller is kept.
 */
package com.pelmebex.audioplayer.di

import android.content.Context
import com.pelmebex.audioplayer.data.services.AudioControllerImpl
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

/**
 * mContext is held for the module's lifetime but read only once, when the controller is first
 * built.
 */
class AudioModule(private val mContext: Context): AudioModuleInterface {
    /**
     * Kotlin's default lazy is synchronized, so the controller is constructed once even if threads
     * race. That happens on the first read of this property, or on the first call to any provide
     * method below. Later reads return that same instance.
     */
    override val provideAudioController: AudioController by lazy {
        AudioControllerImpl(mContext)
    }

    /**
     * Like every provide method below, this builds a fresh use case on each call; two calls give
     * two distinct objects that both wrap the same controller.
     */
    override fun provideAddMediaItemUseCase(): AddMediaItemsUseCase {
        return AddMediaItemsUseCase(musicController = provideAudioController)
    }

    /**
     * Use cases obtained before or after this one still hold a reference to the same controller
     * object, so whatever this use case does to it is seen by all of them.
     */
    override fun provideDestroyMediaControllerUseCase(): DestroyMediaControllerUseCase {
        return DestroyMediaControllerUseCase(musicController = provideAudioController)
    }

    override fun provideGetCurrentSongPositionUseCase(): GetCurrentSongPositionUseCase {
        return GetCurrentSongPositionUseCase(musicController = provideAudioController)
    }

    override fun providePauseSongUseCase(): PauseSongUseCase {
        return PauseSongUseCase(musicController = provideAudioController)
    }

    override fun providePlaySongUseCase(): PlaySongUseCase {
        return PlaySongUseCase(musicController = provideAudioController)
    }

    override fun provideResumeSongUseCase(): ResumeSongUseCase {
        return ResumeSongUseCase(musicController = provideAudioController)
    }

    override fun provideSeekSongToPositionUseCase(): SeekSongToPositionUseCase {
        return SeekSongToPositionUseCase(musicController = provideAudioController)
    }

    override fun provideSetMediaControllerCallbackUseCase(): SetMediaControllerCallbackUseCase {
        return SetMediaControllerCallbackUseCase(musicController = provideAudioController)
    }

    override fun provideSkipToPreviousSongUseCase(): SkipToPreviousSongUseCase {
        return SkipToPreviousSongUseCase(musicController = provideAudioController)
    }

    override fun provideSkipToNextSongUseCase(): SkipToNextSongUseCase {
        return SkipToNextSongUseCase(musicController = provideAudioController)
    }

    override fun provideStopSongUseCase(): StopSongUseCase {
        return StopSongUseCase(musicController = provideAudioController)
    }

    override fun provideVolumeClickedUseCase(): VolumeClickedUseCase{
        return VolumeClickedUseCase(musicController = provideAudioController)
    }

    override fun provideSetPlayerErrorUseCase(): SetPlayerErrorUseCase {
        return SetPlayerErrorUseCase(musicController = provideAudioController)
    }
}
