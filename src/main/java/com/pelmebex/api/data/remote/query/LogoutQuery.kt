/*
 * A map holding the given token under X-API-KEY, filled as soon as it is constructed.
 */
package com.pelmebex.api.data.remote.query

import java.util.HashMap

data class LogoutQuery(
    val mainToken: String
) : HashMap<String, Any>() {

    init {
        build()
    }

    private fun build() {
        this["X-API-KEY"] = mainToken
    }
}
