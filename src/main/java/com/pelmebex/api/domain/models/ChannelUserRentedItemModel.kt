/*
 * Plain record of one item rented by a channel user, with order and product ids, rental window,
 * price and currency, all strings except the remaining-time count.
 */
package com.pelmebex.api.domain.models

data class ChannelUserRentedItemModel(
    val id: String,
    val userId: String,
    val appId: String,
    val channelUserId: String,
    val rentalOrderId: String,
    val rentalProductId: String,
    val itemId: String,
    val itemType: String,
    val rentalStartAt: String,
    val rentalEndAt: String,
    val price: String,
    val currency: String,
    val countryCode: String,
    val createdAt: String,
    val rentalRemainingTime: Int

): BaseModel()
