/*
 * Builds the options sheet content for one playlist video: its title, a play entry and a delete
 * entry. Play follows the same rule as the list row. Radio items go to the page as audio events
 * unless they are locked, and other items navigate through the carousel handler. Both entries then
 * call onDismiss, so the sheet closes after acting.
 */
package com.view.presentation.screens.myPlaylistVideos.components

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.VideoModel
import com.view.R
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.myPlaylistVideos.MyPlaylistVideoPageEvent
import com.view.presentation.widgets.BottomSheetMenuItem
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

/**
 * Every parameter has a default, so the preview can call this with no arguments; with model null
 * the title is blank and delete sends a null model.
 */
@Composable
fun BottomSheetPlaylistVideoView(
    modifier: Modifier = Modifier,
    controller: NavHostController? = null,
    model: VideoModel? = null,
    onEvent: ((MyPlaylistVideoPageEvent) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null
) {
    val customDimens = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val rootNavController = LocalRootNavController.current
    val context = LocalContext.current
    Column(
        modifier = modifier
    ) {
        // Only titleAr is shown; a missing model or title renders an empty text.
        Text(
            text = model?.titleAr ?: "",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = customColors.white,
                fontSize = customDimens.bodyLargeTextSize,
                fontWeight = FontWeight.W500,
                lineHeight = customDimens.bodyLargeLineHeight
            )
        )
        Spacer(modifier = Modifier.height(customDimens.spacerSix))
        BottomSheetMenuItem(
            textRes = R.string.str_play,
            iconRes = R.drawable.ic_play_svg,
            onClick = {
                if (model?.isRadio == "1") {
                    // Inside this branch model is known to be non-null, because the comparison
                    // with "1" only matches when model exists.
                    if (model.rentalConfig?.lockLabel == true) {
                        Toast.makeText(
                            context, context.getString(R.string.str_content_not_available),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        onEvent?.invoke(MyPlaylistVideoPageEvent.OnAudioClicked(model))
                    }
                } else {
                    // This branch is also reached when model is null; the null model and a
                    // possibly null controller are passed on unchanged.
                    onCarouselItemClick(
                        navController = controller,
                        baseModel = model
                    )
                }
                onDismiss?.invoke()
            })
        Spacer(modifier = Modifier.height(customDimens.spacerFour))
        // Delete does not check model for null; whatever model holds is sent to the page, and the
        // sheet is dismissed afterwards.
        BottomSheetMenuItem(
            textRes = R.string.str_delete,
            iconRes = R.drawable.ic_delete,
            onClick = {
                onEvent?.invoke(
                    MyPlaylistVideoPageEvent.OnDeletePlaylistClicked(model)
                )
                onDismiss?.invoke()
            })
    }
}

@CombinePreviews
@Composable
private fun BottomSheetPlaylistVideoViewPreview() {
    // Renders with all defaults, so there is no title text and no callbacks.
    BottomSheetPlaylistVideoView()
}
