/*
 * Builds a string map pairing a genre id with the API key; the key is always put, even when empty.
 */
package com.pelmebex.api.data.remote.query

class GenreDetailQuery : HashMap<String, String>() {

    companion object {
        fun build(id: String, userToken: String = ""): GenreDetailQuery {
            return GenreDetailQuery().apply {
                put("id", id)
                put("X-API-KEY", userToken)
            }
        }
    }
}
