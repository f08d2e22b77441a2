/*
 * Renders the body of a bottom sheet for one show: its title, a share entry and, only when the
 * show permits it, a download entry. Each entry passes a ShowDetailPageEvent carrying the selected
 * show to the caller's listener and then calls the close callback, so the listener always runs
 * before the sheet closes. All parameters are optional, so the sheet also renders with no show at
 * all.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.VideoModel
import com.view.R
import com.view.presentation.screens.showDetail.ShowDetailPageEvent
import com.view.presentation.widgets.BottomSheetMenuItem
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

@Composable
fun BottomSheetDetailView(
    modifier: Modifier = Modifier,
    navController_: NavHostController? = null,
    selectedShow: VideoModel? = null,
    onShowMenuListener: ((ShowDetailPageEvent) -> Unit)? = null,
    closeBottomSheet: (() -> Unit)? = null,
) {
    val dimens = LocalCustomDimensions.current
    val colors = LocalCustomColors.current
    val rootNavController = LocalRootNavController.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With no selected show the title falls back to an empty string instead of failing.
        Text(
            selectedShow?.titleAr ?: "",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = colors.white,
                fontSize = dimens.bodyLargeTextSize,
                fontWeight = FontWeight.W500,
                lineHeight = dimens.bodyLargeLineHeight
            ),
        )
        Spacer(modifier = Modifier.height(dimens.spacerSix))

        // The share entry is always shown, even when selectedShow is null, in which case
        // OnShareClicked carries null. A missing listener still lets the sheet close.
        BottomSheetMenuItem(
            textRes = R.string.str_share,
            iconRes = R.drawable.ic_share_icon_svg,
            onClick =  {
                onShowMenuListener?.invoke(
                    ShowDetailPageEvent.OnShareClicked(
                        selectedShow
                    )
                )
                closeBottomSheet?.invoke()
            })

        // The download entry is offered only when the show allows downloads
        if (selectedShow?.isDownloadEnable == "yes") {
            // The flag check is an exact, case-sensitive string match, so "Yes" or a null show
            // hides the entry. This spacer sits inside the check, so no gap is left when the entry
            // is hidden.
            Spacer(modifier = Modifier.height(dimens.spacerFour))
            BottomSheetMenuItem(
                textRes = R.string.str_download_episode,
                iconRes = R.drawable.ic_download_menu,
                onClick =  {
                    onShowMenuListener?.invoke(
                        ShowDetailPageEvent.OnDownloadClicked(
                            selectedShow
                        )
                    )
                    closeBottomSheet?.invoke()
                }
            )
        }

    }

}


@CombinePreviews
@Composable
private fun BottomSheetDetailViewPreview() {

    // Built with defaults only, so the preview shows an empty title and just the share entry.
    BottomSheetDetailView()
}
