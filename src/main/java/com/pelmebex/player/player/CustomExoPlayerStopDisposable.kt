/*
 * Compose disposable that tears down a player when its effect leaves composition. It resets the
 * control and prepared flags and notifies the stop callback. It then stops the player, detaches
 * the listener, and releases both the player and any ads loader.
 */
package com.pelmebex.player.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ads.AdsLoader

import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.utils.UtilMethodsExo

import kotlin.jvm.internal.Ref

class CustomExoPlayerStopDisposable(
    private var playerMetaData: PlayerMetaData,
    private var onStopMedia: ((ExoPlayer, PlayerMetaData) -> Unit)?,
    private var player: ExoPlayer,
    private var listener: CustomExoPlayerListener,
    private var adsLoader: Ref.ObjectRef<AdsLoader?>,
    private var shouldShowControls: MutableState<Boolean>,
    private var isPrepared: MutableState<Boolean>
) : DisposableEffectResult {
    override fun dispose() {
        UtilMethodsExo.logMethodExo("player1234_onStopMedia", "StopMedia_${playerMetaData.toString()}")
        UtilMethodsExo.logMethodExo("player1234_player", "onDispose_player")
        shouldShowControls.value = false
        isPrepared.value = false
        // The callback runs before stop and release, so it can still read the player's current
        // state.
        onStopMedia?.invoke(player, playerMetaData)
        player.stop()
        player.removeListener(listener)
        player.release()
        adsLoader.element?.release()
        // Clearing the shared reference stops later code from reaching the released loader.
        adsLoader.element = null
    }
}
