/*
 * Renders the bottom-sheet content for one favorite show: its title, then a play item and a delete
 * item. The view keeps no state, and all behavior comes from nullable callbacks passed in by the
 * caller. The play item hands the model to onWatchClick. The delete item first closes the sheet
 * through onDismiss, then sends a delete event carrying the same model to onEvent.
 */
package com.view.presentation.screens.myFavorite.components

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
import com.pelmebex.api.domain.models.ShowModel
import com.view.R
import com.view.presentation.screens.myFavorite.MyFavoritePageEvent
import com.view.presentation.widgets.BottomSheetMenuItem
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions
import com.view.ui.theme.LocalRootNavController

@Composable
fun BottomSheetFavoriteView(
    modifier: Modifier = Modifier,
    controller: NavHostController? = null,
    model: ShowModel? = null,
    onEvent: ((MyFavoritePageEvent) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onWatchClick: ((ShowModel?) -> Unit)? = null
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current

    val rootNavController = LocalRootNavController.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // A null model or a null title shows an empty string rather than failing.
        Text(
            text = model?.titleAr ?: "",
            style = MaterialTheme.typography.bodyMedium.copy(
                color = color.white,
                fontSize = dimens.bodyLargeTextSize,
                fontWeight = FontWeight.W500,
                lineHeight = dimens.bodyLargeLineHeight
            )
        )

        Spacer(Modifier.height(dimens.spacerSix))

        // isRadio is compared as a string, so only exactly "1" picks the listen label; a null
        // model, "0" or any other value gets the watch label.
        val watch = if (model?.isRadio == "1") R.string.str_listen_now else R.string.str_watch_now

        BottomSheetMenuItem(
            onClick = { onWatchClick?.invoke(model) },
            textRes = watch,
            iconRes = R.drawable.ic_play_svg
        )

        Spacer(Modifier.height(dimens.spacerFour))

        // Each callback is null-safe, so a missing one is just skipped, and the event still
        // carries the model even when it is null.
        BottomSheetMenuItem(onClick = {
            onDismiss?.invoke()
            onEvent?.invoke(MyFavoritePageEvent.OnDeleteWatchHistoryClicked(model))
        }, textRes = R.string.str_delete, iconRes = R.drawable.ic_delete)
    }
}


@CombinePreviews
@Composable
private fun BottomSheetFavoriteViewPreview() {
    // With every parameter left at its default, this shows an empty title and the watch label, and
    // neither item reacts to clicks.
    BottomSheetFavoriteView()
}
