/*
 * Parameter map for cancelling a download; an empty default token is still stored under X-API-KEY.
 */
package com.pelmebex.api.data.remote.query

data class DownloadCancelQuery(
    val downloadID: String,
    val token: String = ""
) : HashMap<String, Any>() {
    init {
        build()
    }

    private fun build() {
        put("download_id", downloadID)
        put("X-API-KEY", token)
    }
}
