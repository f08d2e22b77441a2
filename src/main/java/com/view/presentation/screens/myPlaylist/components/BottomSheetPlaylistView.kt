/*
 * Shows the bottom sheet menu for one playlist: its title, then Edit and Delete entries. Each
 * entry sends the matching MyPlaylistPageEvent, carrying the model, to onEvent and then calls
 * onDismiss. Every parameter has a default, so the preview can call it with no arguments. Null
 * callbacks are skipped through safe calls.
 */
package com.view.presentation.screens.myPlaylist.components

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
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.PlaylistModel
import com.view.R
import com.view.presentation.screens.myPlaylist.MyPlaylistPageEvent
import com.view.presentation.widgets.BottomSheetMenuItem
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

@Composable
fun BottomSheetPlaylistView(
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    model: PlaylistModel? = null,
    onEvent: ((MyPlaylistPageEvent) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    val customDimens = LocalCustomDimensions.current
    val customColors = LocalCustomColors.current
    val rootNavController = LocalRootNavController.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A null model yields an empty title rather than a crash.
        Text(
            text = model?.title ?: "",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = customColors.white,
                fontSize = customDimens.bodyLargeTextSize,
                fontWeight = FontWeight.W500,
                lineHeight = customDimens.bodyLargeLineHeight
            )
        )

        Spacer(Modifier.height(customDimens.spacerSix))

        // The click lambda is remembered with onEvent, model and onDismiss as keys. It is rebuilt
        // when any of them changes, so it never sends a stale model.
        BottomSheetMenuItem(
            textRes = R.string.str_edit,
            iconRes = R.drawable.ic_pen,
            onClick = remember(onEvent, model, onDismiss) {
                {
                    // The event is sent before onDismiss runs, and a null model is passed through
                    // as is.
                    onEvent?.invoke(MyPlaylistPageEvent.OnEditPlaylistClicked(model))
                    onDismiss?.invoke()
                }
            }
        )

        Spacer(Modifier.height(customDimens.spacerFour))

        BottomSheetMenuItem(
            textRes = R.string.str_delete,
            iconRes = R.drawable.ic_delete,
            onClick = remember(onEvent, model, onDismiss) {
                {
                    // Same order as the edit entry: the delete event is sent first, then onDismiss
                    // runs.
                    onEvent?.invoke(MyPlaylistPageEvent.OnDeletePlaylistClicked(model))
                    onDismiss?.invoke()
                }
            }
        )
    }
}

@CombinePreviews
@Composable
private fun BottomSheetPlaylistViewPreview() {
    // With all defaults it shows an empty title, and both entries do nothing when tapped.
    BottomSheetPlaylistView()
}
