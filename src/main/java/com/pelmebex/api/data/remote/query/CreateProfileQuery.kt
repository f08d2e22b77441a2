/*
 * Builds the request map for creating a profile, holding the first name, the character ID and the
 * main token under X-API-KEY.
 */
package com.pelmebex.api.data.remote.query

data class CreateProfileQuery(
    val firstname : String,
    val characterID : String,
    val mainToken : String
):HashMap<String,Any>() {

    init {
        build()
    }

    private fun build(){

        put("firstname",firstname)
        put("character_id",characterID)
        put("X-API-KEY",mainToken)
    }

}
