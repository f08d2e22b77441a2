/*
 * Keeps playback state in a process-wide singleton and gathers helpers around one shared ExoPlayer
 * held in playerInstance, which must be assigned before the player helpers act; with none they
 * return null, 0 or "1x", or do nothing. getMediaSource builds the MediaItem, with DRM, WebVTT
 * subtitles and ads, to hand to that player. makeTrackArray lists the player's current tracks of
 * one type as TrackModel rows, and onTrackSelectionClick turns a chosen row back into track
 * selection parameters; both share the overrides map, which makeTrackArray resets on each call.
 * The picture-in-picture helpers read the play state, isTrailerPlaying and pipVideoViewBounds to
 * build the window params, while saved positions live in memory in savedVideoStates. The remaining
 * helpers convert times, playback speeds, brightness and seek targets.
 */
package com.pelmebex.player.player

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Rational
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import com.pelmebex.player.R
import com.pelmebex.player.cast.CastManager
import com.pelmebex.player.models.PlayerMetaData
import com.pelmebex.player.models.SubtitleModel
import com.pelmebex.player.models.TrackModel
import com.pelmebex.player.services.PipReceiver
import com.pelmebex.player.utils.Constants
import com.pelmebex.player.utils.DemoUtil
import com.pelmebex.player.utils.TrackUtils
import com.pelmebex.player.utils.UtilMethodsExo.findActivity
import com.pelmebex.player.utils.UtilMethodsExo.logMethodExo
import java.util.Locale

@SuppressLint("RestrictedApi")
object PlayerUtils {

    var isPipModeEnable = false
    var isTrailerPlaying = false
    var selectedPlayerMetaData: PlayerMetaData? = null

    /**
     * The one player every helper here reads; removePlayerDetail leaves it in place.
     */
    @SuppressLint("StaticFieldLeak")
    var playerInstance: ExoPlayer? = null

    /**
     * -1 is not a Media3 track type, while the three values below equal C.TRACK_TYPE_AUDIO,
     * C.TRACK_TYPE_VIDEO and C.TRACK_TYPE_TEXT, the values makeTrackArray compares with
     * trackGroup.type.
     */
    const val TRACK_VIDEO_SPEED = -1
    const val TRACK_AUDIO = 1
    const val TRACK_VIDEO = 2
    const val TRACK_SUBTITLE = 3

    /**
     * Labels shared by getCurrentSpeed and setCurrentSpeed; setCurrentSpeed matches literal
     * strings rather than these constants, so changing a label here means changing it there too.
     */
    const val VIDEO_SPEED_75 = "0.75x"
    const val VIDEO_SPEED_05 = "0.5x"
    const val VIDEO_SPEED_10 = "1x"
    const val VIDEO_SPEED_125 = "1.25x"
    const val VIDEO_SPEED_15 = "1.5x"
    const val VIDEO_SPEED_20 = "2x"

    const val SHARE_FACEBOOK = "facebook"
    const val SHARE_WHATSAPP = "com.whatsapp"
    const val SHARE_X = "com.twitter.android"
    const val SHARE_UNKNOWN = "unknown"

    /**
     * Seek step in milliseconds for fastForward and rewind, that is 10 seconds.
     */
    private const val FORWARD_REWIND_DURATION = 10000

    /**
     * Track overrides seen by the last makeTrackArray call, keyed by track group; null until
     * makeTrackArray first runs, so before that the put in onTrackSelectionClick has no effect.
     */
    private var overrides: MutableMap<TrackGroup, TrackSelectionOverride>? = null
    /**
     * Empty unless assigned; updatedPipParams passes it as the source rect hint for the
     * picture-in-picture animation.
     */
    var pipVideoViewBounds: Rect = Rect()

    /**
     * What saveVideoState recorded for each video id, the last call winning. Held in memory only,
     * so it is empty again after the process restarts.
     */
    val savedVideoStates = mutableMapOf<String, SavedVideoState>()

    /**
     * One entry of savedVideoStates; every field is stored exactly as passed to saveVideoState,
     * without checks.
     */
    data class SavedVideoState(
        val position: Long,
        val isTrailer: Boolean,
        val audioLanguageSelected: String?,
        val audioLanguageList: List<String>,
        val isCompleted: Boolean
    )

