/*
 * Maps a genre DTO to GenreModel with empty-string defaults. rentalConfig is mapped only when
 * present and stays null otherwise.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.GenreDTO
import com.pelmebex.api.domain.models.GenreModel

fun GenreDTO.toGenreModel() = GenreModel(
    id = id.orEmpty(),
    title = title.orEmpty(),
    titleEn = titleEn.orEmpty(),
    featured = featured.orEmpty(),
    kids = kids.orEmpty(),
    rentalConfig = rentalConfig?.toRentalConfigModel(),
)
