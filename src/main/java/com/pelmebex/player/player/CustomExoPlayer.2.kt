package com.pelmebex.player.player

import android.net.Uri
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.utils.UtilMethodsExo
import kotlin.jvm.internal.Ref

private fun handleAdEvent(
    callback: ((Boolean) -> Unit)?,
    isAdPlaying: MutableState<Boolean>,
    adDismissed: MutableState<Boolean>,
    isVisible: MutableState<Boolean>,
    event: AdEvent,
) {
    UtilMethodsExo.logMethodExo("ad1234_", event.type)
    when (event.type) {
        AdEvent.AdEventType.LOG -> {
            UtilMethodsExo.logMethodExo("ad1234_", "LOG")
        }

        AdEvent.AdEventType.CLICKED -> {
            UtilMethodsExo.logMethodExo("ad1234_", "Clicked")
        }

        AdEvent.AdEventType.LOADED -> {
            callback?.invoke(false)
        }

        // Content pauses for an ad, so the callback gets true. LOADED and CONTENT_RESUME_REQUESTED
        // report false.
        AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
            isAdPlaying.value = false
            adDismissed.value = false
            isVisible.value = true
            callback?.invoke(true)
            UtilMethodsExo.logMethodExo("ad1234_adData", event.adData)
        }

        AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
            adDismissed.value = true
            isVisible.value = false
            callback?.invoke(false)
        }

        // A tap flips isAdPlaying on each event.
        AdEvent.AdEventType.TAPPED -> { isAdPlaying.value = !isAdPlaying.value }
        else -> {}
    }
}

