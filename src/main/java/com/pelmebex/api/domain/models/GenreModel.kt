/*
 * Holds a genre's string fields, with an optional rental configuration that defaults to null.
 */
package com.pelmebex.api.domain.models

data class GenreModel(
    val id: String,
    val title: String,
    val titleEn: String,
    val featured: String,
    val kids: String,
    val rentalConfig: RentalConfigModel? = null
)
