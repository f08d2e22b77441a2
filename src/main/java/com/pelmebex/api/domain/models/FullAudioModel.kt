/*
 * Pairs a possibly null FullVideoModel with the URL used for playback.
 */
package com.pelmebex.api.domain.models

data class FullAudioModel(
    val audio: FullVideoModel?,
    val playbackUrl: String
)
