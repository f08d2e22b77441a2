/*
 * Describes a show character with a bilingual name and description, and its image URL is the CDN
 * base plus url.
 */
package com.pelmebex.api.domain.models

import com.pelmebex.api.MangoApplication

data class CharacterModel (
    val id: String,
    val fullName: String,
    val fullNameEn: String,
    val description: String,
    val descriptionEn: String,
    val icon: String,
    val url: String,
    val nameInShow : String = ""
): BaseModel()
{
    /**
     * Builds from url, not icon, and ignores both arguments.
     */
    override fun getImageUrl(imageAspectRation : String, carouselType: String) : String
    {
        if(url.isNotEmpty())
        {
            return MangoApplication.configFiles.imageCdnUrl + url
        }

        return ""
    }
}
