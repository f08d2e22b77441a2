/*
 * Converts one live event DTO into a LiveEventModel, defaulting each missing value to an empty
 * string. Both the live channel mapper and the EPG mapper call it for every event.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.LiveEventDTO
import com.pelmebex.api.domain.models.LiveEventModel

/**
 * Several fields are renamed here: img becomes thumbnail, start and stop become the date-bearing
 * start and stop times, and bcmShowProductionYear becomes productionYear.
 */
fun LiveEventDTO.toLiveEventModel(): LiveEventModel {
    // geoCountries and geoStatus are turned into text with toString, so whatever non-string value
    // the DTO holds is stored as its string form.
    return LiveEventModel(
        id = id ?: "",
        title = title ?: "",
        description = description ?: "",
        thumbnail = img ?: "",
        startTimeWithDate = start ?: "",
        stopTimeWithDate = stop ?: "",
        startTime = startTime ?: "",
        stopTime = stopTime ?: "",
        geoCountries = geoCountries?.toString() ?: "",
        geoStatus = geoStatus?.toString() ?: "",

        digitalRights = digitalRights ?: "",
        reminderId = reminderId ?: "",
        bcmSeasonId = bcmSeasonId ?: "",
        bcmSeasonShowId = bcmSeasonShowId ?: "",
        bcmShowTitleAr = bcmShowTitleAr ?: "",
        bcmShowTitleEn = bcmShowTitleEn ?: "",
        bcmSeasonTitleAr = bcmSeasonTitleAr ?: "",
        bcmSeasonTitleEn = bcmSeasonTitleEn ?: "",
        bcmSeasonDescriptionAr = bcmSeasonDescriptionAr ?: "",
        bcmSeasonDescriptionEn = bcmSeasonDescriptionEn ?: "",
        bcmSeasonParentId = bcmSeasonParentId ?: "",
        bcmSeasonCover = bcmSeasonCover ?: "",
        bcmSeasonThumbnail = bcmSeasonThumbnail ?: "",
        bcmShowThumbnail = bcmShowThumbnail ?: "",
        bcmSeasonIcon = bcmSeasonIcon ?: "",
        bcmSeasonIconCat = bcmSeasonIconCat ?: "",
        bcmSeasonBg = bcmSeasonBg ?: "",
        productionYear = bcmShowProductionYear ?: "",
        showParentalGuide = showParentalGuide ?: ""
    )
}
