/*
 * Gson reads the pre-roll and post-roll flags, while mid-roll entries are typed Any and left
 * generically parsed.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class OmnyMonetizationDTO(
    @SerializedName("PreRoll") val preRoll: Boolean?,
    @SerializedName("PostRoll") val postRoll: Boolean?,
    @SerializedName("MidRolls") val midRolls: List<Any>?
)
