package com.view.presentation.screens.radio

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
import com.view.ui.theme.Color
import com.view.ui.theme.Dimens

/**
 * One row of the radio genre list: the title of genreList[index], in the accent colour while it is
 * the selected index. A tap stores the index through OnCategoryClicked and then opens that genre's
 * page.
 */
@Composable
fun RadioGenreItem(
    genreList: List<GenreModel>,
    index: Int,
    dimens: Dimens,
    onEvent: ((RadioPageEvent) -> Unit)?,
    controller: NavHostController?,
    color: Color,
    state: RadioPageState
) {
    val genre = genreList[index]
    Text(
        text = genre.title,
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable {
                onEvent?.invoke(RadioPageEvent.OnCategoryClicked(index))
                controller?.navigate(Route.DynamicGenreScreen().withArgs(genre.id))
            }
            .padding(vertical = dimens.spacerDouble),
        style = MaterialTheme.typography.bodySmall.copy(
            color = if (state.selectedIndex == index) color.accentColor else color.white,
            fontSize = dimens.titleMediumTextSize,
            textAlign = TextAlign.Center
        )
    )
}
