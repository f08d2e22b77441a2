/*
 * Builds online-analytics payloads and runs the timers that send them. Two companion timers, one
 * for watching and one for online analytics, each replace any earlier schedule and run the
 * caller's action once or every 90 seconds. Payload builders Base64-encode the configured user id
 * and the channel id.
 */
package com.pelmebex.api.common

import android.util.Base64
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.data.remote.query.UpdateOnlineAnalytics
import com.pelmebex.audioplayer.domain.model.AudioModel
import com.pelmebex.player.models.PlayerMetaData
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class MangoAnalyticsUtils {
    companion object {
        /**
         * Default length for generateSessionUUID keeps the first 32 of a UUID string's 36
         * characters, so all four hyphens stay; a length above 36 makes substring throw.
         */
        private const val SESSION_ID_LENGTH = 32
        private const val UPDATE_ONLINE_ANALYTICS_SEND_PERIOD = 90_000L      //90 Seconds
        /**
         * Shared by all callers: scheduleOnlineAnalytics cancels and replaces this timer, so only
         * the latest online schedule stays active.
         */
        private var timer: Timer? = null
        private var watchingTimer: Timer? = null

        const val START_NOW: Long = 0

        /**
         * Generate a session ID of the given length from a random UUID
         */
        fun generateSessionUUID(sessionLength: Int = SESSION_ID_LENGTH): String =
            UUID.randomUUID().toString().substring(0, sessionLength)

        fun getUserIDBase64() = encodeToBase64(MangoApplication.configFiles.urlUserID)

        /**
         * Base64.DEFAULT appends a line break to the output, so it is part of every encoded id.
         */
        fun encodeToBase64(data: String) = Base64.encodeToString(data.toByteArray(), Base64.DEFAULT)

        fun scheduleWatchingAnalytics(isRepeated: Boolean = true, startTime: Long = 0L, action: () -> Unit): Timer? {
            // Cancelling first stops the previous task and its thread before a new Timer is made.
            watchingTimer?.cancel()
            watchingTimer = Timer()

            val task = object : TimerTask() {
                override fun run() {
                    action.invoke()
                }
            }

            // Delays are in milliseconds; with the defaults the action runs at once and then every
            // 90,000 ms on the timer's background thread.
            if (isRepeated) watchingTimer?.schedule(task, startTime, UPDATE_ONLINE_ANALYTICS_SEND_PERIOD)
            else watchingTimer?.schedule(task, startTime)

            return watchingTimer
        }

        fun scheduleOnlineAnalytics(isRepeated: Boolean = true, startTime: Long = 0L, action: () -> Unit): Timer? {
            timer?.cancel()
            timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    action.invoke()
                }
            }

            if (isRepeated) timer?.schedule(task, startTime, UPDATE_ONLINE_ANALYTICS_SEND_PERIOD)
            else timer?.schedule(task, startTime)

            return timer
        }

        /**
         * advertisedView is "1" when the player has an ad URL and "0" otherwise, while audio always
         * sends "0".
         */
        fun updateOnlineDataModel(playerMetaData: PlayerMetaData) = UpdateOnlineAnalytics(
            videoID = playerMetaData.videoId,
            userID = getUserIDBase64(),
            channelID = encodeToBase64(playerMetaData.channelId),
            sessionID = playerMetaData.sessionId,
            channelUserId = playerMetaData.channelUserID,
            advertisedView = if (playerMetaData.adUrl != null) "1" else "0"
        )

        fun updateOnlineDataModelForAudio(playerMetaData: AudioModel) = UpdateOnlineAnalytics(
            videoID = playerMetaData.audioID,
            userID = getUserIDBase64(),
            channelID = encodeToBase64(playerMetaData.channelID),
            sessionID = playerMetaData.sessionID,
            channelUserId = playerMetaData.channelUserID,
            advertisedView = "0"
        )
    }
}
