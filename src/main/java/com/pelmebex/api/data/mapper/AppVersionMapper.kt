/*
 * Maps the app-version DTO to AppVersionModel, turning the two version-code strings into integers
 * and defaulting dismiss to empty.
 */
package com.pelmebex.api.data.mapper

import android.text.TextUtils
import com.pelmebex.api.data.remote.dto.AppVersionDTO
import com.pelmebex.api.domain.models.AppVersionModel

fun AppVersionDTO.toAppVersionModel(): AppVersionModel {
    // A code such as "12a", an empty code or a null code becomes 0, while "57" becomes 57.
    return AppVersionModel(
        androidCode = if (androidCode.isNullOrEmpty() || !TextUtils.isDigitsOnly(androidCode)) 0 else androidCode?.toInt() ?:0,
        androidTvCode = if (androidTvCode.isNullOrEmpty() || !TextUtils.isDigitsOnly(androidTvCode)) 0 else androidTvCode?.toInt() ?:0,
        dismiss = dismiss.orEmpty(),
    )
}
