/*
 * Immutable snapshot of the settings page that SettingViewModel replaces with copies;
 * selectedVideoQuality stays null until the stored preferences have loaded.
 */
package com.view.presentation.screens.appSettings

import com.pelmebex.api.domain.models.VideoQualityModel

data class SettingPageState(
    val isLoading : Boolean = false,
    val isDownloadWifiOnlySelected: Boolean = true,
    val showProgressDialog : Boolean = false,
    val videoQualityList: List<VideoQualityModel> = listOf(),
    val selectedVideoQuality : VideoQualityModel? = null
)