@OptIn(UnstableApi::class)
private fun DisposableEffectScope.playerEffect(
    PIPMode: Boolean,
    exoPlayer: ExoPlayer,
    selectedPlayerMetaData: PlayerMetaData,
    exoPlayerView: PlayerView,
    manualMode: Boolean,
    adController: Ref.ObjectRef<AdsLoader?>,
    userControlStatus: MutableState<Boolean>,
    panValue: MutableState<Boolean>,
    playerResumePosition: MutableState<Boolean>,
    playerIsPlaying: ((Boolean) -> Unit)?,
    listener: ((Boolean) -> Unit)?,
    playerState: MutableIntState,
    isAdPlaying: MutableState<Boolean>,
    showAdUI: MutableState<Boolean>,
    resumeFlag: MutableState<Boolean>,
    adEventsBlockingPeriodMs: MutableLongState,
    periodMsTime: MutableLongState,
    adEventBlockingActive: MutableState<Boolean>,
    adExcluded: ((Boolean, Boolean) -> Unit)?,
): DisposableEffectResult {

    UtilMethodsExo.logMethodExo("player1234_player", "DisposableEffect_player")

    PlayerUtils.setTrailerPlaying(PIPMode)
    PlayerUtils.setPlayerInstance(exoPlayer)
    PlayerUtils.setSelectedPlayerMetaData(selectedPlayerMetaData)
    exoPlayerView.useController = false
    userControlStatus.value = true
    panValue.value = false
    playerResumePosition.value = false
    val mediaItem = PlayerUtils.getMediaSource(
        mediaUrl = Uri.parse(selectedPlayerMetaData.mediaUrl),
        adUrl = selectedPlayerMetaData.adUrl,
        subtitleList = selectedPlayerMetaData.subtitleList
    )

    // With a geo error in manual mode nothing is loaded or prepared, but the listener below is
    // still attached.
    if (selectedPlayerMetaData.geoErrorMessage == null || !manualMode) {
        // The ads loader gets the player before setMediaItem and prepare, so an ad tag on the item
        // can be handled when preparation starts.
        adController.element?.setPlayer(exoPlayer)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        UtilMethodsExo.logMethodExo(
            "playerEVENT1234_playbackState",
            selectedPlayerMetaData.resumePosition
        )
        // The seek comes after prepare so playback starts at the saved resume position instead of
        // zero.
        exoPlayer.seekTo(selectedPlayerMetaData.resumePosition)
        exoPlayer.playWhenReady = true
    }

    // Inside this initializer, listener still names the callback parameter; only afterwards does
    // it refer to this PlayerListener.
    val listener = PlayerListener(exoPlayer,
        PIPMode,
        playerIsPlaying,
        selectedPlayerMetaData,
        listener,
        playerState,
        userControlStatus,
        isAdPlaying,
        showAdUI,
        resumeFlag,
        adEventsBlockingPeriodMs,
        periodMsTime,
        adEventBlockingActive)
    exoPlayer.addListener(listener)
    return onDispose {
        UtilMethodsExo.logMethodExo(
            "playerStatus1234_",
            "isAdPlaying: ${isAdPlaying.value}"
        )

        // This reads the ad flags before the player details are cleared and the ads loader is
        // released.
        adExcluded?.invoke(isAdPlaying.value, showAdUI.value)
        PlayerUtils.removePlayerDetail()
        exoPlayer.removeListener(listener)

        // Save the playback position when there is no geo error
        if (selectedPlayerMetaData.geoErrorMessage == null) {
            // The position is taken while the ads loader is still attached, and it depends on
            // whether an ad was playing.
            val pos = PlayerUtils.getPlayerSavedPos(
                selectedPlayerMetaData.isDrmRequired,
                isAdPlaying.value
            )
            PlayerUtils.removeVideoIdFromSaving(selectedPlayerMetaData.id,
                isTrailer = selectedPlayerMetaData.isTrailer,
                audioLanguageSelected = selectedPlayerMetaData.selectedAudioTrackLanguage,
                audioLanguageList = selectedPlayerMetaData.audioLanguagesList
            )
            PlayerUtils.saveVideoState(
                selectedPlayerMetaData.id,
                pos,
                isTrailer = selectedPlayerMetaData.isTrailer,
                selectedPlayerMetaData.selectedAudioTrackLanguage,
                selectedPlayerMetaData.audioLanguagesList,
                false
            )
        }
        // The loader is detached before release, and the reference is nulled so that a later
        // effect can never reuse a released loader.
        adController.element.let { controller ->
            controller?.run {
                setPlayer(null)
                release()
            }
            adController.element = null
        }
    }
}

private fun DisposableEffectScope.lifecycleEffect(
    lifecycleOwner: LifecycleOwner,
    exoPlayer: ExoPlayer,
    lifecycle: MutableState<Lifecycle.Event>,
    isAdPlaying: MutableState<Boolean>,
): DisposableEffectResult {
    val lifecycleObserver = LifecycleEventObserver { source, event ->
        onLifecycleEvent(exoPlayer, lifecycle, isAdPlaying, source, event)
    }
    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    return onDispose {
        // Removing the observer stops a disposed effect from pausing or resuming the shared
        // player.
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }
}

private fun onLifecycleEvent(
    exoPlayer: ExoPlayer,
    lifecycle: MutableState<Lifecycle.Event>,
    isAdPlaying: MutableState<Boolean>,
    owner: LifecycleOwner,
    newEvent: Lifecycle.Event,
) {
    // The last event is recorded even when no branch acts on it.
    lifecycle.value = newEvent
    UtilMethodsExo.logMethodExo("player1234_lifecycle_event", newEvent)
    when (newEvent) {
        Lifecycle.Event.ON_START -> {
            // Resume an ad that was paused while the app was in the background
            if (exoPlayer.isPlayingAd) {
                exoPlayer.play()
                isAdPlaying.value = false
            }
        }

        Lifecycle.Event.ON_STOP -> {
            // The player is paused on every stop, and isAdPlaying stays true until a start event
            // finds an ad playing.
            exoPlayer.pause()
            isAdPlaying.value = true
        }

        else -> { /* no-op */
        }
    }
}
