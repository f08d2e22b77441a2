/*
 * Holds a show's Arabic and English text and image paths, and picks its display image: vertical
 * requests use the vertical thumbnail, others the horizontal image, each falling back to the
 * thumbnail when empty.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class ShowModel(
    val id: String,
    val vImage: String,
    val hImage: String,
    val vImageEn: String,
    val hImageEn: String,
    val titleAr: String,
    val titleEn: String,
    val descriptionAr: String,
    val descriptionEn: String,
    val thumbnail: String,
    var isRadio:String,
    var verticalThumbnail : String = "",
    val labelList : List<LabelModel> = emptyList(),
    var top10 : String = "",
    var top10Order : Int = 0,
    var rentalConfig : RentalConfigModel? = null
): BaseModel() {

    override fun getImageUrl(imageAspectRation: String, carouselType: String): String {
        // Case is ignored, so "V" also takes the vertical branch.
        val imgUrl = if (imageAspectRation.equals("v", true))
             (verticalThumbnail.takeIf { it.isNotEmpty() } ?: thumbnail)
        else
            (hImage.takeIf { it.isNotEmpty() } ?: thumbnail)

        // Paths not starting with "http" get the configured CDN prefix, so "a.jpg" becomes
        // imageCdnUrl + "a.jpg".
        return if (imgUrl.startsWith("http")) imgUrl else
            MangoApplication.configFiles.imageCdnUrl + imgUrl
    }
}
