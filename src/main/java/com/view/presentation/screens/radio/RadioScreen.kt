/*
 * Renders the radio genre screen as a full-size box holding one column that shows a single body
 * chosen from the page state, followed by a cancel icon. Loading takes priority over an error, an
 * error over an empty list, and only a non-empty genre list reaches the scrolling list of genre
 * rows. Retry and row actions go out through the optional onEvent callback, and the optional
 * navigation controller is handed to the error view and to each row. With every parameter null, as
 * in the preview, the screen falls through to the no-data text.
 */
package com.view.presentation.screens.radio

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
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
 * All three parameters default to null, so the screen can be called with no arguments; every use
 * here goes through a safe call, so with a null controller or onEvent the taps handled in this
 * function do nothing.
 */
@Composable
fun RadioScreen(
    controller: NavHostController? = null,
    state: RadioPageState? = null,
    onEvent: ((RadioPageEvent) -> Unit)? = null,
) {
    // Dimensions and colors are read from composition locals, so sizes and tints follow whichever
    // providers wrap this screen.
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current


        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    bottom = dimens.spacerDouble
                )
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Branches are tested top to bottom, so a state that is loading and also carries
                // an error shows only the spinner.
                when {
                    state?.isLoading == true -> {
                        CircularProgressBar(
                            modifier = Modifier.fillMaxSize()
                        )
                    }

                    // After this check state and its error are known non-null, which is why the
                    // lines below read state.error.errorMessageId without safe calls.
                    state?.error != null -> {
                        // weight(1f) gives the error area the column's leftover height, so the
                        // cancel icon still gets its own space below it.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            ErrorView(
                                modifier = Modifier.align(Alignment.Center),
                                messageId = state.error.errorMessageId,
                                onRetry = {
                                    onEvent?.invoke(RadioPageEvent.OnRetryClick)
                                },
                                controller = controller
                            )
                        }
                    }


                    // Covers both an empty list and a null one; state?.genreList is also null when
                    // state itself is null, so a missing state ends up on this no-data text.
                    state?.genreList?.isEmpty() == true || state?.genreList == null -> {
                        Text(
                            text = stringResource(id = R.string.str_no_data_found),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = dimens.spacerSix),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = color.white,
                                fontSize = dimens.bodyMediumTextSize,
                                textAlign = TextAlign.Center
                            )
                        )
                    }

                    else -> {
                        // Reaching else means genreList is non-null and non-empty, so
                        // state.genreList is used directly below.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f),
                            contentAlignment = Alignment.Center

                        ) {
                            LazyColumn(
                                modifier = Modifier
                                    .fillMaxWidth(),

                                verticalArrangement = Arrangement.spacedBy(dimens.double),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Each row receives the whole list plus its index rather than a
                                // single genre, along with the shared dimens, colors, callbacks
                                // and state; a three-genre list produces calls with indices 0, 1
                                // and 2.
                                items(state.genreList.size) { index ->
                                    RadioGenreItem(
                                        state.genreList,
                                        index,
                                        dimens,
                                        onEvent,
                                        controller,
                                        color,
                                        state

                                    )
                                }
                            }

                        }
                    }
                }

                // size is applied before padding, so the icon art is inset by spacerDouble inside
                // the fixed five-unit square, and the click handler covers the whole square.
                Icon(
                    painter = painterResource(id = R.drawable.home_banner_cancel),
                    contentDescription = stringResource(id = R.string.content_description_cancel),
                    modifier = Modifier
                        .size(dimens.five)
                        .noRippleClickable {
                            // Leaves this screen by popping the back stack; with no controller the
                            // tap is ignored.
                            controller?.popBackStack()
                        }
                        .background(color.popupBackgroundColor)
                        .padding(dimens.spacerDouble),
                    tint = color.white
                )
            }
        }
}

/**
 * Calls the screen with every default, so the preview shows the no-data text and the cancel icon.
 */
@CombinePreviews
@Composable
private fun RadioScreenPreview() {
    RadioScreen()
}
