/*
 * Renders the cast of the show held in the detail page state as a grid, or a centered no-data
 * message when there is no cast. The column count is chosen once from the tablet check, the cast
 * list is cut into row-major rows, and each item click goes to onCarouselItemClick with the
 * navigation controller. Every parameter defaults to null, so the preview can call it with no
 * arguments.
 */
package com.view.presentation.screens.showDetail.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.BaseModel
import com.pelmebex.api.domain.models.CastModel
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.clicks.onCarouselItemClick
import com.view.presentation.screens.showDetail.ShowDetailPageEvent
import com.view.presentation.screens.showDetail.ShowDetailPageState
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun CastTab(
    controller: NavHostController? = null,
    state: ShowDetailPageState? = null,
    onEvent: ((ShowDetailPageEvent) -> Unit)? = null,
) {
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current

    // remember has no keys, so the count is fixed for as long as this call stays in the
    // composition: 3 columns on a tablet, otherwise 2.
    val columns = remember { if (UtilMethods.isTablet()) 3 else 2 }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null state, null showModel or null cast all become an empty list, so missing data
        // shows the message rather than failing.
        val castItems = state?.showModel?.cast.orEmpty()

        if (castItems.isEmpty()) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = dimens.spacerSix),
                text = stringResource(id = R.string.str_no_data_found),
                style = MaterialTheme.typography.bodySmall.copy(
                    color = color.white,
                    fontSize = dimens.bodyMediumTextSize,
                    textAlign = TextAlign.Center,
                ),
            )
        } else {
            // Cast is laid out as a grid; a partial last row is padded with empty boxes
            val rows = castItems.size / columns + if (castItems.size % columns == 0) 0 else 1

            // Example: 5 items in 2 columns gives 5 / 2 = 2 full rows plus 1 for the remainder, so
            // 3 rows.
            repeat(rows) { rowIndex ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimens.double),
                    horizontalArrangement = Arrangement.spacedBy(dimens.double),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Cells fill row by row: with 2 columns, row 2 column 0 maps to index 4.
                    repeat(columns) { columnIndex ->
                        val index = rowIndex * columns + columnIndex

                        if (index < castItems.size) {
                            val cast = castItems[index]

                            // Weight 1 splits the row width equally between cells, and the clicked
                            // cast is passed on as a BaseModel.
                            CastItemView(
                                modifier = Modifier.weight(1f), cast
                            ) { clickedCast ->
                                onCarouselItemClick(controller, clickedCast as BaseModel)
                            }
                        } else {
                            // The empty weighted box keeps a lone last item at one column's width
                            // instead of letting it stretch across the row.
                            Box(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}

@CombinePreviews
@Composable
private fun CastTabPreview() {
    // With all defaults the state is null, so the preview shows the no-data message.
    CastTab()
}
