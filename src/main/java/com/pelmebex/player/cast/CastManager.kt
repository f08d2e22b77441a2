/*
 * Finds cast routes, connects to one, and moves the local player's current item to the receiver.
 * Progress, volume, the device list and the play state are exposed as Compose state.
 * createCastContext must run first: it connects the shared CastContext, the media router and a
 * session listener, then starts an active scan whose callback fills castDeviceList. connect
 * selects a route, and once mCurrentCastSession holds a session, onStartCastSession pauses the
 * local player and playCastMedia loads the same media at the same position on the receiver. The
 * progress and status callbacks update castCurrentPosition and isCastMediaPlaying, and disconnect
 * seeks the local player to that position.
 */
package com.pelmebex.player.cast

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.pelmebex.player.player.PlayerUtils
import com.pelmebex.player.utils.UtilMethodsExo

object CastManager {
    private var mediaRouter = mutableStateOf<MediaRouter?>(null)
    private var sessionManager = mutableStateOf<SessionManager?>(null)
    private var sessionManagerListener: CastSessionManagerListener? = null
    /**
     * Null until a session is stored here; while it is null, playCastMedia does nothing and
     * getCastRemoteMediaClient returns null.
     */
    var mCurrentCastSession = mutableStateOf<CastSession?>(null)
    private var mediaRouteSelector = mutableStateOf<MediaRouteSelector?>(null)
    /**
     * Routes found so far, unique by route id and enabled when added; as a snapshot list, readers
     * in composition see each addition and removal.
     */
    val castDeviceList = mutableStateListOf<MediaRouter.RouteInfo>()
    /**
     * Starts as SEARCHING. connect sets CONNECTING, the cast state listener sets CONNECTED or
     * IDLE, and each started scan sets SEARCHING again.
     */
    var castDeviceState by mutableStateOf(CastDeviceState.SEARCHING)
    /**
     * Last receiver position in milliseconds, written by the progress listener; disconnect seeks
     * the local player here.
     */
    var castCurrentPosition by mutableLongStateOf(0L)
    /**
     * Evaluated when the object loads, while mCurrentCastSession is still null, so it starts at
     * 0.0; onStartCastSession reads it again from the session.
     */
    var castCurrentCastDeviceVolume by mutableDoubleStateOf(mCurrentCastSession.value?.volume ?: 0.0)
    var isCastMediaPlaying = mutableStateOf(false)
    var currentPlayingMediaImageUrl = mutableStateOf<String?>(null)

    val currentSelectedDevice: MediaRouter.RouteInfo? = null

    /**
     * Must run before connect or a scan can do anything, since the router and selector stay null
     * until here and their uses are null-safe. Registers the state listener and a CastSession
     * listener, and limits routes to remote playback.
     */
    fun createCastContext(mContext: Context) {
        val castContext: CastContext = CastContext.getSharedInstance(mContext)
        castContext.addCastStateListener(castStateListener())
        mediaRouter.value = MediaRouter.getInstance(mContext)
        sessionManager.value = castContext.sessionManager
        val listener = CastSessionManagerListener()
        sessionManagerListener = listener
        sessionManager.value?.addSessionManagerListener(listener, CastSession::class.java)
        mediaRouteSelector.value = MediaRouteSelector.Builder()
            .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
            .build()

        searchCastDevice()
    }

    private fun searchCastDevice() {
        UtilMethodsExo.logMethodExo("cast1234_searchCastDevice", "searchCastDevice")
        UtilMethodsExo.logMethodExo("cast1234_searchCastDevice", mediaRouter.value)
        // Removing the shared callback before adding it keeps repeated scans from registering it
        // twice.
        mediaRouter.value?.removeCallback(mediaRouterCallback())
        mediaRouteSelector.value?.let {
            // The active-scan flag makes the router search for devices actively; the state becomes
            // SEARCHING only when a selector exists.
            mediaRouter.value?.addCallback(it, mediaRouterCallback(), MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)
            castDeviceState = CastDeviceState.SEARCHING
        }
    }

