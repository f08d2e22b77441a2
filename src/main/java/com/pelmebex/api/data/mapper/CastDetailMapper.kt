/*
 * Converts a cast detail DTO from the remote layer into the domain model, handing each TV and
 * radio show entry to toShowModel.
 */
package com.pelmebex.api.data.mapper

import com.pelmebex.api.data.remote.dto.CastDetailDTO
import com.pelmebex.api.domain.models.CastDetailModel

/**
 * Null text fields become empty strings and null show lists become empty lists.
 */
fun CastDetailDTO.toCastDetailModel(): CastDetailModel {
    // The DTO's tvShowsList and radioShowsList fill the model's tvShowList and radioShowList, with
    // each element mapped in turn so order is kept.
    return CastDetailModel(
        id = this.id ?: "",
        icon = this.icon ?: "",
        fullName = this.fullName ?: "",
        fullNameEn = this.fullNameEn ?: "",
        description = this.description ?: "",
        descriptionEn = this.descriptionEn ?: "",
        shortDescAr = this.shortDescAr ?: "",
        url = this.url ?: "",
        tvShowList = this.tvShowsList?.map { it.toShowModel() } ?: listOf(),
        radioShowList = this.radioShowsList?.map { it.toShowModel() } ?: listOf()
    )
}
