/*
 * Packs a content download request into a string-keyed map as soon as it is constructed. Device ID
 * and OS default to values read from MangoApplication when the caller does not pass them.
 */
package com.pelmebex.api.data.remote.query

import com.pelmebex.api.MangoApplication

data class DownloadRequestQuery(
    val contentID: String,
    val contentType: String = "video",
    val deviceID: String = MangoApplication.deviceID,
    val deviceType: String = MangoApplication.configFiles.os,
    val token: String
) : HashMap<String, Any>() {
    init {
        build()
    }
    private fun build(){
        put("content_id", contentID)
        put("content_type", contentType)
        put("device_id", deviceID)
        put("os", deviceType)
        put("X-API-KEY", token)
    }
}
