/*
 * Describes one season through paired Ar and En text fields plus a parent id.
 */
package com.pelmebex.api.domain.models

/**
 * Only rentalConfig is mutable and starts null, so it can be attached after construction.
 */
data class SeasonModel(
    val id: String,
    val titleAr: String,
    val titleEn: String,
    val shortTitleAr: String,
    val shortTitleEn: String,
    val descriptionAr: String,
    val descriptionEn: String,
    val alias: String,
    val tags: String,
    val parentId: String,
    val parentalGuide: String,
    val displayResolution: String,
    val productionYear: String,
    var rentalConfig: RentalConfigModel? = null
)
