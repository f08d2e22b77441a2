/*
 * Builds a one-entry map holding the token under "X-API-KEY".
 */
package com.pelmebex.api.data.remote.query

data class DownloadQuotaQuery(
    val token: String
) : HashMap<String, Any>() {
    init {
        build()
    }

    private fun build() {
        put("X-API-KEY", token)
    }
}
