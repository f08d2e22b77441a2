/*
 * Carries four player settings as plain strings, with no parsing or defaults.
 */
package com.pelmebex.api.domain.models

data class PlayerInfoModel(
    val watermarkLogo: String,
    val watermarkPosition: String,
    val nextEpisodePercent: String,
    val skipIntroAfter: String,
)
