/*
 * Plays one video through a Media3 ExoPlayer inside Compose, with IMA ads, an optional encrypted
 * data source, Google Cast-aware seeking and custom overlay controls. CustomExoPlayer builds a
 * chain of remembered objects: data source factory, then ads loader, then media source factory,
 * then player. Each link is keyed on the one before, so a new media URL rebuilds the whole chain.
 * A player-keyed DisposableEffect binds the player to the view and ads loader, prepares the item,
 * and releases everything on dispose. A once-a-second polling effect copies position and duration
 * into state and derives the skip and animated-ad flags that the final Box reads. The helpers
 * below take MutableState parameters so callers can share state, and PlayerUtils and CastManager
 * act as global state across them.
 */
package com.pelmebex.player.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.res.Configuration
import android.net.Uri
import android.util.Base64
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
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
import com.google.android.gms.cast.MediaSeekOptions
import com.pelmebex.player.R
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.models.AnimatedAdsPlayerModel
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.player.components.Controller
import com.pelmebex.player.player.components.CustomCastDeviceListDialog
import com.pelmebex.player.player.components.CustomPlayerView
import com.pelmebex.player.player.components.SkipButtonView
import com.pelmebex.player.player.components.StopCastingDialog
import com.pelmebex.player.security.EncryptedFileDataSourceFactory
import com.pelmebex.player.security.ExoCryptoManager
import com.pelmebex.player.ui.ExoDimens
import com.pelmebex.player.ui.LocalCustomExoDimensions
import com.pelmebex.player.utils.Constants
import com.pelmebex.player.utils.UtilMethodsExo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * Draws nothing when playerMetaData is null. Otherwise it owns a single ExoPlayer for the current
 * mediaUrl and reports readiness, end of playback, position ticks, ad playback and controller
 * visibility through the optional callbacks. The composable slots are drawn over the video
 * according to the derived state.
 */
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
    onShareClick: (() -> Unit)? = null,
    onPlaylistClickListener: (() -> Unit)? = null,
    onChapterClick: (() -> Unit)? = null,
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
    // The return comes before any remember call. If metadata is null and later becomes non-null,
    // every remembered value below is created fresh rather than restored.
    if (playerMetaData == null) return

    val context = LocalContext.current
    val dimens = LocalCustomExoDimensions.current
    val configuration = LocalConfiguration.current
    val lifecycleOwner = LocalLifecycleOwner.current

    val view = LocalView.current
    // isInEditMode is true under preview tooling, so keep-screen-on and the window flag are only
    // applied on a device.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so these settings are reapplied
        // each time the composable recomposes, not just once. Passing FLAG_SECURE as both flag and
        // mask turns it on, which stops the window content from appearing in screenshots and
        // screen recordings.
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
    // Keyed on both the caller's flag and the media URL, so every new URL starts again from
    // isSkipOutroHidden. The outro countdown below sets it to true after it auto-advances, which
    // stops the poll loop from showing the outro again.
    var isSkipOutroForcedHide by remember(isSkipOutroHidden, playerMetaData.mediaUrl) { mutableStateOf(isSkipOutroHidden) }
    var lifecycleEvent by remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
    // The PlayerView is remembered without a key, so the same view survives every rebuild of the
    // player chain. The player-keyed effect attaches each new player to it.
    val playerView = remember { PlayerView(context) }

    // Keyed only on mediaUrl: isEncrypted and the key and IV strings are read when the factory is
    // first built and are not re-read while the URL stays the same. The encrypted path falls back
    // to DefaultDataSource.Factory when no cipher is produced or anything throws. The plain path
    // uses DefaultHttpDataSource.Factory, which only serves http and https URIs.
    val dataSourceFactory: DataSource.Factory = remember(playerMetaData.mediaUrl) {
        val fac = if (isEncrypted) {
            try {
                val exoCryptoManager = ExoCryptoManager(context)
                UtilMethodsExo.logMethodExo(
                    "download1212_string",
                    "*** -- ***"
                )
                // Base64.decode throws IllegalArgumentException on malformed input; the catch
                // below turns that into the unencrypted fallback.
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
                // A null cipher from ExoCryptoManager means no decryption is set up, so the media
                // is read as plain data.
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

    // A new IMA loader is built whenever the data source factory changes. Its listener reacts to
    // only two events: STARTED marks an ad as loaded, hides the controls and reports true;
    // ALL_ADS_COMPLETED clears the flag and reports false. Every other event type is ignored.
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

    // Local ad insertion wires the remembered loader into every media source this factory creates,
    // and playerView serves as the ad view provider where the IMA UI is drawn.
    val mediaSourceFactory: DefaultMediaSourceFactory = remember(dataSourceFactory) {
        DefaultMediaSourceFactory(dataSourceFactory).apply {
            setLocalAdInsertionComponents(
                AdsLoader.Provider { adsLoader },
                playerView
            )
        }
    }

    // Rebuilt only when the media source factory changes, which in turn happens only on a new
    // media URL. The previous instance is released by the onDispose of the player-keyed effect.
    val player = remember(mediaSourceFactory) {
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
    }
    // player.isPlaying and player.isPlayingAd are not snapshot state. These keys are re-read only
    // when something else recomposes, and the state is then reset to the player's value if it
    // differs from the last composition.
    var isPlaying by remember(player.isPlaying) { mutableStateOf(player.isPlaying) }
    var isAdsPlaying by remember(player.isPlayingAd) { mutableStateOf(player.isPlayingAd) }
    var isUserAllowedForSound by remember { mutableStateOf(true) }
    var isPrepared by remember { mutableStateOf(false) }
    // Resets to the caller's isVolumeEnabled whenever that parameter changes; the isVolumeOn
    // effect below pushes the value to the player.
    var isVolumeOn by remember(isVolumeEnabled) { mutableStateOf(isVolumeEnabled) }

    // Seeded from the player at first composition and then kept current by the listener's
    // onPlaybackStateChanged.
    var playbackState by remember { mutableIntStateOf(player.playbackState) }
    var playerCurrentPosition by remember { mutableLongStateOf(0L) }
    var playerDuration by remember { mutableLongStateOf(0L) }
    val orientation = remember(configuration) { configuration.orientation }
    // Seconds left on the skip-outro countdown. It starts at 7 and goes back to 7 after the
    // countdown fires.
    var skipOutroTimerCount by remember { mutableIntStateOf(7) }
    var shouldShowSkipIntro by remember { mutableStateOf(false) }
    var shouldShowSkipOutro by remember { mutableStateOf(false) }
    var shouldShowSkipOutroForReaction by remember { mutableStateOf(false) }
    var shouldShowAnimatedAds by remember { mutableStateOf(false) }

    // Converted from milliseconds to whole seconds by integer division, for example 15999 ms gives
    // 15. It restarts whenever the stop time changes, and only the live branch counts it down.
    var animatedLiveAdsCount by remember(playerMetaData.animatedAdsStopTime) {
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

    // Kept as the State object rather than a delegate: the poll loop writes .value, and the player
    // view reads it on each composition.
    var selectedAnimatedAdModel = remember { mutableStateOf<AnimatedAdsPlayerModel?>(null) }
    var playerError by remember { mutableStateOf<PlaybackException?>(null) }

    // Runs only once, when the composable leaves composition. It turns off keep-screen-on and
    // clears the secure flag that the SideEffect sets on every recomposition.
    DisposableEffect(Unit) {
        onDispose {
            view.keepScreenOn = false
            (view.context as? Activity)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    // Runs again for each new player. It binds the player to the view and PlayerUtils and attaches
    // the ads loader before prepare. The listener fires onPlayerReady only on the first READY
    // while isPrepared is false, and fires onPlaybackEnded every time the state becomes ENDED.
    DisposableEffect(player) {
        playerView.player = player
        // Speed, track selection and PiP in PlayerUtils act on this player
        PlayerUtils.playerInstance = player
        adsLoader.setPlayer(player)
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                playbackState = state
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
        // Playback starts at resumePosition in milliseconds. A null URL is replaced by an empty
        // string before the MediaItem is built.
        player.setMediaItem(MediaItem.fromUri(playerMetaData.mediaUrl.orEmpty()), playerMetaData.resumePosition)
        player.prepare()
        // Teardown removes the listener, detaches the loader from the player and releases the
        // loader, then releases the player last.
        onDispose {
            player.removeListener(listener)
            adsLoader.setPlayer(null)
            adsLoader.release()
            player.release()
        }
    }

    // Also runs on first composition. When shouldPausePlayer starts as false, play() is called
    // straight away, alongside the isChannelListSelected effect below.
    LaunchedEffect(shouldPausePlayer) {
        if (shouldPausePlayer) {
            player.pause()
        } else {
            player.play()
        }
    }

    // Entering picture-in-picture hides the controls; leaving it does not bring them back.
    LaunchedEffect(PlayerUtils.isPipModeEnable) {
        if (PlayerUtils.isPipModeEnable) {
            shouldShowControls = false
        }
    }

    // Auto-hides the controls after five seconds while playing
    LaunchedEffect(shouldShowControls, isPlaying) {
        // Nothing is hidden while casting, for trailers, or when the controls are already hidden.
        // Because the effect is keyed on both values, every tap or play state change cancels the
        // running wait and starts a new one.
        if (CastManager.isCastDeviceConnected() || isTrailer || !shouldShowControls) {
            return@LaunchedEffect
        }
        delay(Constants.PLAYER_CONTROLS_VISIBILITY)
        if (isPlaying) {
            // Casting is checked again after the delay because a device may connect during the
            // wait. The quality popup still closes in that case.
            if (!CastManager.isCastDeviceConnected()) {
                shouldShowControls = false
            }
            openQualityPopupDialog = false
        }
    }

    // The first launch reports false because the controls start hidden. No reports are made while
    // casting or for trailers.
    LaunchedEffect(shouldShowControls) {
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
        // Any change to isPlaying or isAdsPlaying cancels this loop and starts a new one,
        // beginning with a one-second delay. The loop otherwise runs for as long as the composable
        // is composed, whether or not playback is active.
        delay(1000L)
        while (true) {
            UtilMethodsExo.logMethodExo(
                "isPlaying123_playerCurrentPosition", "${playerCurrentPosition}----${isPlaying}"
            )
            // While casting, the position comes from CastManager. Otherwise the local position is
            // copied into CastManager.castCurrentPosition, so that shared field always carries the
            // latest position from the active side.
            if (CastManager.isCastDeviceConnected()) {
                playerCurrentPosition = CastManager.castCurrentPosition
            } else {
                playerCurrentPosition = player.currentPosition
                CastManager.castCurrentPosition = playerCurrentPosition
            }
            // ExoPlayer reports C.TIME_UNSET, a negative value, until the duration is known. That
            // is clamped to 0, and the outro checks below skip a duration of 0.
            playerDuration = if (player.duration < 0) 0 else player.duration
            UtilMethodsExo.logMethodExo(
                "isAdsPlaying123_", isAdsPlaying
            )
            // While an ad is playing, the skip and animated-ad flags keep their last values.
            if (!isAdsPlaying) {
                playerMetaData.skipIntroTime?.let { skipIntroTime ->
                    if (isPrepared) {
                        // Both bounds are exclusive. With skipIntroAfter 5000 and skipIntroTime
                        // 60000, the button shows for positions 5001 to 59999 ms, and only after
                        // the first READY.
                        shouldShowSkipIntro = playerCurrentPosition < skipIntroTime &&
                                playerCurrentPosition > playerMetaData.skipIntroAfter
                    }
                }
                UtilMethodsExo.logMethodExo("isAdsPlaying123_skipOutroTime", playerMetaData.skipOutroTime)
                playerMetaData.skipOutroTime?.let { skipOutroTime ->
                    if (!isSkipOutroForcedHide && playerDuration > 0) {
                        // With a duration of 600000 and skipOutroTime 30000, the outro shows once
                        // the position passes 570000. Once the forced-hide flag is set, this value
                        // is no longer updated here.
                        shouldShowSkipOutro = playerCurrentPosition > playerDuration - skipOutroTime
                    }
                }
                playerMetaData.skipOutroTimeForReaction?.let { skipOutroTimeForReaction ->
                    if (playerDuration > 0) {
                        // Uses the same window arithmetic as the outro, but without the
                        // forced-hide check, so it follows the position for the whole item.
                        shouldShowSkipOutroForReaction =
                            playerCurrentPosition > playerDuration - skipOutroTimeForReaction
                    }
                }
                UtilMethodsExo.logMethodExo("animatedLiveAdsCount123_array", playerMetaData.animatedAdsArray)
                // For non-live media, the first ad whose inclusive start to stop range contains
                // the position is chosen, so when ranges overlap the earlier entry wins. A
                // position outside every range clears both the model and the overlay flag.
                playerMetaData.animatedAdsArray.takeIf { it.isNotEmpty() }?.let { animatedAds ->
                    if (!isLive) {
                        val currentAd = animatedAds.firstOrNull {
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
            // Reported on every tick, including while an ad plays; the duration is already clamped
            // to 0 or more.
            onPlayerPositionUpdate?.invoke(
                playerCurrentPosition, playerDuration
            )

            delay(1000L)
        }
    }

    // Live media does not use the position-matched ads above; it uses a countdown instead.
    if (isLive) {
        // Counts the live animated ad down one second per launch
        LaunchedEffect(animatedLiveAdsCount) {
            UtilMethodsExo.logMethodExo("animatedLiveAdsCount123_", animatedLiveAdsCount)
            // Each launch waits a second, shows the overlay and decrements the count, and the new
            // key launches the effect again. With a stop time of 3000, the count goes 3 to 2 to 1
            // to 0, so the overlay is shown from about 1 s and hidden at about 3 s.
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
        // If the outro is hidden partway through, for example after seeking back, the count keeps
        // its current value and is not reset to 7.
        if (!shouldShowSkipOutro || isSkipOutroForcedHide) {
            return@LaunchedEffect
        }
        delay(1000)
        // Each launch takes one second. Starting at 7, six launches bring the count to 1 and the
        // seventh fires, so the next item is requested about seven seconds after the outro first
        // shows.
        if (skipOutroTimerCount > 1) {
            skipOutroTimerCount -= 1
        } else {
            // Resetting the count and forcing the hide flag happen before onNextClicked, so the
            // poll loop cannot show the outro again for this URL.
            shouldShowSkipOutro = false
            skipOutroTimerCount = 7
            isSkipOutroForcedHide = true
            onNextClicked?.invoke(playerMetaData)
        }
    }

    // Records every lifecycle event and pauses on ON_PAUSE. It is re-registered for each new
    // player, so the observer always controls the live instance.
    DisposableEffect(lifecycleOwner, player) {
        val observer = LifecycleEventObserver { _, event ->
            lifecycleEvent = event
            if (event == Lifecycle.Event.ON_PAUSE) {
                player.pause()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // This also runs on first composition. When the list is not selected and no pause is requested,
    // it calls play() and sets isPlaying without waiting for the player.
    LaunchedEffect(isChannelListSelected) {
        if (isChannelListSelected) {
            player.pause()
        } else if (!shouldPausePlayer) {
            player.play()
        }
        // This flag is a key of the poll loop and the auto-hide effect, so changing it here
        // restarts both of them.
        isPlaying = !isChannelListSelected && !shouldPausePlayer
    }

    // Volume is either full (1f) or silent (0f); nothing in between is set here.
    LaunchedEffect(isVolumeOn) {
        if (isVolumeOn) {
            player.volume = 1f
        } else {
            player.volume = 0f
        }
    }

    UtilMethodsExo.logMethodExo("isPlaying123_isCastDeviceConnected", CastManager.isCastDeviceConnected())
    // The key is the connection status read during composition, so the effect only reruns when a
    // recomposition sees a different value. On connecting it forces the controls visible; the
    // auto-hide and visibility callbacks do nothing while casting.
    LaunchedEffect(CastManager.isCastDeviceConnected()) {
        if (CastManager.isCastDeviceConnected()) {
            shouldShowControls = true
        }
    }

    // This reduces to !isTrailer || isPrepared. Non-trailer media is always shown, while a trailer
    // appears only after its first READY state.
    val shouldShowPlayer = remember(isPrepared, isTrailer) {
        isTrailer && isPrepared || !isTrailer || isPrepared
    }

    // The player subtree is laid out left to right whatever layout direction the surrounding
    // screen uses.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Ltr,
    ) {
        if (shouldShowPlayer) {
            Box(modifier, contentAlignment = Alignment.Center) {
                // The remembered view is the surface; a tap toggles the controls, and the watermark,
                // the animated ad and an error message (which stops the player) are drawn over it.
                CustomPlayerView(
                    modifier = Modifier.fillMaxSize(), player = player, isLive = isLive, isTrailer = isTrailer,
                    playerView = playerView, onPlayerClick = { shouldShowControls = !shouldShowControls },
                    showLoading = playbackState == Player.STATE_BUFFERING, errorMessage = playerMetaData.geoErrorMessage,
                    showWatermark = true, showAdOverlay = shouldShowAnimatedAds, model = selectedAnimatedAdModel.value,
                    // double taps hand on their summed jump, capped like PlayerUtils' single steps
                    onForward = { ms -> player.seekTo((player.currentPosition + ms).coerceAtMost(player.duration)) },
                    onBackward = { ms -> player.seekTo((player.currentPosition - ms).coerceAtLeast(0L)) },
                    watermarkImage = bottomContent,
                    adOverlay = animatedAdContent?.let { content -> { ad, width, height -> ad?.let { content(it, width, height) } } }
                )
                // Play and pause act on the player's real state and then flip the local isPlaying
                // flag. Seeking pauses while the slider is dragged, then seeks and resumes on
                // release. hasNext is true only when an onNextClicked callback was supplied.
                Controller(
                    isFullscreen = isFullScreen, isLive = isLive, isInPipMode = PlayerUtils.isPipModeEnable,
                    isControlsVisible = shouldShowControls, isPlaying = isPlaying, isMuted = !isVolumeOn,
                    duration = playerDuration, position = playerCurrentPosition, isSeekable = !isLive,
                    showProgress = playbackState == Player.STATE_BUFFERING, showSpeed = !isLive,
                    onPlayPauseClick = {
                        if (player.isPlaying) player.pause() else player.play()
                        isPlaying = !isPlaying
                    },
                    onForward = { player.seekTo(PlayerUtils.fastForward(player.currentPosition, player.duration)) },
                    onBackward = { player.seekTo(PlayerUtils.rewind(player.currentPosition)) },
                    onPipMode = { (context as? Activity)?.let { PlayerUtils.enterPipMode(it) } },
                    onOrientationChanged = { onFullScreenClicked?.invoke() },
                    hasNext = onNextClicked != null, onNextClick = { onNextClicked?.invoke(playerMetaData) }, onShareClick = onShareClick,
                    onPlaylistClick = onPlaylistClickListener, onChapterClick = onChapterClick,
                    onSeekStartChanging = { player.pause() },
                    onSeekChanged = { player.seekTo(it); player.play() },
                    speedLabel = PlayerUtils.getCurrentSpeed(), onSpeedSelected = { PlayerUtils.setCurrentSpeed(it) },
                    onTrackSelected = { PlayerUtils.onTrackSelectionClick(context, it) },
                )
                // Tapping the button seeks exactly to skipIntroTime. On the next tick the position
                // is no longer below that bound, so the poll loop hides the button.
                if (shouldShowSkipIntro) {
                    SkipButtonView(
                        modifier = Modifier.align(Alignment.BottomEnd).padding(dimens.spacerSeven)
                            .clickable { playerMetaData.skipIntroTime?.let { player.seekTo(it) } },
                        text = stringResource(R.string.str_skip_intro)
                    )
                }
                // The caller's top and center slots are drawn only while the controls are visible;
                // the outro slots follow their own flags.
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

/**
 * Translates IMA ad events into shared state. CONTENT_PAUSE_REQUESTED shows the ad UI and reports
 * true. CONTENT_RESUME_REQUESTED marks the ad dismissed, hides it and reports false. LOADED also
 * reports false, and TAPPED flips isAdPlaying. LOG and CLICKED are only logged, and other event
 * types change nothing.
 */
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

        AdEvent.AdEventType.TAPPED -> { isAdPlaying.value = !isAdPlaying.value }
        else -> {}
    }
}

/**
 * Publishes the trailer flag, player and metadata to PlayerUtils, turns off the PlayerView's
 * built-in controller and resets three caller flags. It builds the item through PlayerUtils with
 * the ad tag and subtitles, then attaches a CustomExoPlayerListener. On dispose it reports the ad
 * state, saves the playback position and releases the ads loader held in the ref.
 */
@OptIn(UnstableApi::class)
private fun DisposableEffectScope.playerEffect(
    isTrailer: Boolean,
    exoPlayer: ExoPlayer,
    selectedPlayerMetaData: PlayerMetaData,
    exoPlayerView: PlayerView,
    manualMode: Boolean,
    adController: Ref.ObjectRef<AdsLoader?>,
    userControlStatus: MutableState<Boolean>,
    panValue: MutableState<Boolean>,
    playerResumePosition: MutableState<Boolean>,
    playerIsPlaying: ((PlayerMetaData) -> Unit)?,
    listener: ((PlayerMetaData) -> Unit)?,
    playerState: MutableIntState,
    isAdPlaying: MutableState<Boolean>,
    showAdUI: MutableState<Boolean>,
    resumeFlag: MutableState<Boolean>,
    adEventsBlockingPeriodMs: MutableLongState,
    periodMsTime: MutableLongState,
    adEventBlockingActive: MutableState<VideoSize?>,
    adExcluded: ((Boolean, Boolean) -> Unit)?,
): DisposableEffectResult {

    UtilMethodsExo.logMethodExo("player1234_player", "DisposableEffect_player")

    PlayerUtils.isTrailerPlaying = isTrailer
    PlayerUtils.playerInstance = exoPlayer
    PlayerUtils.selectedPlayerMetaData = selectedPlayerMetaData
    exoPlayerView.useController = false
    userControlStatus.value = true
    panValue.value = false
    playerResumePosition.value = false
    val mediaItem = PlayerUtils.getMediaSource(
        uri = Uri.parse(selectedPlayerMetaData.mediaUrl),
        adsTag = selectedPlayerMetaData.adUrl,
        subtitleList = selectedPlayerMetaData.subtitleList
    )

    // Preparation is skipped only when there is a geo error and manualMode is true at the same
    // time; in every other case the item is loaded.
    if (selectedPlayerMetaData.geoErrorMessage == null || !manualMode) {
        adController.element?.setPlayer(exoPlayer)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.prepare()
        UtilMethodsExo.logMethodExo(
            "playerEVENT1234_playbackState",
            selectedPlayerMetaData.resumePosition
        )
        // The seek comes after prepare and before playWhenReady, so playback begins at the saved
        // position rather than at zero.
        exoPlayer.seekTo(selectedPlayerMetaData.resumePosition)
        exoPlayer.playWhenReady = true
    }

    // Inside this initializer, listener still names the callback parameter; only afterwards does
    // it refer to this CustomExoPlayerListener.
    val listener = CustomExoPlayerListener(exoPlayer,
        isTrailer,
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

        // adExcluded receives the ad flags before PlayerUtils clears the player details and before
        // the listener is removed.
        adExcluded?.invoke(isAdPlaying.value, showAdUI.value)
        PlayerUtils.removePlayerDetail()
        exoPlayer.removeListener(listener)

        // Save the playback position when there is no geo error
        if (selectedPlayerMetaData.geoErrorMessage == null) {
            // The saved position is computed by PlayerUtils from whether a DRM licence key is
            // present and whether an ad is playing. The old entry for this video is removed before
            // the new state is written.
            val pos = PlayerUtils.getPlayerSavedPos(
                selectedPlayerMetaData.drmLicenceKey != null,
                isAdPlaying.value
            )
            PlayerUtils.removeVideoIdFromSaving(selectedPlayerMetaData.videoId,
                isTrailer = isTrailer,
                audioLanguageSelected = selectedPlayerMetaData.selectedAudioTrackLanguage,
                audioLanguageList = selectedPlayerMetaData.audioLanguagesList
            )
            PlayerUtils.saveVideoState(
                selectedPlayerMetaData.videoId,
                pos,
                isTrailer = isTrailer,
                selectedPlayerMetaData.selectedAudioTrackLanguage,
                selectedPlayerMetaData.audioLanguagesList,
                false
            )
        }
        // The loader is detached and released, then cleared from the ref so that it no longer
        // points at a released object.
        adController.element.let { controller ->
            controller?.run {
                setPlayer(null)
                release()
            }
            adController.element = null
        }
    }
}

/**
 * Registers an observer that forwards every event to onLifecycleEvent and removes it on dispose,
 * so it lasts exactly as long as the calling effect.
 */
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
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }
}

/**
 * Records every event into the shared state. ON_STOP always pauses and sets isAdPlaying to true.
 * ON_START calls play() only if the player is positioned in an ad, and clears the flag; plain
 * content is not resumed here.
 */
private fun onLifecycleEvent(
    exoPlayer: ExoPlayer,
    lifecycle: MutableState<Lifecycle.Event>,
    isAdPlaying: MutableState<Boolean>,
    owner: LifecycleOwner,
    newEvent: Lifecycle.Event,
) {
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
            exoPlayer.pause()
            isAdPlaying.value = true
        }

        else -> { /* no-op */
        }
    }
}

/**
 * Body of the CustomExoPlayer composable: the player view, the playback controls,
 * the skip-intro and next overlays and the cast dialogs.
 */
@Composable
internal fun CustomExoPlayerContent(
    showContent: Boolean,
    modifier: Modifier,
    data: PlayerMetaData,
    videoSizeState: MutableState<VideoSize?>,
    adsModelRef: Ref.ObjectRef<MutableState<AnimatedAdsPlayerModel?>>,
    player: ExoPlayer,
    controlsLocked: Boolean,
    playerView: PlayerView,
    showBuffering: Boolean,
    onAdEvent: (Player?, AdEvent?, Boolean, Boolean) -> Unit,
    onEvent: (Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit,
    showSeekControls: Boolean,
    showNavigation: Boolean,
    showFullscreenButton: Boolean,
    isPlayingState: MutableState<Boolean>,
    context: Context,
    orientation: Int,
    showLoading: Boolean,
    isSpeedMenuOpenState: MutableState<Boolean>,
    onBackPressed: (() -> Unit)?,
    onMoreClick: () -> Unit,
    showTitle: Boolean,
    onCaptionsClick: (Any?, Any?) -> Unit,
    onSpeedSelected: ((String) -> Unit)?,
    onVideoFinished: (() -> Unit)?,
    onCloseClick: (Any?, Any?) -> Unit,
    dimens: ExoDimens,
    isControlsVisibleState: MutableState<Boolean>,
    isMutedState: MutableState<Boolean>,
    controlsExpandedState: MutableState<Boolean>,
    isAdActiveState: MutableState<Boolean>,
    isBufferingState: MutableState<Boolean>,
    seekPositionState: MutableLongState,
    durationState: MutableLongState,
    isSettingsOpenState: MutableState<Boolean>,
    isSubtitlesOpenState: MutableState<Boolean>,
    isQualityOpenState: MutableState<Boolean>,
    isSpeedOpenState: MutableState<Boolean>,
    isOptionsOpenState: MutableState<Boolean>,
    isSkipIntroShownState: MutableState<Boolean>,
    isTrackDialogOpenState: MutableState<Boolean>,
    isCastDialogStopShownState: MutableState<Boolean>,
    isCastListOpenState: MutableState<Boolean>,
    isSkipIntroVisibleState: MutableState<Boolean>,
    isNextVisibleState: MutableState<Boolean>,
    skipIntroContent: (@Composable () -> Unit)?,
    nextContent: (@Composable () -> Unit)?,
) {
// When showContent is false nothing is drawn at all, including the dialogs below.
if (showContent) {
        // Root container box
        Box(
            modifier = modifier
                .background(Color.Black)
                .testTag("CustomExoPlayer")
        ) {

            // ExoPlayer rendering view
            CustomPlayerView(
                modifier = Modifier.fillMaxSize(),
                player = player,
                isLive = data.isLive,
                playerView = playerView,
                onPlayerClick = {
                    UtilMethodsExo.logMethodExo("player123_click", "click")
                    if (!CastManager.isCastDeviceConnected() && !controlsLocked) {
                        // Taps toggle the expanded controls, except while casting or while the
                        // controls are locked.
                        controlsExpandedState.value = !controlsExpandedState.value
                    }
                },
                errorMessage = data.geoErrorMessage,
                showAdOverlay = if (controlsExpandedState.value) false else isAdActiveState.value,
                showLoading = showBuffering,
                model = adsModelRef.element.value,
                onForward = { seekMs ->
                    val newPos = player.currentPosition + seekMs
                    val targetPosition = if (newPos >= player.duration) player.duration else newPos
                    if (CastManager.isCastDeviceConnected()) CastManager.getCastRemoteMediaClient()?.seek(
                        MediaSeekOptions.Builder()
                            .setPosition(targetPosition).build()
                    )
                    else player.seekTo(targetPosition)
                }, onBackward = { seekMs ->
                    val newPos = player.currentPosition - seekMs
                    val targetPosition = if (newPos <= 0) 0L else newPos
                    if (CastManager.isCastDeviceConnected()) CastManager.getCastRemoteMediaClient()?.seek(
                        MediaSeekOptions.Builder()
                            .setPosition(targetPosition).build()
                    )
                    else player.seekTo(targetPosition)
                },
                size = videoSizeState.value,
            )

            // Custom controller UI overlaying the ExoPlayer
            if (!controlsLocked) {
                // No controller, skip overlays or cast dialogs are drawn while the controls are
                // locked.
                Controller(
                    isSeekable = showSeekControls,
                    hasNext = showNavigation,
                    isControlsVisible = controlsExpandedState.value,
                    isPlaying = if (CastManager.isCastDeviceConnected()) (CastManager.getCastRemoteMediaClient()?.isPlaying
                        ?: false) else isPlayingState.value,
                    isSpeedMenuVisible = isSpeedMenuOpenState.value,
                    isLoading = isBufferingState.value,
                    position = seekPositionState.longValue,
                    duration = durationState.longValue,
                    onPlayPauseClick = {
                        if (CastManager.isCastDeviceConnected()) {
                            // When casting, play and pause go to the remote client and the local
                            // flag is left alone. When playing locally, the player is toggled and
                            // the flag is flipped.
                            if (CastManager.getCastRemoteMediaClient()?.isPlaying == true) CastManager.getCastRemoteMediaClient()?.pause()
                            else CastManager.getCastRemoteMediaClient()?.play()
                        } else {
                            if (player.isPlaying)
                                player.pause()
                            else player.play()
                            isPlayingState.value = !isPlayingState.value
                        }
                    },
                    onForward = { fastForwardAndSeek(player, seekPositionState, durationState) },
                    onBackward = { rewindAndSeek(player, seekPositionState) },
                    onPipMode = {
                        if (context is Activity) {
                            PlayerUtils.enterPipMode(context)
                        }
                    },
                    onOrientationChanged = {
                        if (context is Activity) {
                            // Requests the opposite of the orientation passed in. If that
                            // parameter is stale, the same orientation can be requested again.
                            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                context.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                            } else {
                                context.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
                            }
                        }
                    },
                    onSpeedClick = { isSpeedOpenState.value = !isSpeedOpenState.value },
                    showSpeed = isSpeedOpenState.value,
                    showProgress = showLoading,
                    onSettingsClick = { isSettingsOpenState.value = !isSettingsOpenState.value },
                    onCastClick = {
                        if (CastManager.isCastDeviceConnected()) {
                            // When a device is already connected, the stop-casting dialog opens;
                            // otherwise the device list opens.
                            isCastDialogStopShownState.value = true
                        } else {
                            isCastListOpenState.value = true
                        }
                    },
                    onSeekStartChanging = { position ->
                        player.pause()
                        seekPositionState.longValue = position
                    }, onSeekChanged = { seekValue ->
                        if (CastManager.isCastDeviceConnected()) {
                            CastManager.getCastRemoteMediaClient()?.seek(
                                MediaSeekOptions.Builder().setPosition(seekValue).build()
                            )

                        } else {
                            // While the slider is dragged, onSeekStartChanging only pauses and
                            // moves the displayed position. The real seek happens here on release,
                            // and play() then resumes playback even if it was paused before the
                            // drag.
                            player.seekTo(seekValue)
                            player.play()
                        }

                    },
                    onDismiss = {
                        isSettingsOpenState.value = false
                        isQualityOpenState.value = false
                        isSubtitlesOpenState.value = false
                        isSpeedOpenState.value = false
                        isOptionsOpenState.value = false
                    },
                    speedLabel = PlayerUtils.getCurrentSpeed(),
                    onSpeedSelected = {
                        PlayerUtils.setCurrentSpeed(it)
                    },
                    onQualityClick = { isQualityOpenState.value = !isQualityOpenState.value },
                    onTrackSelected = { PlayerUtils.onTrackSelectionClick(context, it) },
                    showSubtitles = isSubtitlesOpenState.value,
                    onSubtitleClick = { isSubtitlesOpenState.value = !isSubtitlesOpenState.value },
                    onLanguageSelected = { onSpeedSelected?.invoke(it) },
                    onTrackClick = { isTrackDialogOpenState.value = true },
                )
                // The skip-intro and next boxes use the same alignment and padding, so they
                // overlap if both are visible. Both are hidden while buffering or while the track
                // dialog is open.
                if (isSkipIntroVisibleState.value && !isBufferingState.value && !isTrackDialogOpenState.value
                ) {

                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(horizontal = dimens.spacerSeven, vertical = 0.dp)
                            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = dimens.eleven),
                    ) {
                        skipIntroContent?.invoke()

                    }
                }
                if (isNextVisibleState.value && !isBufferingState.value && !isTrackDialogOpenState.value
                ) {

                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(horizontal = dimens.spacerSeven, vertical = 0.dp)
                            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = dimens.eleven),
                    ) {
                        nextContent?.invoke()

                    }
                }
                // Choosing a device starts the cast connection and closes the list in the same
                // click.
                if (isCastListOpenState.value) {
                    CustomCastDeviceListDialog(
                        onDismiss = { isCastListOpenState.value = false }, onDeviceClick = {
                            CastManager.connect(it)
                            isCastListOpenState.value = false
                        })
                }
                // Dismiss and cancel only close the dialog; only onStopCasting disconnects the
                // session.
                if (isCastDialogStopShownState.value) {
                    StopCastingDialog(
                        onDismiss = { isCastDialogStopShownState.value = false },
                        onCancel = { isCastDialogStopShownState.value = false },
                        onStopCasting = {
                            isCastDialogStopShownState.value = false
                            CastManager.disconnect()
                        })
                }
            }
        }
    }


}

/**
 * In preview, edit mode skips the window side effects. The empty URL still goes through the full
 * player setup.
 */
@Preview
@Composable
private fun CustomExoPlayerPreview() {
    CustomExoPlayer(
        playerMetaData = PlayerMetaData(
            "",
            "",
            "",
            mediaUrl = "",
        )
    )
}

/**
 * Uses the position and duration held in state rather than the player's own values. This lets the
 * same step apply when casting, where the local player is not the source of truth. The target is
 * sent either to the remote client or to the local player.
 */
private fun fastForwardAndSeek(exoPlayer: ExoPlayer, playbackPosition: MutableLongState, playbackDuration: MutableLongState) {
    val fastForwardPosition = PlayerUtils.fastForward(
        currentPosition = playbackPosition.longValue,
        duration = playbackDuration.longValue
    )
    if (CastManager.isCastDeviceConnected()) {
        CastManager.getCastRemoteMediaClient()?.apply {
            seek(
                MediaSeekOptions.Builder()
                    .setPosition(fastForwardPosition)
                    .build()
            )
        }
    } else {
        exoPlayer.seekTo(fastForwardPosition)
    }
}

/**
 * Rewinds from the position held in state through PlayerUtils.rewind, then seeks the cast client
 * if connected or the local player otherwise.
 */
private fun rewindAndSeek(exoPlayer: ExoPlayer, playbackPosition: MutableLongState) {
    val rewindPosition = PlayerUtils.rewind(playbackPosition.longValue)
    if (CastManager.isCastDeviceConnected()) {
        CastManager.getCastRemoteMediaClient()?.apply {
            seek(
                MediaSeekOptions.Builder()
                    .setPosition(rewindPosition)
                    .build()
            )
        }
    } else {
        exoPlayer.seekTo(rewindPosition)
    }
}

private fun setLifecycleEvent(lifecycleEventState: MutableState<Lifecycle.Event>, event: Lifecycle.Event) {
    lifecycleEventState.value = event
}

internal fun MutableIntState.setSeekIndex(index: Int) {
    intValue = index
}

internal fun MutableLongState.setPlaybackPosition(position: Long) {
    longValue = position
}

internal fun MutableLongState.setPlaybackDuration(duration: Long) {
    longValue = duration
}

private fun MutableIntState.setSelectedIndex(index: Int) {
    intValue = index
}

private fun MutableLongState.setSeekTarget(index: Long) {
    longValue = index
}
