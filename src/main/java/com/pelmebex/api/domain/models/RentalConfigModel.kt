/*
 * Holds rental display settings: a lock flag, optional rent and user-rental data, and primary and
 * secondary texts.
 */
package com.pelmebex.api.domain.models

data class RentalConfigModel(
    val lockLabel: Boolean,
    val rentInfo: RentInfoModel?,
    val channelUserRentedItem: ChannelUserRentedItemModel?,
    val primaryDescription: String,
    val secondaryDescription: String,
    val watchNowPrimaryLang: String,
    val watchNowSecondaryLang: String
)
