/*
 * Bundles what the player needs to describe one playable item in one value: identifiers, display
 * text, media and ad sources, licence and encrypted key strings, skip and animated-ad timing
 * markers, a resume position, and subtitle and audio track choices.
 */
package com.pelmebex.player.models

/**
 * Only sessionId and mediaUrl lack defaults, so every caller must supply them. sessionId is the
 * only var and can be reassigned in place, while other fields change through copy().
 */
data class PlayerMetaData(
    val videoId: String = "",
    val channelId: String = "",
    var sessionId: String,
    val title: String = "",
    val subTitle: String = "",
    val imgUrl: String = "",
    val isLive: Boolean = false,
    val isDownloaded: Boolean = false,
    val channelUserID: String = "",
    val mediaUrl: String,
    val adUrl: String? = null,
    val drmLicenceKey: String? = null,
    val encryptedIVString: String? = null,
    val encryptedKeyString: String? = null,
    val geoErrorMessage: String? = null,
    val skipIntroTime: Long? = null,
    val skipIntroAfter: Long = 0,
    val animatedAdsStartTime: Long? = null,
    val animatedAdsStopTime: Long = 0,
    val skipOutroTime: Long? = null,
    val skipOutroTimeForReaction: Long? = null,
    val resumePosition: Long = 0,
    val subtitleList: List<SubtitleModel> = emptyList(),
    val animatedAdsArray: List<AnimatedAdsPlayerModel> = emptyList(),
    val selectedAudioTrackLanguage: String? = null,
    val audioLanguagesList: List<String> = emptyList()
)
