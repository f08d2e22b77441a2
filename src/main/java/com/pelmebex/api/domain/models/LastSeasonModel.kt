/*
 * Plain data holder for a season's ids, titles, show titles and thumbnail, all strings.
 */
package com.pelmebex.api.domain.models

data class LastSeasonModel(
    val id: String,
    val titleAr: String,
    val titleEn: String,
    val parentId: String,
    val exclusive: String,
    val showTitleAr: String,
    val showTitleEn: String,
    val thumbnail: String
)
