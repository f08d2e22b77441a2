/*
 * Shows a dismissible genre list screen that switches on MorePageState: loading shows a spinner,
 * an error shows ErrorView, and otherwise the genres appear in a lazy column or a "no data" text.
 * Retry and row clicks go up to the caller as MorePageEvent values through onEvent. The close icon
 * pops the navigation back stack. Every parameter is nullable and defaults to null, so the screen
 * can be drawn with nothing passed in, and then it shows the no-data text.
 */
package com.view.presentation.screens.more

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Holds no state of its own: what it shows changes only when the caller recomposes it with a new
 * MorePageState, and each interaction is reported back through onEvent instead of being handled
 * here.
 */
@Composable
fun MoreScreen(
    controller: NavHostController? = null,
    state: MorePageState? = null,
    onEvent: ((MorePageEvent) -> Unit)? = null
) {
    val dimen = LocalCustomDimensions.current
    val color = LocalCustomColors.current

    Box(
        Modifier
            .fillMaxSize()
            .padding(bottom = dimen.spacerDouble),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Loading is checked before error, so if both isLoading and error are set, only the
            // spinner is shown.
            if (state?.isLoading == true) {
                CircularProgressBar(
                    modifier = Modifier.fillMaxSize()
                )
            } else if (state?.error != null) {
                // weight(1f) gives this box whatever height is left after the close icon is
                // measured, which keeps the icon at the bottom of the column.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    ErrorView(
                        modifier = Modifier.align(Alignment.Center),
                        messageId = state.error.errorMessageId,
                        onRetry = { onEvent?.invoke(MorePageEvent.OnRetryClick) },
                        controller = controller
                    )
                }
            } else {
                // An empty list is mapped to null, so an empty list and a missing one both lead to
                // the no-data text; for example, emptyList() fails takeIf and becomes null.
                val genreList = state?.genreList?.takeIf { it.isNotEmpty() }
                if (genreList != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = dimen.six)
                                .align(Alignment.Center),
                            verticalArrangement = Arrangement.spacedBy(dimen.double),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Each row reports its index on click.
                            itemsIndexed(genreList) { index, genre ->
                                MoreList(
                                    data = genre,
                                    controller = controller,
                                    onClick = { onEvent?.invoke(MorePageEvent.OnCategoryClicked(index)) }
                                )
                            }
                        }
                    }
                } else {
                    Text(
                        text = stringResource(R.string.str_no_data_found),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = dimen.spacerSix),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.white,
                            fontSize = dimen.bodyMediumTextSize,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
            // The icon comes after the branches inside the same column, so it appears in every
            // state, including loading and error. Because size comes before background and padding
            // in the modifier chain, the padding eats into the fixed dimen.five box and shrinks
            // the drawn icon instead of enlarging the box. With a null controller, a tap does
            // nothing.
            Icon(
                painter = painterResource(R.drawable.home_banner_cancel),
                contentDescription = stringResource(id = R.string.content_description_cancel),
                modifier = Modifier
                    .size(dimen.five)
                    .noRippleClickable { controller?.popBackStack() }
                    .background(color.popupBackgroundColor)
                    .padding(dimen.spacerDouble),
                tint = color.white,
            )
        }
    }
}

/**
 * Calls the screen with no arguments, so state is null and the preview shows only the no-data text
 * and the close icon.
 */
@CombinePreviews
@Composable
private fun MoreScreenPreview() {
    MoreScreen()
}
