package com.view.presentation.screens.more

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.domain.models.GenreModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.presentation.navigation.Route
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * One row of the more page: the genre's title. A tap reports the row through onClick and then
 * opens the rental store for the rental entry ("11335") or that genre's page for any other id.
 */
@Composable
fun MoreList(
    data: GenreModel,
    controller: NavHostController?,
    onClick: (() -> Unit)?
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    Text(
        text = data.title,
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable {
                onClick?.invoke()
                controller?.navigate(
                    if (data.id == "11335") Route.RentalScreen.route
                    else Route.DynamicGenreScreen().withArgs(data.id)
                )
            }
            .padding(vertical = dimens.spacerDouble),
        style = MaterialTheme.typography.bodySmall.copy(
            color = color.white,
            fontSize = dimens.titleMediumTextSize,
            textAlign = TextAlign.Center
        )
    )
}
