/*
 * Defines the screen actions of the downloads page as a sealed hierarchy, so a `when` over them
 * can be exhaustive. Three cases carry the targeted download, which may be null, and the mode case
 * carries a flag.
 */
package com.view.presentation.screens.myDownloadVideos

import android.content.Context
import com.pelmebex.api.domain.models.DownloadModel

sealed class MyDownloadVideosPageEvent {
    data class OnDeleteDownloadClicked(val selectedVideoModel: DownloadModel?) :
        MyDownloadVideosPageEvent()


    data class OnDownloadModeChanged(val isRentedSelected: Boolean) :
        MyDownloadVideosPageEvent()

    /**
     * Only the pause action also carries a Context.
     */
    data class OnPauseDownloadClicked(val mContext: Context, val selectedVideoModel: DownloadModel?) :
        MyDownloadVideosPageEvent()

    data class OnResumeDownloadClicked(val selectedVideoModel: DownloadModel?) :
        MyDownloadVideosPageEvent()

}
