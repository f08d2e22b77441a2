/*
 * Builds a RentalOrderModel from a UserDTO response. Status and message text come from the
 * envelope's success, error, details and message fields. The order fields come from the first
 * entry of a "rental_orders" array inside data, which is turned back into text, parsed with
 * org.json and converted to a RentalOrderDTO through DataUtil. Any field missing at any level ends
 * up as an empty string, so the model carries no nulls.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.DataUtil
import com.pelmebex.api.data.remote.dto.RentalOrderDTO
import com.pelmebex.api.data.remote.dto.UserDTO
import com.pelmebex.api.domain.models.RentalOrderModel
import org.json.JSONException
import org.json.JSONObject

/**
 * A data object with no "rental_orders" array throws JSONException from getJSONArray. An empty
 * array throws from get(0), so no model is returned in either case.
 */
@Throws(JSONException::class)
fun UserDTO.toRentalOrderModel(): RentalOrderModel {
    // Success defaults to having no error. An explicit success field overrides that, and only the
    // exact text "true" counts, so "True" or "1" gives false even when there is no error.
    var success: Boolean = this.error == null
    if (this.success != null) {
        success = "true" == this.success
    }
    var message: String = ""
    // The message is taken from the first detail, then the error, then the message. For example,
    // details ["Card declined"] with error "Bad request" yields "Card declined".
    if (!this.details.isNullOrEmpty()) {
        // a null first detail falls back to the error, then the message
        message = this.details.firstOrNull() ?: this.error ?: this.message ?: ""

    } else if (this.error != null) {
        message = this.error!!
    } else if (this.message != null) {
        message = this.message!!
    }

    var id: String = ""
    var price: String = ""
    var currency: String = ""
    var firstname: String = ""
    var lastname: String = ""

    var rentalProductId: String = ""
    var rentalItemId: String = ""
    var rentalStartAt: String = ""
    var rentalEndAt: String = ""

    var countryCode: String = ""
    var correlatorId: String = ""

    var paymentGateway: String = ""

    var paymentMethod: String = ""

    var itemId: String = ""
    var itemType: String = ""
    var titleAr: String = ""
    var titleEn: String = ""
    var thumbnail: String = ""

    var seasonId: String = ""
    var seasonTitleAr: String = ""
    var seasonTitleEn: String = ""

    var showId: String = ""
    var showTitleAr: String = ""
    var showTitleEn: String = ""
    var showThumbnail: String = ""

    var showIsRadio: String = ""
    var channelIsRadio: String = ""

    var genreId: String = ""
    var genreTitle: String = ""

    // When data is missing or is not an object, every order field stays empty, while success and
    // message still come from the envelope.
    if (this.data != null && this.data!!.isJsonObject) {
        val json: String = this.data.toString()
        val jsonObject = JSONObject(json)
        val ordersArray = jsonObject.getJSONArray("rental_orders")
        // Only the first order is read, and any further entries are ignored.
        val order = ordersArray.get(0)
        val orderObj =
            DataUtil.convertJsonArrayToObject(order.toString(), RentalOrderDTO::class.java)
        // A null conversion result leaves all order fields at their empty defaults.
        if (orderObj != null) {
            id = orderObj.rentalOrderId ?: ""
            countryCode = orderObj?.countryCode ?: ""
            firstname = orderObj?.firstname ?: ""
            lastname = orderObj?.lastname ?: ""
            price = orderObj?.price ?: ""
            currency = orderObj?.currency ?: ""
            correlatorId = orderObj?.correlatorId ?: ""
            paymentGateway = orderObj.paymentGateway ?: ""
            paymentMethod = orderObj.paymentMethod ?: ""
            rentalProductId = orderObj?.rentalProductId ?: ""
            rentalItemId = orderObj?.rentalItemId ?: ""
            itemId = orderObj?.itemId ?: ""
            itemType = orderObj?.itemType ?: ""
            rentalStartAt = orderObj?.rentalStartAt ?: ""
            rentalEndAt = orderObj?.rentalEndAt ?: ""

            titleAr = orderObj?.titleAr ?: ""
            titleEn = orderObj?.titleEn ?: ""
            thumbnail = orderObj?.thumbnail ?: ""

            seasonId = orderObj?.seasonId ?: ""
            seasonTitleAr = orderObj?.seasonTitleAr ?: ""
            seasonTitleEn = orderObj?.seasonTitleEn ?: ""


            // show details
            showId = orderObj?.showId ?: ""
            showTitleAr = orderObj?.showTitleAr ?: ""
            showTitleEn = orderObj?.showTitleEn ?: ""
            showThumbnail = orderObj?.showThumbnail ?: ""


            showIsRadio = orderObj?.showIsRadio ?: ""
            channelIsRadio = orderObj?.channelIsRadio ?: ""

            // genre details
            genreId = orderObj?.genreId ?: ""
            genreTitle = orderObj?.genreTitle ?: ""
        }

    }

    // The raw message is kept apart from message, which may instead hold a detail or error text.
    val responseMessage: String = this.message ?: ""

    // These arguments bind by position and nearly all are Strings. If RentalOrderModel's parameter
    // order changes, this still compiles but shifts values silently, so for example countryCode
    // must stay right after id.
    val rentalOrderModel = RentalOrderModel(
        success,
        message,
        responseMessage,
        id,
        countryCode,
        price,
        currency,
        correlatorId,
        paymentGateway,
        paymentMethod,
        rentalProductId,
        rentalItemId,
        itemId,
        itemType,
        rentalStartAt,
        rentalEndAt,
        titleAr,
        titleEn,
        thumbnail,
        firstname,
        lastname,
        seasonId,
        seasonTitleAr,
        seasonTitleEn,
        showId,
        showTitleAr,
        showTitleEn,
        showThumbnail,
        showIsRadio,
        channelIsRadio,
        genreId,
        genreTitle,
    )
    return rentalOrderModel
}
