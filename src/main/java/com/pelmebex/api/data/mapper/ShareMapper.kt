/*
 * Maps a share DTO to ShareModel, counting the call as successful exactly when errorMessage is
 * null and filling missing fields with empty strings.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.ShareDTO
import com.pelmebex.api.domain.models.ShareModel

fun ShareDTO.toShareModel(): ShareModel {
    return ShareModel(
        success = !(this.errorMessage != null),
        fullShortenLink = this.fullShortenLink ?: "",
        fullUrl = this.fullUrl ?: "",
        errorMessage = this.errorMessage ?: ""
    )
}
