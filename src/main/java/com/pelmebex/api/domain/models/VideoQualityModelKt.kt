/*
 * Builds the fixed list of video quality options, one per VideoQualityEnum entry, in enum order,
 * with each entry's value as id and paired string resources as texts. JvmName makes Java callers
 * reach the list through VideoQualityModelKt.
 */
@file:JvmName("VideoQualityModelKt")

package com.pelmebex.api.domain.models

import com.pelmebex.api.R

val videoQualityList: List<VideoQualityModel> = listOf(
    VideoQualityModel(
        id = VideoQualityEnum.STANDARD.value,
        mainTextID = R.string.video_quality_standard,
        subTextID = R.string.video_qulaity_standard_sub_text
    ), VideoQualityModel(
        id = VideoQualityEnum.HIGH_QUALITY.value,
        mainTextID = R.string.video_quality_high_quality,
        subTextID = R.string.video_quality_high_quality_sub_text
    )
)
