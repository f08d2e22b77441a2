/*
 * Renders the bottom-sheet menu for one downloaded video: its name, then action items picked by
 * the download's status, then a delete item that is always shown. Each action invokes the caller's
 * closeBottomSheet and sends a MyDownloadVideosPageEvent through pageEvent. Pause depends only on
 * the status. Retry, resume and start also need pageState to report no running download, and all
 * three send the same OnResumeDownloadClicked event.
 */
package com.view.presentation.screens.myDownloadVideos.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.DownloadStatus
import com.view.R
import com.view.presentation.screens.myDownloadVideos.MyDownloadVideosPageEvent
import com.view.presentation.screens.myDownloadVideos.MyDownloadVideosPageState
import com.view.presentation.widgets.BottomSheetMenuItem
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Every parameter is nullable with a default, so the composable can be called with none of them.
 * With a null downloadModel, the title is empty, no status branch matches, and only the delete
 * item appears.
 */
@Composable
fun BottomSheetDownloadVideoView(
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    pageState: MyDownloadVideosPageState? = null,
    downloadModel: DownloadModel? = null,
    pageEvent: ((MyDownloadVideosPageEvent) -> Unit)? = null,
    closeBottomSheet: (() -> Unit)? = null,
) {
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val context = LocalContext.current
    val rootNavController = LocalRootNavController.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = downloadModel?.videoName ?: "",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = colors.white,
                fontSize = dimens.bodyLargeTextSize,
                fontWeight = FontWeight.W500,
                lineHeight = dimens.bodyLargeLineHeight,
            ),
        )
        Spacer(modifier = Modifier.height(dimens.spacerSix))
        // downloadStatus is compared with the enum's type value, not with the enum itself. Pause
        // does not check isDownloadRunning, so it shows whenever the status matches DOWNLOADING.
        if (downloadModel?.downloadStatus == DownloadStatus.DOWNLOADING.type) {
            // The keys of remember make the lambda rebuild only when one of them changes. context
            // is a key here because the pause event carries it. It is not a key in the other
            // branches, whose events do not take it.
            val onPauseDownloadClicked: () -> Unit = remember(closeBottomSheet, pageEvent, context, downloadModel) {
                {
                    closeBottomSheet?.invoke()
                    pageEvent?.invoke(MyDownloadVideosPageEvent.OnPauseDownloadClicked(context, downloadModel))
                }
            }
            BottomSheetMenuItem(
                textRes = R.string.str_pause_download,
                iconRes = R.drawable.ic_download_pause,
                onClick = onPauseDownloadClicked
            )
        }
        // The check `isDownloadRunning?.not() == true` passes only when pageState is non-null and
        // isDownloadRunning is false. For example, a null pageState gives null, and null == true
        // is false, so the item stays hidden.
        if (downloadModel?.downloadStatus == DownloadStatus.FAILED.type && pageState?.isDownloadRunning?.not() == true){
            val onRetryDownloadClicked: () -> Unit = remember(closeBottomSheet, pageEvent, downloadModel) {
                {
                    closeBottomSheet?.invoke()
                    pageEvent?.invoke(MyDownloadVideosPageEvent.OnResumeDownloadClicked(downloadModel))
                }
            }
            BottomSheetMenuItem(
                textRes = R.string.str_retry_download,
                iconRes = R.drawable.ic_resume_download,
                onClick = onRetryDownloadClicked
            )
        }
        // This uses the same running-download rule as retry. It sends the same
        // OnResumeDownloadClicked event, with only the label differing.
        if (downloadModel?.downloadStatus == DownloadStatus.PAUSED.type && pageState?.isDownloadRunning?.not() == true) {
            val onResumeDownloadClicked: () -> Unit = remember(closeBottomSheet, pageEvent, downloadModel) {
                {
                    closeBottomSheet?.invoke()
                    pageEvent?.invoke(MyDownloadVideosPageEvent.OnResumeDownloadClicked(downloadModel))
                }
            }
            BottomSheetMenuItem(
                textRes = R.string.str_resume_download,
                iconRes = R.drawable.ic_resume_download,
                onClick = onResumeDownloadClicked
            )
        }
        // A queued item gets a start label but dispatches OnResumeDownloadClicked like retry and
        // resume. It is also hidden while pageState reports a running download.
        if (downloadModel?.downloadStatus == DownloadStatus.IN_QUEUE.type && pageState?.isDownloadRunning?.not() == true) {
            val onStartDownloadClicked: () -> Unit = remember(closeBottomSheet, pageEvent, downloadModel) {
                {
                    closeBottomSheet?.invoke()
                    pageEvent?.invoke(MyDownloadVideosPageEvent.OnResumeDownloadClicked(downloadModel))
                }
            }
            BottomSheetMenuItem(
                textRes = R.string.str_start_download,
                iconRes = R.drawable.ic_resume_download,
                onClick = onStartDownloadClicked
            )
        }
        Spacer(modifier = Modifier.height(dimens.spacerFour))
        // Unlike the other actions, delete sends its event before closing the sheet. The event
        // receives downloadModel even when it is null.
        val onDeleteDownloadClicked: () -> Unit = remember(downloadModel, pageEvent, closeBottomSheet) {
            {
                pageEvent?.invoke(MyDownloadVideosPageEvent.OnDeleteDownloadClicked(downloadModel))
                closeBottomSheet?.invoke()
            }
        }
        BottomSheetMenuItem(
            textRes = R.string.str_delete,
            iconRes = R.drawable.ic_delete,
            onClick = onDeleteDownloadClicked
        )
    }
}

@CombinePreviews
@Composable
private fun BottomSheetDownloadVideoViewPreview() {
    // Calling with all defaults shows an empty title and the delete item only, since the null
    // downloadModel matches no status branch.
    BottomSheetDownloadVideoView()
}