    /**
     * Clears what the player effect set for the current item: the trailer flag and the selected
     * metadata. playerInstance is kept, so getPlayerSavedPos can still read the position afterwards.
     */
    fun removePlayerDetail() {
        isTrailerPlaying = false
        selectedPlayerMetaData = null
    }

    /**
     * The position to save for the current player, 0 when there is none. While an ad plays, the
     * content position is taken instead of the position in the ad. isDrmRequired does not change
     * the result.
     */
    fun getPlayerSavedPos(isDrmRequired: Boolean, isAdPlaying: Boolean): Long {
        val player = playerInstance ?: return 0L
        return if (isAdPlaying) player.contentPosition else player.currentPosition
    }

    /**
     * Forgets what was saved for videoId. The other values only name the entry being dropped.
     */
    fun removeVideoIdFromSaving(
        videoId: String,
        isTrailer: Boolean,
        audioLanguageSelected: String?,
        audioLanguageList: List<String>
    ) {
        savedVideoStates.remove(videoId)
    }

    /**
     * Records the position and audio language of videoId, replacing any earlier entry.
     */
    fun saveVideoState(
        videoId: String,
        position: Long,
        isTrailer: Boolean,
        audioLanguageSelected: String?,
        audioLanguageList: List<String>,
        isCompleted: Boolean
    ) {
        savedVideoStates[videoId] = SavedVideoState(
            position, isTrailer, audioLanguageSelected, audioLanguageList, isCompleted
        )
    }

