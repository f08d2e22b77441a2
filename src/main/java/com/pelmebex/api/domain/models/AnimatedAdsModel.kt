/*
 * Holds one animated ad as plain strings and converts its timing strings to milliseconds by
 * multiplying by 1000, returning 0 when a value is empty or has non-digit characters.
 */
package com.pelmebex.api.domain.models

import android.text.TextUtils
import com.pelmebex.api.MangoApplication

data class AnimatedAdsModel (
    val imageUrl:String,
    val externalUrl: String,
    val startTime: String,
    val duration: String,
    val countries: String,
    val position:String
        )
{
    fun getStartTime():Long
    {
        if(startTime.isNotEmpty() && TextUtils.isDigitsOnly(startTime))
            return startTime.toLong() * 1000
        return 0
    }
    fun getDuration():Long
    {
        if(duration.isNotEmpty() && TextUtils.isDigitsOnly(duration))
            return duration.toLong() *1000
        return 0
    }
    fun getStopTime():Long
    {
        if(startTime.isNotEmpty() && TextUtils.isDigitsOnly(startTime) && duration.isNotEmpty() && TextUtils.isDigitsOnly(
                duration))
            // Both strings must pass the digit check, so startTime "5" with duration "10" gives (5
            // + 10) * 1000 = 15000.
            return (startTime.toLong() + duration.toLong()) *1000
        return 0
    }
    fun getAnimatedAdsUrl():String
    {
        // Values starting with "http" are returned unchanged; anything else is appended to the
        // configured image CDN base.
        if(imageUrl.startsWith("http"))
            return imageUrl
        else
            return "${MangoApplication.configFiles.imageCdnUrl}${imageUrl}"
    }
}
