/*
 * Builds a parameter map of user ID, key, app ID and API token, filling the map from those fields
 * as each instance is constructed.
 */
package com.pelmebex.api.data.remote.query

import com.google.gson.annotations.SerializedName
import com.pelmebex.api.MangoApplication

// user_id, key and app_id default to the values from the app configuration.
data class WatchingAnalytics(

    @SerializedName("user_id")
    val userID: String = MangoApplication.configFiles.urlUserID,

    @SerializedName("key")
    val key: String = MangoApplication.configFiles.urlKey,

    @SerializedName("app_id")
    val appID: String = MangoApplication.configFiles.appID,

    @SerializedName("X-API-KEY")
    val token: String


): HashMap<String, Any>() {

    init {
        build()
    }

    private fun build() {
        put("user_id", userID)
        put("key", key)
        put("app_id", appID)
        // The token has no default, so every caller must pass it, and it is stored under the
        // X-API-KEY key.
        put("X-API-KEY", token)
    }
}
