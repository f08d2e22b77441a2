/*
 * Request parameters for deleting an account, stored in this map itself and filled once when the
 * object is created.
 */
package com.pelmebex.api.data.remote.query

import com.pelmebex.api.utils.UtilMethods

data class DeleteAccountQuery(
    val password: String,
    val mainToken: String,
    val source: String = "",
    val socialToken: String = "",
    val cancellationSource: String = if (UtilMethods.isTablet()) "android tablet" else "android"
) : HashMap<String, Any>() {
    init {
        // Init runs after the HashMap constructor and property initializers, so every value is set
        // before build puts it.
        build()
    }

    private fun build() {
        put("password", password)
        put("X-API-KEY", mainToken)
        put("source", source)
        put("social_token", socialToken)
        put("cancellation_source", cancellationSource)
    }
}
