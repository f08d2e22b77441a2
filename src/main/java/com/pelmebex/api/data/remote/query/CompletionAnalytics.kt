/*
 * Builds a string-keyed map of video watch analytics, filled once at construction: the init block
 * copies each constructor value under its serialized key, after treating a pause near the end as a
 * full watch and deriving the completion flag from that adjusted pause.
 */
package com.pelmebex.api.data.remote.query

import com.google.gson.annotations.SerializedName
import com.pelmebex.api.MangoApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class CompletionAnalytics(
        @SerializedName("duration") val duration: String,
        @SerializedName("paused") var pausedAt: String,
        @SerializedName("is_completed") val isCompleted: String = VIDEO_COMPLETED,
        @SerializedName("country") val country: String = "",
        @SerializedName("ip") val userIP: String = "",
        @SerializedName("parent_url") val parentURL: String = "",
        @SerializedName("time") val time: Date = Date(),
        @SerializedName("channelid") val channelID: String = "",
        @SerializedName("videoid") val videoID: String,
        @SerializedName("channel_userid") val channelUserID: String = "",
        @SerializedName("platform") val platform: String = MangoApplication.configFiles.mangoAnalyticsPlatform,
        @SerializedName("user_id") val userID: String = MangoApplication.configFiles.urlUserID,
        @SerializedName("app_id") val appID: String = MangoApplication.configFiles.appID

):HashMap<String,Any>() {
    companion object{
        const val VIDEO_COMPLETED = "Yes"
        const val VIDEO_NOT_COMPLETED = "No"
        const val DATA_FORMAT = "yyyy-MM-dd HH:mm:ss"
    }

    init {
        build()
    }

    private fun build(){

        // Treat a pause within the last 3 seconds as a full watch
        try {
            // With duration "120" and pausedAt "118", 118 > 117, so pausedAt becomes "120";
            // non-numeric strings throw here and the exception is swallowed, leaving pausedAt as
            // given.
            if(pausedAt.toInt() > (duration.toInt()-3)){
                pausedAt = duration
            }
        }catch (ex:Exception){}
        put("duration",duration)
        put("paused",pausedAt)
        put("country",country)
        // This compares strings, so only an exact textual match, such as one set above, yields the
        // completed value.
        put("is_completed", if(duration == pausedAt)  VIDEO_COMPLETED else VIDEO_NOT_COMPLETED )
        put("ip",userIP)
        put("parent_url",parentURL)
        // The time is formatted in the default time zone, using English digits and names.
        put("time", SimpleDateFormat(DATA_FORMAT, Locale.ENGLISH).format(time))
        put("channelid",channelID)
        put("videoid",videoID)
        put("channel_userid",channelUserID)
        put("platform",platform)
        put("user_id",userID)
        put("app_id",appID)

    }
}
