/*
 * Converts home banner DTOs from the remote layer into domain models, turning every missing string
 * into an empty string. The banner mapper first parses the loosely typed trailer element into a
 * TrailerDTO, then passes it to the trailer mapper below. Rental config and labels are handed to
 * mappers that live elsewhere in the package.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.remote.dto.HomeBannerDTO
import com.pelmebex.api.data.remote.dto.TrailerDTO
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.models.TrailerModel

fun HomeBannerDTO.toHomeBannerModel(): HomeBannerModel {
    // Only a trailer that is a JSON object is parsed, through its string form. An array, a
    // primitive or a missing trailer leaves trailers null, so trailerModel ends up null.
    val trailers = trailer?.takeIf { it.isJsonObject }?.let {
        DataUtil.convertJsonArrayToObject(
            it.toString(),
            TrailerDTO::class.java
        )
    }
    // A null top10Order becomes 0 and null labels become an empty list, while a missing
    // rentalConfig stays null in the model.
    return HomeBannerModel(
        id = id ?: "",
        img = img ?: "",
        bannerType = bannerType ?: "",
        liveChannelTitleAR = liveChannelTitleAr ?: "",
        liveChannelDescriptionAR = liveChannelDescriptionAr ?: "",
        seasonCountText = seasonCountText ?: "",
        categoryTitleAR = categoryTitleAr ?: "",
        catProductionYear = catProductionYear ?: "",
        catParentalGuide = catParentalGuide ?: "",

        showResolution = showResolution ?: "",
        catTitleAR = catTitleAr ?: "",
        catDescriptionAR = catDescriptionAr ?: "",
        favID = favID ?: "",
        trailerModel = trailers?.toTrailerModel(),
        catIsRadio = catIsRadio ?: "",
        channelID = channelId ?: "",
        channelIsRadio = channelIsRadio ?: "",
        url = url ?: "",
        icon = icon ?: "",
        catIcon = catIcon ?: "",
        top10 = top10 ?: "",
        top10Order = top10Order ?: 0,
        catShortTitleAr = catShortTitleAr ?: "",
        catShortTitleEn = catShortTitleEn ?: "",
        categoriesNames = categoriesNames ?: "",
        categoriesNamesEnglish = categoriesNamesEnglish ?: "",
        rentalConfig = (rentalConfig)?.toRentalConfigModel(),
        labelList = (labels?.map { it.toLabelModel() } ?: emptyList())
    )
}


/**
 * Example: a playbackUrl of "" with a playback of "a.m3u8" gives "a.m3u8". If both are null or
 * empty, the result is "".
 */
fun TrailerDTO.toTrailerModel(): TrailerModel {
    return TrailerModel(
        id = id ?: "",
        img = img ?: "",
        titleAR = titleAr ?: "",
        titleEN = titleEn ?: "",
        duration = duration ?: "",
        categoryID = categoryId ?: "",
        channelID = channelId ?: "",
        playbackUrl = playbackUrl?.takeIf { it.isNotEmpty() } // حاول playback_url أولاً
            ?: playback?.takeIf { it.isNotEmpty() }
            ?: ""
    )
}
