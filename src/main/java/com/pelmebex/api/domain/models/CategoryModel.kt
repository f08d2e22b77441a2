/*
 * Carries a category's titles, images, theme color and geo fields, and its image URL is the image
 * CDN base plus the thumbnail path.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class CategoryModel (
    val id: String,
    val titleAr: String,
    val titleEn: String = "",
    val thumbnail: String = "",
    val verticalThumbnail: String = "",
    val isRadio: String = "",
    val themeColor: String = "3E1BCC",
    val geoCountries: String = "",
    val geoStatus: String = "",
    var rentalConfig: RentalConfigModel? = null
) : BaseModel()
{
    /**
     * Ignores both arguments; an empty thumbnail yields an empty string, not a bare CDN base.
     */
    override fun getImageUrl(imageAspectRation : String, carouselType: String) : String
    {
        if(thumbnail.isNotEmpty())
        {
            return MangoApplication.configFiles.imageCdnUrl + thumbnail
        }

        return ""
    }
}
