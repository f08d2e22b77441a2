/*
 * User actions on the settings page, one subclass each; SettingViewModel.onEvent handles every
 * case with a single when.
 */
package com.view.presentation.screens.appSettings

import com.pelmebex.api.domain.models.VideoQualityModel

sealed class SettingPageEvent{
    data class OnDownloadQualityChanged(val model : VideoQualityModel) : SettingPageEvent()
    data class OnDownloadWifiOnlyChanged(val isWifiOnly : Boolean) : SettingPageEvent()
    data object OnDeleteAllDownloadsConfirmed: SettingPageEvent()
}
