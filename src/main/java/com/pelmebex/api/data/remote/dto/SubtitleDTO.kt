/*
 * Holds one subtitle track that Gson reads from JSON, with each nullable field bound to its key by
 * SerializedName.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName

data class SubtitleDTO(    
    @SerializedName("kind")
    val kind: String?,
    @SerializedName("label")
    val label: String?,
    @SerializedName("srclang")
    val srclang: String?,
    @SerializedName("src")
    val src: String?,
    @SerializedName("default")
    val default: Boolean?,
)
