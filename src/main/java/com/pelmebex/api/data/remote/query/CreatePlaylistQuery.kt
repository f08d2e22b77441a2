/*
 * Builds the request map for creating a playlist from a media ID and title, always marked private,
 * with the token under X-API-KEY.
 */
package com.pelmebex.api.data.remote.query

data class CreatePlaylistQuery(


    val mediaID:String,

    val type:String = "videos",

    val title:String,

    val token:String


):HashMap<String,Any>(){

    init {
        build()
    }
    private fun build(){
        put("media_item_ids",mediaID)
        put("type",type)
        put("title",title)
        put("X-API-KEY",token)
        put("privacy_status","private")
    }
}
