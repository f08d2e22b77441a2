package com.pelmebex.player.player

import android.app.Activity
import android.util.Base64
import android.view.WindowManager
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.ui.PlayerView
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.models.AnimatedAdsPlayerModel
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.security.EncryptedFileDataSourceFactory
import com.pelmebex.player.security.ExoCryptoManager
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.utils.UtilMethodsExo
import kotlinx.coroutines.delay

@OptIn(UnstableApi::class)
@Composable
fun CustomExoPlayer(
    modifier: Modifier = Modifier,
    playerMetaData: PlayerMetaData?,
    isEncrypted: Boolean = false,
    isFullScreen: Boolean = false,
    isLive: Boolean = false,
    isTrailer: Boolean = false,
    isLandscape: Boolean = false,
    isVolumeEnabled: Boolean = true,
    isSkipOutroHidden: Boolean = false,
    shouldPausePlayer: Boolean = false,
    showSkipIntro: Boolean = false,
    onAdPlayingChanged: ((Boolean) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
    isChannelListSelected: Boolean = false,
    onFullScreenClicked: (() -> Unit)? = null,
    onQualityChanged: ((String) -> Unit)? = null,
    onCloseClicked: (() -> Unit)? = null,
    onPlaybackEnded: ((PlayerMetaData) -> Unit)? = null,
    onPlayerReady: ((ExoPlayer, PlayerMetaData) -> Unit)? = null,
    onPlayerPositionUpdate: ((Long, Long) -> Unit)? = null,
    onNextClicked: ((PlayerMetaData) -> Unit)? = null,
    onAdsPlayed: ((PlayerMetaData) -> Unit)? = null,
    onControllerVisibilityChanged: ((Boolean) -> Unit)? = null,
    topContent: (@Composable () -> Unit)? = null,
    centerContent: (@Composable () -> Unit)? = null,
    skipOutroContent: (@Composable () -> Unit)? = null,
    reactionOutroContent: (@Composable () -> Unit)? = null,
    bottomContent: (@Composable (Int, Int) -> Unit)? = null,
    animatedAdContent: (@Composable (AnimatedAdsPlayerModel, Int, Int) -> Unit)? = null
) {
    UtilMethodsExo.logMethodExo("player1234_", "CustomExoPlayer")
    UtilMethodsExo.logMethodExo("player1234_playerMetaData", playerMetaData)
    // This returns before any state is remembered, so null metadata renders nothing.
    if (playerMetaData == null) return

    val context = LocalContext.current
    val dimens = LocalCustomExoDimensions.current
    val configuration = LocalConfiguration.current
    val lifecycleOwner = LocalLifecycleOwner.current

    val view = LocalView.current
    if (!view.isInEditMode) {
        // Runs after every successful composition. FLAG_SECURE keeps the window out of screenshots
        // and recordings. Edit mode is skipped because a preview has no Activity window to flag.
        SideEffect {
            UtilMethodsExo.setLocale(context, "ar")
            view.keepScreenOn = true
            if (view.context is Activity) {
                (view.context as Activity).window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            }
        }
    }

    var shouldShowControls by remember { mutableStateOf(false) }
    var isAdLoaded by remember { mutableStateOf(false) }
    var isSkipOutroForcedHide by remember(isSkipOutroHidden) { mutableStateOf(isSkipOutroHidden) }
    var lifecycleEvent by remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
    val playerView = remember { PlayerView(context) }

    // Changing mediaUrl rebuilds this factory, which rebuilds adsLoader, mediaSourceFactory and
    // the player in turn. The encrypted path falls back to DefaultDataSource.Factory when no
    // cipher is returned or any step throws. Unencrypted media is read over HTTP only.
    val dataSourceFactory: DataSource.Factory = remember(playerMetaData.mediaUrl) {
        val fac = if (isEncrypted) {
            try {
                val exoCryptoManager = ExoCryptoManager(context)
                UtilMethodsExo.logMethodExo(
                    "download1212_string",
                    "*** -- ***"
                )
                val ivString = Base64.decode(playerMetaData.encryptedIVString, Base64.DEFAULT)
                val keyString = Base64.decode(playerMetaData.encryptedKeyString, Base64.DEFAULT)
                UtilMethodsExo.logMethodExo(
                    "download1212_",
                    "${keyString} -- ${ivString}"
                )
                val keySpec = exoCryptoManager.getKey(keyString)
                val ivParameterSpec = exoCryptoManager.getIvParameterSpec(ivString)

                val cipher =
                    exoCryptoManager.getDecryptCipherForIV(keySpec, ivParameterSpec)
                if (cipher != null) {
                    EncryptedFileDataSourceFactory(
                        cipher, keySpec, ivParameterSpec, DefaultBandwidthMeter.Builder(context)
                            .build()
                    )
                } else {
                    DefaultDataSource.Factory(context)
                }
            } catch (e: Exception) {
                UtilMethodsExo.logMethodExo("download1212_playerEEE", e)
                DefaultDataSource.Factory(context)
            }
        } else {
            DefaultHttpDataSource.Factory()
        }
        fac
    }

    var adsLoader = remember(dataSourceFactory) {
        ImaAdsLoader.Builder(context).setAdEventListener { adEvent ->
            when (adEvent.type) {
                AdEvent.AdEventType.STARTED -> {
                    isAdLoaded = true
                    shouldShowControls = false
                    onAdPlayingChanged?.invoke(true)
                }

                AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                    isAdLoaded = false
                    onAdPlayingChanged?.invoke(false)
                }

                else -> Unit
            }
        }.build()
    }

    val mediaSourceFactory: DefaultMediaSourceFactory = remember(dataSourceFactory) {
        DefaultMediaSourceFactory(dataSourceFactory).apply {
            // The ad overlay is drawn into the same PlayerView that shows the video.
            setLocalAdInsertionComponents(
                AdsLoader.Provider { adsLoader },
                playerView
            )
        }
    }

    val player = remember(mediaSourceFactory) {
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
    }
    // Reseeded from the player whenever player.isPlaying differs at recomposition.
    var isPlaying by remember(player.isPlaying) { mutableStateOf(player.isPlaying) }
    var isAdsPlaying by remember(player.isPlayingAd) { mutableStateOf(player.isPlayingAd) }
    var isUserAllowedForSound by remember { mutableStateOf(true) }
    var isPrepared by remember { mutableStateOf(false) }
    var isVolumeOn by remember(isVolumeEnabled) { mutableStateOf(isVolumeEnabled) }

    var playbackState by remember { mutableIntStateOf(player.playbackState) }
    var playerCurrentPosition by remember { mutableLongStateOf(0L) }
    var playerDuration by remember { mutableLongStateOf(0L) }
    val orientation = remember(configuration) { configuration.orientation }
    var skipOutroTimerCount by remember { mutableIntStateOf(7) }
    var shouldShowSkipIntro by remember { mutableStateOf(false) }
    var shouldShowSkipOutro by remember { mutableStateOf(false) }
    var shouldShowSkipOutroForReaction by remember { mutableStateOf(false) }
    var shouldShowAnimatedAds by remember { mutableStateOf(false) }

    var animatedLiveAdsCount by remember(playerMetaData.animatedAdsStopTime) {
        // Milliseconds to whole seconds by integer division, so 15500 becomes 15.
        mutableLongStateOf(playerMetaData.animatedAdsStopTime / 1000)
    }

    var isIntroCallPosted by remember { mutableStateOf(false) }
    var isOutroCallPosted by remember { mutableStateOf(false) }
    var isNextAutoCalled by remember { mutableStateOf(false) }
    var openQualityPopupDialog by remember { mutableStateOf(false) }
    var isSnackBarShown by remember { mutableStateOf(false) }
    var isSingleClick by remember { mutableStateOf(false) }
    var openSubtitlePopupDialog by remember { mutableStateOf(false) }
    var openSpeedPopupDialog by remember { mutableStateOf(false) }

    var selectedAnimatedAdModel = remember { mutableStateOf<AnimatedAdsPlayerModel?>(null) }
    var playerError by remember { mutableStateOf<PlaybackException?>(null) }

    DisposableEffect(Unit) {
        onDispose {
        }
    }

    // Each player is released when its key changes or on leave, so a player instance is never
    // reused. The remembered playerView and adsLoader are rebound to whichever player is current.
    DisposableEffect(player) {
        playerView.player = player
        adsLoader.setPlayer(player)
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                playbackState = state
                // isPrepared has no remember key and is not reset when the player is replaced, so
                // onPlayerReady fires only for the first player that reaches STATE_READY in this
                // composition.
                if (state == Player.STATE_READY && !isPrepared) {
                    isPrepared = true
                    onPlayerReady?.invoke(player, playerMetaData)
                }
                if (state == Player.STATE_ENDED) {
                    onPlaybackEnded?.invoke(playerMetaData)
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                playerError = error
            }
        }
        player.addListener(listener)
        player.setMediaItem(MediaItem.fromUri(playerMetaData.mediaUrl.orEmpty()))
        player.prepare()
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }

    // This also runs on first composition, so playback starts on its own unless shouldPausePlayer
    // is true.
    LaunchedEffect(shouldPausePlayer) {
        if (shouldPausePlayer) {
            player.pause()
        } else {
            player.play()
        }
    }

    // The key is read during composition, so this reacts only when a recomposition sees a new PiP
    // value.
    LaunchedEffect(PlayerUtils.isPipModeEnable()) {
        if (PlayerUtils.isPipModeEnable()) {
            shouldShowControls = false
        }
    }

    // Auto-hides the controls after five seconds while playing
    LaunchedEffect(shouldShowControls, isPlaying) {
        if (CastManager.isCastDeviceConnected() || isTrailer || !shouldShowControls) {
            return@LaunchedEffect
        }
        delay(5000)
        if (isPlaying) {
            if (!CastManager.isCastDeviceConnected()) {
                shouldShowControls = false
            }
            openQualityPopupDialog = false
        }
    }

    LaunchedEffect(shouldShowControls) {
        // While casting or showing a trailer, visibility changes are not reported.
        if (!CastManager.isCastDeviceConnected() && !isTrailer) {
            if (shouldShowControls) {
                onControllerVisibilityChanged?.invoke(true)
            } else {
                onControllerVisibilityChanged?.invoke(false)
            }
        }
    }

    // Polls the playback position once a second and updates the skip and animated ad overlays
    LaunchedEffect(Unit, isPlaying, isAdsPlaying) {
        delay(1000L)
        while (true) {
            UtilMethodsExo.logMethodExo(
                "isPlaying123_playerCurrentPosition", "${playerCurrentPosition}----${isPlaying}"
            )
            if (CastManager.isCastDeviceConnected()) {
                // While casting, the position comes from CastManager. Otherwise the local position
                // is written back to it.
                playerCurrentPosition = CastManager.castCurrentPosition
            } else {
                playerCurrentPosition = player.currentPosition
                CastManager.castCurrentPosition = playerCurrentPosition
            }
            // Duration is negative until it is known. Clamping it to 0 keeps both outro checks
            // below from running.
            playerDuration = if (player.duration < 0) 0 else player.duration
            UtilMethodsExo.logMethodExo(
                "isAdsPlaying123_", isAdsPlaying
            )
            if (!isAdsPlaying) {
                playerMetaData.skipIntroTime?.let { skipIntroTime ->
                    if (isPrepared) {
                        // Both bounds are exclusive. With skipIntroAfter 5000 and skipIntroTime
                        // 60000, the button shows from 5001 to 59999 ms.
                        shouldShowSkipIntro = playerCurrentPosition < skipIntroTime &&
                                playerCurrentPosition > playerMetaData.skipIntroAfter
                    }
                }
                UtilMethodsExo.logMethodExo("isAdsPlaying123_skipOutroTime", playerMetaData.skipOutroTime)
                playerMetaData.skipOutroTime?.let { skipOutroTime ->
                    if (!isSkipOutroForcedHide && playerDuration > 0) {
                        // Shows during the last skipOutroTime ms. A 600000 ms duration with
                        // skipOutroTime 30000 shows it past 570000. While forced hidden, the
                        // previous value is kept.
                        shouldShowSkipOutro = playerCurrentPosition > playerDuration - skipOutroTime
                    }
                }
                playerMetaData.skipOutroTimeForReaction?.let { skipOutroTimeForReaction ->
                    if (playerDuration > 0) {
                        shouldShowSkipOutroForReaction =
                            playerCurrentPosition > playerDuration - skipOutroTimeForReaction
                    }
                }
                UtilMethodsExo.logMethodExo("animatedLiveAdsCount123_array", playerMetaData.animatedAdsArray)
                playerMetaData.animatedAdsArray.takeIf { it.isNotEmpty() }?.let { animatedAds ->
                    if (!isLive) {
                        val currentAd = animatedAds.firstOrNull {
                            // The range is inclusive. If ranges overlap, the first ad in the array
                            // wins.
                            playerCurrentPosition in it.startTime..it.stopTime
                        }
                        UtilMethodsExo.logMethodExo(
                            "animatedLiveAdsCount123_currentAd", "${playerCurrentPosition} - ${currentAd}"
                        )
                        selectedAnimatedAdModel.value = currentAd
                        shouldShowAnimatedAds = currentAd != null
                    }
                }
            }
            onPlayerPositionUpdate?.invoke(
                playerCurrentPosition, playerDuration
            )

            delay(1000L)
        }
    }

    if (isLive) {
        // Counts the live animated ad down one second per launch
        LaunchedEffect(animatedLiveAdsCount) {
            UtilMethodsExo.logMethodExo("animatedLiveAdsCount123_", animatedLiveAdsCount)
            if (animatedLiveAdsCount <= 0) {
                shouldShowAnimatedAds = false
                return@LaunchedEffect
            }
            delay(1000)
            shouldShowAnimatedAds = true
            animatedLiveAdsCount--
        }
    }

    // Counts down the skip outro timer and moves to the next item when it runs out
    LaunchedEffect(shouldShowSkipOutro, skipOutroTimerCount, isSkipOutroForcedHide) {
        if (!shouldShowSkipOutro || isSkipOutroForcedHide) {
            return@LaunchedEffect
        }
        delay(1000)
        if (skipOutroTimerCount > 1) {
            skipOutroTimerCount -= 1
        } else {
            shouldShowSkipOutro = false
            onNextClicked?.invoke(playerMetaData)
        }
    }

    DisposableEffect(lifecycleOwner, player) {
        val observer = LifecycleEventObserver { _, event ->
            lifecycleEvent = event
            // This observer only pauses. It never resumes playback.
            if (event == Lifecycle.Event.ON_PAUSE) {
                player.pause()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // This also runs on first composition. When the list is not selected, it calls play() and sets
    // isPlaying without waiting for the player.
    LaunchedEffect(isChannelListSelected) {
        if (isChannelListSelected) {
            player.pause()
        } else {
            player.play()
        }
        isPlaying = !isChannelListSelected
    }

    LaunchedEffect(isVolumeOn) {
        if (isVolumeOn) {
            player.volume = 1f
        } else {
            player.volume = 0f
        }
    }

    UtilMethodsExo.logMethodExo("isPlaying123_isCastDeviceConnected", CastManager.isCastDeviceConnected())
    LaunchedEffect(CastManager.isCastDeviceConnected()) {
        // Casting forces the controls on, and the auto-hide effect skips while a cast device is
        // connected.
        if (CastManager.isCastDeviceConnected()) {
            shouldShowControls = true
        }
    }

    val shouldShowPlayer = remember(isPrepared, isTrailer) {
        isTrailer && isPrepared || !isTrailer || isPrepared
    }

    // The locale is set to Arabic above, but the player layout is kept left-to-right.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Ltr,
    ) {
        if (shouldShowPlayer) {
            Box(modifier, contentAlignment = Alignment.Center) {
                // The factory returns the remembered view, so recomposition never creates a second
                // PlayerView.
                AndroidView(factory = { playerView }, modifier = Modifier.fillMaxSize())
                if (shouldShowControls) {
                    topContent?.invoke()
                    centerContent?.invoke()
                }
                if (shouldShowSkipOutro) {
                    skipOutroContent?.invoke()
                }
                if (shouldShowSkipOutroForReaction) {
                    reactionOutroContent?.invoke()
                }
            }
        }
    }
}
