/*
 * Holds a pin and an API key as map entries, set at construction.
 */
package com.pelmebex.api.data.remote.query

data class AuthorizePinQuery(val pin :String = "" , val token :String) : HashMap<String,Any>() {

    init {
        build()
    }

    private fun build() {
        this["pin"] = pin
        this["X-API-KEY"] = token
    }

}
