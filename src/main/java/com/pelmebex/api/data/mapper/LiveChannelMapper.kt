/*
 * Maps live channel DTOs to two domain shapes. The full LiveChannelModel carries ads, subscription
 * and rental configs, and current and next events. The slimmer LiveEpgModel builds its program
 * list from the grouped items map. Both default missing strings to empty, and both convert each
 * event with toLiveEventModel from the event mapper file.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.remote.dto.AnimatedAdsDTO
import com.pelmebex.api.data.remote.dto.LiveChannelDTO
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.LiveEpgModel

fun LiveChannelDTO.toLiveChannelModel(): LiveChannelModel {
    // Animated ads are parsed from the JSON element's string form only when that element is an
    // array. Any other shape, or null, gives an empty animatedAdsList.
    val ads = animatedAds?.takeIf { it.isJsonArray }?.let {
        DataUtil.convertJsonArrayToList(
            it.toString(),
            AnimatedAdsDTO::class.java
        )
    }
    // Null event lists become empty lists, while missing subscription or rental configs stay null
    // in the model.
    return LiveChannelModel(
        id = id ?: "",
        titleAr = titleAr ?: "",
        titleEn = titleEn ?: "",
        descriptionAr = descriptionAr ?: "",
        descriptionEn = descriptionEn ?: "",
        icon = icon ?: "",
        watermark = watermark ?: "",
        cover = cover ?: "",
        thumbnail = thumbnail ?: "",
        catchup = catchup ?: "",
        playbackURL = playbackURL ?: "",
        geoCountries = geoCountries ?: "",
        geoStatus = geoStatus ?: "",
        testExtraAdsTag = testExtraAdsTag ?: "",
        extraAdsTag = extraAdsTag ?: "",
        premium = premium ?: "",
        enableLive = enableLive ?: "",
        activated = activated ?: "",
        enableCatchup = enableCatchup ?: "",
        isRadio = isRadio ?: "",
        subscriptionModel = subscriptionConfig?.toSubscriptionConfigModel(),
        rentalConfig = rentalConfig?.toRentalConfigModel(),
        liveEventLists = liveEventLists?.map { it.toLiveEventModel() } ?: emptyList(),
        nextEventLists = nextEventLists?.map { it.toLiveEventModel() } ?: emptyList(),
        animatedAdsList = ads?.map { it.toAnimatedAdsModel() } ?: emptyList()
    )
}


/**
 * Keeps the input order and size, mapping each channel with the full mapper rather than the EPG
 * one.
 */
fun List<LiveChannelDTO>.toLiveChannelList(): List<LiveChannelModel> {
    return this.map {
        it.toLiveChannelModel()
    }
}


/**
 * This builds a reduced model with no ads, configs or icon fields. Events come from every list in
 * items, joined in the map's value order, so empty lists contribute nothing; no items gives none.
 */
fun LiveChannelDTO.toLiveEpgModel(): LiveEpgModel {
    return LiveEpgModel(
        id = id ?: "",
        titleAr = titleAr ?: "",
        titleEn = titleEn ?: "",
        descriptionAr = descriptionAr ?: "",
        descriptionEn = descriptionEn ?: "",
        cover = cover ?: "",
        thumbnail = thumbnail ?: "",
        catchup = catchup ?: "",
        enableLive = enableLive ?: "",
        playbackURL = playbackURL ?: "",
        geoCountries = geoCountries ?: "",
        geoStatus = geoStatus ?: "",
        programList = items?.values.orEmpty()
            .flatten()
            .map { it.toLiveEventModel() }
    )
}
