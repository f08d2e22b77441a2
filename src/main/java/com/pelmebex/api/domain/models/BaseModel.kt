/*
 * Base type whose image URL lookup returns an empty string unless overridden.
 */
package com.pelmebex.api.domain.models

abstract class BaseModel {
    open fun getImageUrl(imageAspectRation: String = "h", carouselType:String=""): String =
        ""
}
