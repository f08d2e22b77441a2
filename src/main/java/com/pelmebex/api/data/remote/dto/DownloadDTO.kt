/*
 * Holds one download response parsed by Gson; each JSON key maps to a nullable property, so a
 * missing key leaves it null.
 */
package com.pelmebex.api.data.remote.dto

import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

/**
 * Gson fills the declared LinkedHashMap, so bitrate URLs keep their JSON order.
 */
data class DownloadDTO(
    @SerializedName("id") val id: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("download_id") val downloadId: String?,
    @SerializedName("bitrates_urls") val bitrateUrls: LinkedHashMap<String, String>?,
    @SerializedName("expiry_date") val expiryDate: String?,
    @SerializedName("max_quota") val maxQuota: String?,
    @SerializedName("used_quota") val usedQuota: String?,
    @SerializedName("error") val errorMessage: String?
)
