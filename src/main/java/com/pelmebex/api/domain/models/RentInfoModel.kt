/*
 * Holds one rental record for a content item, with prices, dates, Arabic and English titles and
 * show and season details, as a BaseModel whose image URL is built from the app's configured CDN
 * base and whose duration is parsed to a number.
 */
package com.pelmebex.api.domain.models

import android.text.TextUtils
import com.pelmebex.api.MangoApplication

/**
 * Most fields, flags such as isRented and isRadio included, are plain strings; only the store
 * price and currency default to empty and rentalConfig to null.
 */
data class RentInfoModel(
    val rentalPrice: String,
    val rentalCurrency: String,
    val rentalDuration: String,
    val id: String,
    val userId: String,
    val appId: String,
    val type: String,
    val itemId: String,
    val fromDate: String,
    val toDate: String,
    val description: String,
    val thumbnail: String,
    val rentByEpisode: String,
    val urlPath: String,
    val qrCodePath: String,
    val episodeDuration: String,
    val episodeCurrency: String,
    val seasonEpisodePrice: Float,
    val titleAr: String,
    val titleEn: String,
    val descriptionAr: String,
    val descriptionEn: String,
    val isRadio: String,
    val seasonId: String,
    val seasonTitleAr: String,
    val seasonTitleEn: String,
    val showId: String,
    val showTitleAr: String,
    val showTitleEn: String,
    val isRented: String,
    val androidPackageId: String,
    val storePrice: String="",
    val storeCurrency: String="",
    val watchNowPrimaryLang: String,
    val watchNowSecondaryLang: String,
    val rentalConfig: RentalConfigModel? = null
): BaseModel(){

    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        // Both arguments are ignored and no separator is inserted, so the base and the thumbnail
        // path must join cleanly on their own.
        return MangoApplication.configFiles.imageCdnUrl + thumbnail
    }

    // Rental duration as a number, or 0 when it is empty or not purely digits
    fun getModifiedDuration():Long{
        // For example, "48" gives 48, while "" or "2h" gives 0.
        return rentalDuration.takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }?.toLong() ?: 0L
    }
}
