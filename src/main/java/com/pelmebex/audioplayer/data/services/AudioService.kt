/*
 * Hosts the ExoPlayer and MediaSession that AudioControllerImpl connects to. onCreate builds the
 * player for music with audio focus handling and pausing on noisy output, then wraps it in a
 * session whose callback sets each added item's URI from its media id. onGetSession hands that one
 * session to every controller, and onDestroy releases the player and session.
 */
package com.pelmebex.audioplayer.data.services

import android.content.Intent
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.pelmebex.audioplayer.utils.AudioUtilMethods.logMethodAudio

class AudioService : MediaSessionService() {
    lateinit var  exoPlayer: ExoPlayer

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        logMethodAudio("audioStart1234_","onCreate()")
        val audioAttributes =  AudioAttributes.Builder().apply {
                setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                setUsage(C.USAGE_MEDIA)
            }.build()

        // Passing true lets the player manage audio focus itself, and the noisy flag pauses
        // playback when output becomes noisy, such as headphones being unplugged.
        exoPlayer =  ExoPlayer.Builder(this).build().apply {
            setAudioAttributes(
                audioAttributes,true
            )
            setHandleAudioBecomingNoisy(true)
        }
        mediaSession = MediaSession.Builder(this, exoPlayer)

            .setCallback(MediaSessionCallback()).build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logMethodAudio("audioStart1234_","onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        logMethodAudio("audioStart1234_","onGetSession")
        // Every controller gets the same session; after onDestroy this is null.
        return mediaSession
    }

    override fun onDestroy() {
        // Runs only while a session exists, so the player and session are released at most once,
        // with the player going first.
        mediaSession?.run {
            exoPlayer.release()
            mediaSession?.release()
            mediaSession = null
        }
        super.onDestroy()
    }

    private class MediaSessionCallback : MediaSession.Callback {

        // The media id carries the playable URL, so it becomes the item's URI.
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>
        ): ListenableFuture<MutableList<MediaItem>> {
            // buildUpon keeps each item's metadata, and the list is returned as an already
            // completed future because no lookup is needed.
            val updatedMediaItems = mediaItems.map { mediaItem ->
                mediaItem.buildUpon()
                    .setUri(mediaItem.mediaId)
                    .build()
            }.toMutableList()
            return Futures.immediateFuture(updatedMediaItems)
        }


    }
}
