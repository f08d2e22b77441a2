/*
 * Holds a playlist's display fields and video items, and builds its image address by joining the
 * configured image CDN base with playlistImage.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class PlaylistModel(
    val id: String,
    val uuid: String = "",
    var title: String,
    val type: String = "",
    val img: String = "",
    val playlistImage: String = "",
    val itemsCount: String = "",
    var toastMsg: Any? = null,
    var isInPlaylist: String = "",
    val itemList: List<VideoModel> = ArrayList()

) : BaseModel() {
    /**
     * Neither argument affects the result; a blank playlistImage returns an empty string instead
     * of the bare CDN base.
     */
    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        if (playlistImage.isNotEmpty()) {
            return MangoApplication.configFiles.imageCdnUrl + playlistImage
        }
        return ""
    }
}