    /**
     * Only asks for the route; CONNECTED is set later by the cast state listener.
     */
    fun connect(item: MediaRouter.RouteInfo) {
        castDeviceState = CastDeviceState.CONNECTING
        mediaRouter.value?.selectRoute(item)
    }

    /**
     * Stops the routed session, then pauses the local player and moves it to the last position the
     * receiver reported.
     */
    fun disconnect() {
        mediaRouter.value?.unselect(MediaRouter.UNSELECT_REASON_STOPPED)
        PlayerUtils.playerInstance?.pause()
        PlayerUtils.playerInstance?.seekTo(castCurrentPosition)
    }

    /**
     * One lazy instance serves every call, so removeCallback gets the same object that addCallback
     * received.
     */
    private val mediaRouterCallbackInstance: MediaRouter.Callback by lazy { createMediaRouterCallback() }

    private fun mediaRouterCallback(): MediaRouter.Callback = mediaRouterCallbackInstance

    private fun createMediaRouterCallback(): MediaRouter.Callback {
        return object : MediaRouter.Callback() {
            /**
             * Returns early if the id is already listed and adds only enabled routes; a route
             * announced twice with the same id leaves one entry.
             */
            override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) {
                super.onRouteAdded(router, route)
                UtilMethodsExo.logMethodExo("cast1234_onDeviceadded", route)
                for (device in castDeviceList) {
                    if (device.id == route.id) {
                        return
                    }
                }
                if (route.isEnabled) {
                    castDeviceList.add(route)
                }
            }

            override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) {
                super.onRouteRemoved(router, route)
                // Removal matches by id, as adding does; an id not in the list changes nothing.
                castDeviceList.firstOrNull {
                    it.id == route.id
                }?.let {
                    castDeviceList.remove(it)
                }
            }

            override fun onProviderAdded(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
                super.onProviderAdded(router, provider)
                UtilMethodsExo.logMethodExo("cast1234_onProviderAdded", "onProviderAdded")
            }

            override fun onProviderChanged(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
                super.onProviderChanged(router, provider)
                UtilMethodsExo.logMethodExo("cast1234_onProviderChanged", "onProviderChanged")
            }

            override fun onProviderRemoved(router: MediaRouter, provider: MediaRouter.ProviderInfo) {
                super.onProviderRemoved(router, provider)
                UtilMethodsExo.logMethodExo("cast1234_onProviderRemoved", "onProviderRemoved")
            }

