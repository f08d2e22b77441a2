package com.pelmebex.audioplayer.domain.model

/**
 * sessionID and mediaUrl have no defaults, so every construction must pass them. The generated
 * equals compares all fields, including the mutable positions and the callback lambda, which
 * compares by reference.
 */
data class AudioModel(
    // Basic audio metadata
    val audioID: String = "",
    val channelID: String = "",
    val sessionID: String, // Required
    val title: String = "",
    val subTitle: String = "",
    val imgUrl: String = "",
    val isLive: Boolean = false,
    val channelUserID: String = "",

    // Media content (audio URL is required)
    val mediaUrl: String, // Required

    // Playback position
    var currentPosition: Long = 0L,
    var duration: Long = 0L,

    // Ad
    val adUrl: String? = null,

    // DRM and encryption
    val drmLicenceKey: String? = null,
    val encryptedIVString: String? = null,
    val encryptedKeyString: String? = null,

    // Geo-error
    val geoErrorMessage: String? = null,

    // Skip intro/outro
    val skipIntroTime: Long? = null,
    val skipOutroTime: Long? = null,

    // Optional next audio info
    val nextEpisodeModel: Any? = null,

    // Optional full audio model
    val fullAudioModel: Any? = null,

    val resumePosition: Long = 0L,

    val onDestroyPlayerAnalytics: (() -> Unit)? = null
)
