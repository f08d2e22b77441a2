/*
 * Builds the parameter map for an online-analytics update. The object is itself a HashMap, filled
 * from its constructor fields as it is created, so it can be passed wherever a String-to-Any map
 * is expected. Device, app ID and platform default to the app configuration, read when each
 * instance is made.
 */
package com.pelmebex.api.data.remote.query

import com.google.gson.annotations.SerializedName
import com.pelmebex.api.MangoApplication

// Each field is also copied into the map under its serialized name when the object is created.
data class UpdateOnlineAnalytics(

    @SerializedName("userid")
    val userID: String,

    @SerializedName("videoid")
    val videoID: String = "",

    @SerializedName("channelid")
    val channelID: String,

    @SerializedName("sessionid")
    val sessionID: String,

    @SerializedName("domain")
    val domain: String = "",

    @SerializedName("device")
    val device: String = MangoApplication.configFiles.mangoAnalyticsDeviceID,

    @SerializedName("app_id")
    val appID: String = MangoApplication.configFiles.appID,

    @SerializedName("browserOS")
    val browserOS: String = MangoApplication.configFiles.mangoAnalyticsPlatform,

    @SerializedName("channel_user_id")
    val channelUserId: String = "",

    @SerializedName("advertised_view")
    val advertisedView: String = ""

): HashMap<String, Any>() {

    /**
     * Constructor properties are assigned before init runs, so build sees the final values,
     * defaults included.
     */
    init {
        build()
    }

    /**
     * Keys are literal strings matched to the SerializedName values by hand, so renaming one
     * without the other makes the map and the serialized form disagree.
     */
    private fun build() {

        put("userid", userID)
        // Fields left at their empty-string default are still put, so every instance holds all ten
        // keys.
        put("videoid", videoID)
        put("channelid", channelID)
        put("sessionid", sessionID)
        put("domain", domain)
        put("device", device)
        put("app_id", appID)
        put("browserOS", browserOS)
        put("channel_user_id", channelUserId)
        put("advertised_view", advertisedView)
    }
}