            override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) {
                super.onRouteChanged(router, route)
                UtilMethodsExo.logMethodExo("cast1234_onRouteChanged", "onRouteChanged")
            }
        }
    }

    /**
     * Pauses local playback before loading on the receiver so both do not play together, and reads
     * the volume of the new session.
     */
    fun onStartCastSession() {
        PlayerUtils.playerInstance?.pause()
        castCurrentCastDeviceVolume = mCurrentCastSession.value?.volume ?: 0.0
        playCastMedia()
    }

    /**
     * Detaches the same shared listener instances that playCastMedia attached.
     */
    fun onCastSessionEnd() {
        CastManager.getCastRemoteMediaClient()?.removeProgressListener(castProgressListener())
        CastManager.getCastRemoteMediaClient()?.unregisterCallback(castMediaCallback())
    }

    /**
     * Does nothing without a session, a local player, a non-negative duration and selected
     * metadata. The stream type follows isLive, and the receiver starts at the local position: a
     * local player at 42000 ms loads the receiver at 42000 ms.
     */
    fun playCastMedia() {
        if (mCurrentCastSession.value != null && PlayerUtils.playerInstance != null) {
            UtilMethodsExo.logMethodExo("cast1234_duration", PlayerUtils.playerInstance?.duration)
            if (PlayerUtils.playerInstance?.duration!! >= 0) {
                PlayerUtils.selectedPlayerMetaData?.let { metaData ->
                    currentPlayingMediaImageUrl.value = metaData.imgUrl
                    val movieMetaData = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                        putString(MediaMetadata.KEY_TITLE, metaData.title)
                        putString(MediaMetadata.KEY_SUBTITLE, metaData.subTitle)
                        addImage(WebImage(Uri.parse(metaData.imgUrl)))
                    }
                    val mMediaInfo: MediaInfo = MediaInfo.Builder(metaData.mediaUrl)
                        .setStreamType(if (metaData.isLive) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED)
                        .setContentType("video/*")
                        .setMetadata(movieMetaData)
                        .setStreamDuration(PlayerUtils.playerInstance?.duration ?: 0)
                        .setContentUrl(metaData.mediaUrl)
                        .build()
                    mCurrentCastSession.value?.remoteMediaClient?.let { remoteMediaClient ->
                        val mediaLoadOptions = MediaLoadRequestData.Builder().apply {
                            setMediaInfo(mMediaInfo)
                            setCurrentTime(PlayerUtils.playerInstance?.currentPosition ?: 0)
                        }
                        remoteMediaClient.load(mediaLoadOptions.build())
                        // The receiver reports its position every 1000 ms into
                        // castCurrentPosition.
                        remoteMediaClient.addProgressListener(castProgressListener(), 1000)
                        remoteMediaClient.registerCallback(castMediaCallback())
                    }
                }
            }
        }
    }

    /**
     * Maps framework states onto castDeviceState; any other state leaves it unchanged. On
     * NOT_CONNECTED it also detaches the progress listener and the status callback from any client
     * still reachable.
     */
    private fun castStateListener(): CastStateListener {
        return CastStateListener { state ->
            when (state) {
                CastState.NOT_CONNECTED -> {
                    UtilMethodsExo.logMethodExo("cast1234_", "NOT_CONNECTED")
                    castDeviceState = CastDeviceState.IDLE
                    CastManager.getCastRemoteMediaClient()?.removeProgressListener(castProgressListener())
                    CastManager.getCastRemoteMediaClient()?.unregisterCallback(castMediaCallback())
                }

                CastState.CONNECTED -> {
                    UtilMethodsExo.logMethodExo("cast1234_", "CONNECTED")
                    castDeviceState = CastDeviceState.CONNECTED
                }
            }
        }
    }

    /**
     * Lazy single instance, so removeProgressListener gets the same object that
     * addProgressListener received.
     */
    private val progressListenerInstance: RemoteMediaClient.ProgressListener by lazy { createCastProgressListener() }

    private fun castProgressListener(): RemoteMediaClient.ProgressListener = progressListenerInstance

    private fun createCastProgressListener(): RemoteMediaClient.ProgressListener {
        return RemoteMediaClient.ProgressListener { progress, _ ->
            castCurrentPosition = progress
        }
    }

    /**
     * The same single-instance pattern, so unregisterCallback matches registerCallback.
     */
    private val mediaCallbackInstance: RemoteMediaClient.Callback by lazy { createCastMediaCallback() }

    private fun castMediaCallback(): RemoteMediaClient.Callback = mediaCallbackInstance

    private fun createCastMediaCallback(): RemoteMediaClient.Callback {
        return object : RemoteMediaClient.Callback() {
            /**
             * Playing sets the flag to true, paused and loading set it to false, and any other
             * player state keeps the previous value.
             */
            override fun onStatusUpdated() {
                super.onStatusUpdated()
                CastManager.getCastRemoteMediaClient()?.let { rmc ->
                    when (rmc.playerState) {
                        MediaStatus.PLAYER_STATE_PLAYING -> {
                            isCastMediaPlaying.value = true
                        }

                        MediaStatus.PLAYER_STATE_PAUSED -> {
                            isCastMediaPlaying.value = false
                        }

                        MediaStatus.PLAYER_STATE_LOADING -> {
                            isCastMediaPlaying.value = false
                        }
                    }
                }
            }
        }
    }

    fun getCastRemoteMediaClient(): RemoteMediaClient? {
        return mCurrentCastSession.value?.remoteMediaClient
    }

    /**
     * False both when no session is stored and when the stored session is not connected.
     */
    fun isCastDeviceConnected(): Boolean {
        return mCurrentCastSession.value?.isConnected ?: false
    }
}
