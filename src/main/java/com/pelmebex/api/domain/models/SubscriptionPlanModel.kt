/*
 * Holds one subscription plan's Arabic and English texts, store package IDs, grouping fields and
 * store prices, which default to empty strings when not given. Both methods read only the Arabic
 * fields, and the description one turns HTML into plain lines.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.utils.UtilMethods

data class SubscriptionPlanModel(
val id:String,
val nameAr:String,
val nameEn:String,
val shortNameAr:String,
val shortNameEn:String,
val durationInterval:String,
val androidPackageID:String,
val huaweiPackageID:String,
val descriptionEn:List<String>,
val descriptionAr:List<String>,
val displayDesiredPrice:String,
val displayDesiredCurrency:String,
val type:String,
val group:String,
val groupUI:String,
val grade:String,

val storePrice:String = "",
val storeFormattedPrice:String = "",
val storeCurrency:String = "",

val storeOfferPrice:String = "",
val storeOfferFormattedPrice:String = "",
val storeOfferCurrency:String = ""
){

    fun getNameBySelectedLanguage():String{
        return nameAr
    }

    /**
     * Builds a new list, e.g. "<ul><li>Ads free</li></ul>" becomes "\nAds free" after the two
     * replacements and "Ads free" after trimming.
     */
    fun getDescriptionBySelectedLanguage(): List<String> {
       val descArray: List<String> = descriptionAr

        val updatedDescriptionArray = arrayListOf<String>()

        for (i in descArray){
            UtilMethods.logMethod("description123_",i)

            // Turn list items into line breaks, then strip the remaining HTML tags
            var descItem = i.replace("<li[^>]*>".toRegex(), "\n")

            descItem = descItem.replace("<[^>]*>".toRegex(), "")

            descItem = descItem.trim()

            UtilMethods.logMethod("description123_1111",descItem)

            updatedDescriptionArray.add(descItem)
        }

        // Drops items that are empty once tags and whitespace are gone, such as "<br>".
        return updatedDescriptionArray.filter { it.length > 0}
    }
}
