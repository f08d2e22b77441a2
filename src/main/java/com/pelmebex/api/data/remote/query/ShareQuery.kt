package com.pelmebex.api.data.remote.query

import com.pelmebex.api.MangoApplication

/**
 * Equality and hashing come from the data class properties (mediaID, mediaTitle, type), not from
 * the map entries.
 */
data class ShareQuery(val mediaID: String, val mediaTitle: String, val type: ShareType) :
    HashMap<String, Any>() {
    init {
        // Constructor properties are assigned before init runs, so build() can read them. The
        // entries are fixed at construction.
        build()
    }


    enum class ShareType {
        VIDEO, AUDIO, LIVE, RADIO_LIVE, SHOW, RADIO_SHOW, PLAYLIST
    }

    /**
     * Build the [ShareQuery]
     */
    private fun build() {
        val configFiles = MangoApplication.configFiles
        this["full_url"] = getFullUrl()
        this[getMediaKey()] = mediaID
        this["device"] = configFiles.mangoAnalyticsPlatform
        this["platform"] = "App"
        this["app_id"] = configFiles.appID
    }

    /**
     * Create full url, for the media share
     *
     * @return full url of the media
     */
    private fun getFullUrl(): String {
        val url = MangoApplication.configFiles
        return url.shareUrl + getFullUrlPath() + "/" + mediaID + "/" + formattedMediaTitle(mediaTitle)
    }


    /**
     * Get url path to be used for the [ShareQuery]
     *
     * @return [String], url path associated to the [type]
     */
    private fun getFullUrlPath(): String {
        return when (type) {
            ShareType.VIDEO -> "video"
            ShareType.AUDIO -> "audio"
            ShareType.LIVE -> "live"
            ShareType.RADIO_LIVE -> "radio-live"
            ShareType.SHOW -> "show"
            ShareType.RADIO_SHOW -> "radio/show"
            ShareType.PLAYLIST -> "playlist"
        }
    }

    /**
     * Get the key representation for the [mediaID]
     *
     * @return [String], the key useful for making a [ShareQuery]
     */
    private fun getMediaKey(): String {
        return when (type) {
            ShareType.VIDEO -> "video_id"
            ShareType.AUDIO -> "audio_id"
            // Both live kinds share one key. Only the path from getFullUrlPath tells them apart.
            ShareType.LIVE, ShareType.RADIO_LIVE -> "live_id"
            ShareType.SHOW, ShareType.RADIO_SHOW -> "show_id"
            ShareType.PLAYLIST -> "playlist_id"
        }
    }

    /**
     * Format the passing [videoTitle]: special characters become spaces,
     * then each run of whitespace becomes a single dash
     *
     * @param videoTitle
     * @return [String], formatted [String] for the [videoTitle]
     */
    private fun formattedMediaTitle(videoTitle: String): String {
        val pattern1: Regex = Regex("[\\\\\"%'/!().&#*$+=;:?\\-,<>»«]")
        val pattern2 = Regex("\\s+")
        // Trimming happens before the replacement, so punctuation at the ends still becomes a
        // dash: "Hello, World!" turns into "Hello  World " and then "Hello-World-".
        var title = videoTitle.trim()
        title = pattern1.replace(title, " ")
        return pattern2.replace(title, "-")
    }

}