    /**
     * Builds, without preparing, the MediaItem for uri. drmLicenceKey serves as the Widevine
     * licence URL, subtitleList adds side-loaded subtitle tracks, and adsTag adds an ad tag URI;
     * passing only uri gives a plain item.
     */
    fun getMediaSource(
        uri: Uri,
        drmLicenceKey: String? = null,
        adsTag: String? = null,
        subtitleList: List<SubtitleModel>? = null
    ): MediaItem {
        val mediaSourceBuilder = MediaItem.Builder()

        mediaSourceBuilder.setUri(uri)
        /**DRM support added here**/
        if (drmLicenceKey != null) {
            // If getDrmUuid gives no UUID, drmConfiguration is null and the item ends up without
            // DRM even though a key was passed.
            val drmConfiguration = DemoUtil.getDrmUuid("widevine")?.let { uuid ->
                MediaItem.DrmConfiguration.Builder(uuid)
                    .setLicenseUri(drmLicenceKey)
                    .setMultiSession(false)
                    .build()
            }
            mediaSourceBuilder.setDrmConfiguration(drmConfiguration)
        }
        if (subtitleList != null) {
            // An empty list becomes null here, so no subtitle configurations are set at all.
            val filteredSubtitles = subtitleList.takeIf { it.isNotEmpty() }

            filteredSubtitles?.map { subtitle ->
                val isDefault = subtitle.default
                // Only subtitles flagged default get SELECTION_FLAG_DEFAULT, which lets the player
                // pick them without a user choice; several subtitles may carry it.
                val selectionFlags = if (isDefault) {
                    C.SELECTION_FLAG_DEFAULT
                } else {
                    0
                }

                // Every subtitle is declared WebVTT whatever its src, and its language code
                // doubles as the id, so two subtitles in the same language share an id.
                MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitle.src))
                    .setUri(Uri.parse(subtitle.src))
                    .setMimeType("text/vtt")
                    .setLanguage(subtitle.srcLang)
                    .setSelectionFlags(selectionFlags)
                    .setRoleFlags(0)
                    .setLabel(subtitle.label)
                    .setId(subtitle.srcLang)
                    .build()
            }?.let { subtitleConfigurations ->
                mediaSourceBuilder.setSubtitleConfigurations(subtitleConfigurations)
            }
        }

        logMethodExo("exoPlayer123_adsTag", adsTag)

        // Ads are left out while a cast device is connected, so casting gets only the content; a
        // null tag also means no ads.
        if (!CastManager.isCastDeviceConnected() && adsTag != null) {
            val adsConfigurationBuilder = MediaItem.AdsConfiguration.Builder(Uri.parse(adsTag))
            mediaSourceBuilder.setAdsConfiguration(adsConfigurationBuilder.build())
        }

        logMethodExo("exoPlayer123_getMediaSource", mediaSourceBuilder)

        return mediaSourceBuilder.build()
    }

    /**
     * The input is in milliseconds. For example, 65_000 gives "01:05" and 3_725_000 gives
     * "01:02:05".
     */
    fun convertMilliToTime(milliseconds: Long): String {
        try {
            // Integer division drops the sub-second part, so 65_999 ms still shows "01:05"; hours
            // are not wrapped, so 90 hours shows "90:00:00".
            val elapsedSeconds = milliseconds / 1000
            val hours = (elapsedSeconds / 3600).toInt()
            val minutes = ((elapsedSeconds % 3600) / 60).toInt()
            val seconds = (elapsedSeconds % 60).toInt()

            return if (hours == 0) {
                String.format(Locale.US, "%02d:%02d", minutes, seconds)
            } else {
                String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
            }
        } catch (ex: Exception) {
            return "00:00"
        }
    }

    /**
     * Enters picture-in-picture only when the device has the feature and the shared player is
     * playing main content, not a trailer or an ad; otherwise, and below Android O, the call does
     * nothing.
     */
    fun enterPipMode(mContext: Activity) {
        if (mContext.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            playerInstance?.let {
               if (it.isPlaying && !isTrailerPlaying && !it.isPlayingAd){
                   val params = updatedPipParams(mContext = mContext)
                   if (params != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                       mContext.enterPictureInPictureMode(params)
                   }
               }
            }
        }
    }

    /**
     * Builds the picture-in-picture params for the current play state and also applies them to the
     * activity behind mContext, so calling it again after play or pause refreshes the window's
     * button. Returns null below Android O or with no player.
     */
    fun updatedPipParams(mContext: Context): PictureInPictureParams? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && playerInstance != null) {
            logMethodExo(
                "pipIsPlayerPlaying123_",
                playerInstance?.isPlaying
            )
            val pipIconResId =
                if (playerInstance?.isPlaying == true) {
                    R.drawable.ic_pause_svg
                } else {
                    R.drawable.ic_play_svg
                }

            // The request code differs by play state, so the playing and paused versions are two
            // separate PendingIntents rather than one updated in place; both send the same
            // PIP_PLAY_PAUSE_REQUEST action to PipReceiver.
            val requestCode = if (playerInstance?.isPlaying == true) {
                1001
            } else {
                1000
            }
            val intent = Intent(mContext, PipReceiver::class.java).apply {
                action = Constants.PIP_PLAY_PAUSE_REQUEST
            }

            // The aspect ratio is fixed at 16:9 whatever the video's size, and the window gets a
            // single play/pause action.
            val mParams = PictureInPictureParams.Builder()
                .setSourceRectHint(pipVideoViewBounds)
                .setAspectRatio(Rational(16, 9))
                .setActions(
                    listOf(
                        RemoteAction(
                            Icon.createWithResource(mContext, pipIconResId),
                            mContext.getString(R.string.str_play_pause),
                            mContext.getString(R.string.str_play_pause),
                            PendingIntent.getBroadcast(
                                mContext, requestCode,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT or
                                        PendingIntent.FLAG_IMMUTABLE
                            )
                        )
                    )
                )
                .build()

            // If no activity is found, the params are still returned but not applied.
            val activity = mContext.findActivity()
            activity?.setPictureInPictureParams(mParams)
            return mParams
        } else {
            return null
        }
    }

    /**
     * Lists the tracks of one Media3 type for a picker. Returns null when there is no player,
     * otherwise a list of TrackModel that may be empty. Each call resets overrides, then records
     * the selected track in it.
     */
    fun makeTrackArray(mContext: Context, mediaType: Int): List<Any>? {
        overrides = HashMap()
        val trackList = mutableListOf<Any>()
        if (playerInstance?.currentTracks != null && playerInstance?.trackSelectionParameters != null) {

            val tracks = playerInstance?.currentTracks
            val trackSelectionParameters = playerInstance?.trackSelectionParameters

            logMethodExo("trackGroups123_media_type", mediaType)
            logMethodExo("trackGroups123_tracks", tracks)
            logMethodExo(
                "trackGroups123_trackSelectionParameters",
                trackSelectionParameters
            )
            logMethodExo("trackGroups123_groups.size", tracks?.groups?.size)
            logMethodExo("trackGroups123_------", "-----------------------")

            // groupIndex is the position among the groups of every type, not only among those of
            // mediaType.
            tracks?.groups?.forEachIndexed { trackGroupIndex, trackGroup ->
                val mediaTrackGroup = trackGroup.mediaTrackGroup
                if (trackGroup.type == mediaType) {

                    logMethodExo("trackGroups123_trackGroupIndex", trackGroupIndex)

                    for (trackIndex in 0 until trackGroup.length) {
                        val trackFormat = trackGroup.getTrackFormat(trackIndex)
                        val trackModel = TrackModel()

                        trackModel.trackGroup = mediaTrackGroup
                        trackModel.trackIndex = trackIndex
                        trackModel.groupIndex = trackGroupIndex
                        trackModel.trackType = trackGroup.type
                        // A track counts as default when its format carries
                        // SELECTION_FLAG_DEFAULT, as getMediaSource sets for default subtitles.
                        trackModel.isDefault =
                            trackFormat.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0

                        // Video rows are named from the height alone, so two tracks of equal
                        // height get the same name; other types use TrackUtils.buildTrackName.
                        if (trackGroup.type == C.TRACK_TYPE_VIDEO) {
                            trackModel.name =
                                TrackUtils.getVideoTrackDisplayName(trackFormat.height)
                            trackModel.subName =
                                TrackUtils.getVideoTrackSubName(trackFormat.height)
                        } else {
                            trackModel.name = TrackUtils.buildTrackName(trackFormat)
                        }

                        logMethodExo(
                            "trackGroups123_name",
                            trackModel.name!!
                        )
                        logMethodExo(
                            "trackGroups123_isSelected",
                            trackGroup.isSelected
                        )
                        logMethodExo(
                            "trackGroups123_isSelectedTrack",
                            trackGroup.isTrackSelected(trackIndex)
                        )

                        // Only the first selected track found is marked and stored, because
                        // overrides must still be empty; with two selected audio tracks, just the
                        // first becomes selected.
                        if (trackGroup.isSelected && trackGroup.isTrackSelected(trackIndex)) {
                            if (overrides?.size == 0) {
                                trackModel.selected = true
                                val override = TrackSelectionOverride(mediaTrackGroup, trackIndex)
                                overrides?.put(mediaTrackGroup, override)
                            }
                        }

                        // Rows with no name or named "unknown" stay out of the list, even if they
                        // were stored in overrides just above.
                        if (!trackModel.name.isNullOrEmpty() && trackModel.name != "unknown") {
                            trackList.add(trackModel)
                        }
                    }
                }
            }

            // An extra row with no group and index -1 stands for Disable (text) or Auto (video,
            // audio); onTrackSelectionClick recognises it by this name.
            val trackModel = TrackModel()
            trackModel.trackGroup = null
            trackModel.groupIndex = -1
            trackModel.trackIndex = -1
            trackModel.trackType = mediaType

            when (mediaType) {
                C.TRACK_TYPE_TEXT -> {
                    trackModel.name = mContext.resources.getString(R.string.str_disable)
                }

                C.TRACK_TYPE_VIDEO -> {
                    trackModel.name = mContext.resources.getString(R.string.str_auto)
                }

                C.TRACK_TYPE_AUDIO -> {
                    trackModel.name = mContext.resources.getString(R.string.str_auto)
                }

            }

            logMethodExo(
                "trackGroups123_overrides.size",
                overrides?.size ?: 0
            )
            // It is marked selected only when no real track was selected above.
            if (overrides?.size == 0) {
                trackModel.selected = true
            }

            // This row goes first only for text, and only when at least one text track was listed;
            // for other types it is built but not returned.
            if (trackList.isNotEmpty() && mediaType == C.TRACK_TYPE_TEXT) {
                trackList.add(0, trackModel)
            }
        } else {
            return null
        }
        logMethodExo(
            "trackGroups123_trackList.size",
            trackList.size
        )

        return trackList
    }

    /**
     * Applies a row from makeTrackArray to the shared player by rebuilding its
     * trackSelectionParameters. Rows are told apart by name, compared with the localized Auto and
     * Disable strings, so a real track carrying one of those names takes that branch.
     */
    fun onTrackSelectionClick(mContext: Context, model: TrackModel) {

        logMethodExo("trackSelection123_model", model)

        val trackSelectionParameters = playerInstance?.trackSelectionParameters?.buildUpon()
        if (model.name == mContext.getString(R.string.str_auto)) {
            // Auto removes any manual choice for the type and re-enables it, letting the player
            // choose again.
            trackSelectionParameters?.clearOverridesOfType(model.trackType)
            trackSelectionParameters?.setTrackTypeDisabled(model.trackType, false)
            trackSelectionParameters?.let { playerInstance?.trackSelectionParameters = it.build() }
        } else if (model.name == mContext.getString(R.string.str_disable)) {
            // Disable removes manual choices and turns the whole type off, for example hiding all
            // subtitles.
            trackSelectionParameters?.clearOverridesOfType(model.trackType)
            trackSelectionParameters?.setTrackTypeDisabled(model.trackType, true)
            trackSelectionParameters?.let { playerInstance?.trackSelectionParameters = it.build() }
        } else {
            logMethodExo(
                "trackSelection123_trackIndex",
                model.trackIndex
            )
            val mediaTrackGroup = model.trackGroup
            mediaTrackGroup?.let {
                logMethodExo(
                    "trackSelection123_mediaTrackGroup",
                    it
                )
                // Enabling the type first undoes an earlier Disable; clearing the type's overrides
                // before adding this one leaves exactly one manual choice per type.
                val override: TrackSelectionOverride =
                    TrackSelectionOverride(it, model.trackIndex)
                trackSelectionParameters?.setTrackTypeDisabled(model.trackType, false)
                overrides?.put(it, override)
                trackSelectionParameters?.clearOverridesOfType(model.trackType)
                trackSelectionParameters?.addOverride(override)
            }
            // With no track group on the row, the parameters are reapplied unchanged.
            trackSelectionParameters?.let { playerInstance?.trackSelectionParameters = it.build() }
        }
    }

    /**
     * Maps the player's speed back to a label; any speed other than 0.5, 1, 1.5 or 2, and the
     * no-player case, reads as "1x".
     */
    fun getCurrentSpeed(): String {
        playerInstance?.let {
            val params: PlaybackParameters = it.playbackParameters
            return when (params.speed) {
                0.5f -> VIDEO_SPEED_05
                1f -> VIDEO_SPEED_10
                1.5f -> VIDEO_SPEED_15
                2f -> VIDEO_SPEED_20
                else -> VIDEO_SPEED_10
            }
        }
        return VIDEO_SPEED_10
    }

    /**
     * Any other string, including VIDEO_SPEED_75 and VIDEO_SPEED_125, sets 1.0; only speed is
     * passed, so pitch stays at its default.
     */
    fun setCurrentSpeed(speedStr: String) {
        playerInstance?.let {
            val speed = when (speedStr) {
                "0.5x" -> 0.5f
                "1.5x" -> 1.5f
                "2x" -> 2.0f
                else -> 1.0f
            }

            it.playbackParameters = PlaybackParameters(speed)
        }
    }

    /**
     * Returns brightness from 0 to 1. A window override other than -1 (no override) is returned as
     * is; with -1 the system setting, 0 to 255, is scaled, so 204 gives 0.8, with 125 used when it
     * is unset. A non-Activity context gives 0.5, since layoutParams is then null.
     */
    fun getCurrentBrightness(context: Context): Float {
        return try {
            val layoutParams = ((context as? Activity)?.window)?.attributes
            if (layoutParams?.screenBrightness != -1f) {
                layoutParams?.screenBrightness ?: 0.5f
            } else {
                (Settings.System.getInt(
                    (context as Activity).contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS,
                    125
                ) / 255f)
            }
        } catch (ex: Exception) {
            0.5f
        }
    }

    /**
     * Overrides brightness for this window only, not the system setting. Values are clamped to
     * 0.01..1, so 1.4 becomes 1 and 0 becomes 0.01, and the screen never goes fully dark;
     * reassigning attributes makes the window apply the change.
     */
    fun setBrightness(activity: Activity, brightness: Float) {
        val window = activity.window
        val layoutParams = window.attributes
        layoutParams.screenBrightness = brightness.coerceIn(0.01f, 1f)
        window.attributes = layoutParams
    }

    /**
     * Clamped to duration: at 55_000 of 60_000 ms it returns 60_000, not 65_000.
     */
    fun fastForward(currentPosition: Long, duration: Long): Long {
        val value = currentPosition + FORWARD_REWIND_DURATION
        return if (value > duration) duration else value
    }

    /**
     * Clamped at zero: from 4_000 ms it returns 0, from 25_000 it returns 15_000.
     */
    fun rewind(currentPosition: Long): Long {
        val value = currentPosition - FORWARD_REWIND_DURATION
        return if (value <= 0) 0L else value
    }
}
