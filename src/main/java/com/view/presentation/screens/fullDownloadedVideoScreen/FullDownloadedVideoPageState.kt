/*
 * State for showing one downloaded video: a loading flag, its model, and an exit signal.
 */
package com.view.presentation.screens.fullDownloadedVideoScreen

import com.pelmebex.api.domain.models.DownloadModel

data class FullDownloadedVideoPageState(
    val isLoading : Boolean =false,
    var downloadModel: DownloadModel?=null,
    val shouldExitScreen:Boolean=false
)
