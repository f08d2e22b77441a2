/*
 * Maps rental configuration DTOs into domain models, defaulting missing text to "", numbers to
 * zero and lockLabel to false. toRentalConfigModel and toRentInfoModel call each other, because a
 * config can hold rent info and rent info can hold a config. Mapping follows that nesting until a
 * null link ends it. Nested objects stay null when absent rather than being replaced by empty
 * models.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.ChannelUserRentedItemDTO
import com.pelmebex.api.data.remote.dto.RentInfoDTO
import com.pelmebex.api.data.remote.dto.RentalConfigDTO
import com.pelmebex.api.domain.models.ChannelUserRentedItemModel
import com.pelmebex.api.domain.models.RentInfoModel
import com.pelmebex.api.domain.models.RentalConfigModel

fun RentalConfigDTO.toRentalConfigModel(): RentalConfigModel{
    return RentalConfigModel(
        lockLabel = this.lockLabel ?: false,
        rentInfo = this.rentInfo?.toRentInfoModel(),
        channelUserRentedItem = this.channelUserRentedItem?.toChannelUserRentedItemModel(),
        primaryDescription = this.primaryDescription ?: "",
        secondaryDescription = this.secondaryDescription ?: "",
        watchNowPrimaryLang = this.watchNowPrimaryLang ?: "",
        watchNowSecondaryLang = this.watchNowSecondaryLang ?: ""

    )
}

/**
 * Two fields have fallbacks: rentalDuration uses duration when it is null, and type uses itemType.
 * For example, a null rentalDuration with duration "48" gives "48", and both null gives "".
 */
fun RentInfoDTO.toRentInfoModel(): RentInfoModel{

        // A missing seasonEpisodePrice becomes 0f, which looks the same as a real zero price.
        // Every other missing field here becomes an empty string.
        return  RentInfoModel(
            rentalPrice = this.rentalPrice ?:"",
            rentalCurrency = this.rentalCurrency ?:"",
            rentalDuration = this.rentalDuration ?: this.duration ?: "",
            id = this.id ?:"",
            userId = this.userId ?:"",
            appId =this.appId ?: "",
            type = this.type ?: this.itemType ?:"",
            itemId = this.itemId ?:"",
            fromDate = this.fromDate ?:"",
            toDate = this.toDate ?: "",
            description = this.description ?:"",
            thumbnail = this.thumbnail ?:"",
            rentByEpisode = this.rentByEpisode ?:"",
            urlPath = this.urlPath ?:"",
            qrCodePath = this.qrCodePath ?:"",
            episodeDuration = this.episodeDuration ?:"",
            episodeCurrency = this.episodeCurrency ?:"",
            seasonEpisodePrice = this.seasonEpisodePrice ?:0f,
            titleAr = this.titleAr ?:"",
            titleEn = this.titleEn ?: "",
            descriptionAr = this.descriptionAr ?:"",
            descriptionEn = this.descriptionEn ?:"",
            isRadio = this.isRadio ?: "",
            seasonId = this.seasonId ?:"",
            seasonTitleAr = this.seasonTitleAr ?:"",
            seasonTitleEn = this.seasonTitleEn ?:"",
            showId = this.showId ?:"",
            showTitleAr = this.showTitleAr ?:"",
            showTitleEn = this.showTitleEn ?:"",
            isRented = this.isRented ?:"",
            watchNowPrimaryLang= this.watchNowPrimaryLang ?:"",
            watchNowSecondaryLang= this.watchNowSecondaryLang ?:"",
            androidPackageId = this.androidPackageId ?:"",
            rentalConfig =  if(this.rentalConfig!=null) this.rentalConfig!!.toRentalConfigModel() else null
        )
}

/**
 * Maps a rented-item record one field at a time. A missing rentalRemainingTime becomes 0, which
 * reads the same as zero remaining time.
 */
fun ChannelUserRentedItemDTO.toChannelUserRentedItemModel(): ChannelUserRentedItemModel{
    return ChannelUserRentedItemModel(
        id = this.id ?:"",
        userId = this.userId ?:"",
        appId = this.appId ?:"",
        channelUserId = this.channelUserId ?: "",
        rentalOrderId = this.rentalOrderId ?:"",
        rentalProductId = this.rentalProductId ?:"",
        itemId = this.itemId ?:"",
        itemType = this.itemType ?: "",
        rentalStartAt = this.rentalStartAt ?:"",
        rentalEndAt = this.rentalEndAt ?:"",
        price = this.price ?: "",
        currency = this.currency ?: "",
        countryCode = this.countryCode ?:"",
        createdAt = this.createdAt ?: "",
        rentalRemainingTime = this.rentalRemainingTime ?:0,
    )


}
