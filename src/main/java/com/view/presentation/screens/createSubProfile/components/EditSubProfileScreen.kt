/*
 * Draws the sub profile form as one full-screen column: a top bar, then either a loading spinner
 * or the form with a character picture tile, a name field and action buttons. Everything is read
 * from a nullable CreateSubProfileState, and user actions are forwarded to onEvent as
 * CreateSubProfileEvents. The screen keeps no state of its own, so the handler must update the
 * state for the field or picture to change on screen. Back navigation is the one action that may
 * skip onEvent and pop the NavHostController directly. Because every parameter is nullable and is
 * called with safe calls, the screen renders with no controller or handler, and taps then do
 * nothing.
 */
package com.view.presentation.screens.createSubProfile.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.presentation.screens.createSubProfile.CreateSubProfileEvents
import com.view.presentation.screens.createSubProfile.CreateSubProfileState
import com.view.presentation.widgets.ButtonWithLoading
import com.view.presentation.widgets.ButtonWithLoadingRoundedCorner
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.CustomInputField
import com.view.presentation.widgets.ProgressDialog
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Composable screen for creating or editing a sub profile: character picture, name and actions.
 */
@Composable
fun EditSubProfileScreen(
    controller: NavHostController? = null,
    state: CreateSubProfileState? = null,
    onEvent: ((CreateSubProfileEvents) -> Unit)? = null,
) {
    // Dimensions and colours come from composition locals, so they follow whatever theme provider
    // wraps this screen rather than being fixed values.
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // In edit mode back always pops the navigation stack, whatever fromRegistration says.
        if (state?.isEditModeOn == true) {
            TopBarWithBackAndSearchButton(
                onBackClick = {
                    controller?.popBackStack()
                }
            )
        } else {
            // Outside edit mode, a screen reached from registration sends OnBackPressed so the
            // handler decides where to go; otherwise, including when state is null, back pops the
            // stack.
            TopBarWithBackAndSearchButton(
                onBackClick = if (state?.fromRegistration == true) {
                    { onEvent?.invoke(CreateSubProfileEvents.OnBackPressed) }
                } else {
                    { controller?.popBackStack() }
                }
            )
        }
        when {

            // While loading, the spinner fills the rest of the column and replaces the whole form,
            // but the top bar above and the progress dialog below are still drawn.
            state?.isLoading == true -> CircularProgressBar(
                modifier = Modifier.fillMaxSize()
            )

            else -> {
                Spacer(modifier = Modifier.height(dimens.ten))
                Text(
                    text = stringResource(id = R.string.sub_profile_create_profile),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.headerSmallTextSize,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.titleLargeLineHeight,
                    ),
                )
                Spacer(modifier = Modifier.height(dimens.spacerDouble))
                Text(
                    text = stringResource(id = R.string.sub_profile_create_profile_select_profile_pic),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = color.white,
                        fontSize = dimens.bodySmallTextSize,
                        textAlign = TextAlign.Center,
                        lineHeight = dimens.bodySmallLineHeight,
                    ),
                )
                Spacer(modifier = Modifier.height(dimens.six))
                // A single size value makes the picture tile square; both inner branches fill this
                // box.
                Box(
                    modifier = Modifier
                        .size(
                            dimens.createProfileCharacterImageSize
                        )
                ) {
                    // The click modifier comes before the background, so the whole square tile,
                    // not only the pen badge, opens the character list.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .noRippleClickable {
                                onEvent?.invoke(CreateSubProfileEvents.OnOpenCharacterListClicked)
                            }
                            .background(
                                color.cardBackgroundColor,
                                RoundedCornerShape(dimens.half)
                            )
                    ) {
                        // The remote image is shown only when a state exists and its icon URL is
                        // neither null nor empty; a null state, a null URL or an empty URL all
                        // fall through to the placeholder. The null check also lets state be used
                        // without safe calls inside this branch.
                        if (state != null && !state.characterIconUrl.isNullOrEmpty()) {
                            GetImageLoader(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(dimens.half)),
                                imageUrl = state.characterIconUrl,
                                contentDescription = state.characterName,
                                contentScale = ContentScale.Crop
                            )

                            // The pen badge sits in the top-start corner, padded on the start, top
                            // and end sides only.
                            Box(
                                modifier = Modifier
                                    .padding(
                                        start = dimens.spacer,
                                        top = dimens.spacer,
                                        end = dimens.spacer
                                    )
                                    .align(Alignment.TopStart),
                                contentAlignment = Alignment.Center
                            ) {
                                // The icon has its own click handler that sends the same event as
                                // the tile. Its width and height are fixed before the background
                                // and inner padding are applied, so the padding shrinks the drawn
                                // glyph inside that fixed size instead of growing the badge.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_pen),
                                    contentDescription = stringResource(id = R.string.subProfile_edit),
                                    modifier = Modifier
                                        .width(dimens.spacerTen)
                                        .height(dimens.spacerEight)
                                        .noRippleClickable {
                                            onEvent?.invoke(CreateSubProfileEvents.OnOpenCharacterListClicked)
                                        }
                                        .background(
                                            color.cardBackgroundColor.copy(alpha = 0.8f),
                                            RoundedCornerShape(dimens.half)
                                        )
                                        .padding(
                                            horizontal = dimens.spacerTriple,
                                            vertical = dimens.spacerDouble
                                        ),
                                    tint = color.white
                                )
                            }
                        } else {
                            // Placeholder picture drawn on black and padded inward, so the artwork
                            // sits smaller than the tile.
                            Image(
                                painter = painterResource(id = R.drawable.splash_image),
                                contentDescription = stringResource(id = R.string.subProfile_create_profile),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(color.black)
                                    .padding(dimens.spacerFour)
                                    .align(Alignment.Center)
                            )

                            // This badge repeats the one in the image branch, so a change to the
                            // badge has to be made in both branches.
                            Box(
                                modifier = Modifier
                                    .padding(
                                        start = dimens.spacer,
                                        top = dimens.spacer,
                                        end = dimens.spacer
                                    )
                                    .align(Alignment.TopStart),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_pen),
                                    contentDescription = stringResource(id = R.string.subProfile_edit),
                                    modifier = Modifier
                                        .width(dimens.spacerTen)
                                        .height(dimens.spacerEight)
                                        .noRippleClickable {
                                            onEvent?.invoke(CreateSubProfileEvents.OnOpenCharacterListClicked)
                                        }
                                        .background(
                                            color.cardBackgroundColor.copy(alpha = 0.8f),
                                            RoundedCornerShape(dimens.half)
                                        )
                                        .padding(
                                            horizontal = dimens.spacerTriple,
                                            vertical = dimens.spacerDouble
                                        ),
                                    tint = color.white
                                )
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(dimens.six))
                // Each keystroke sends OnNameChanged, and the field shows whatever state.name
                // holds afterwards. A null state shows an empty field. maxLength limits input to
                // 20 characters.
                CustomInputField(
                    modifier = Modifier.width(dimens.editTextWidth),
                    onValueChange = {
                        onEvent?.invoke(CreateSubProfileEvents.OnNameChanged(it))
                    },
                    label = stringResource(id = R.string.str_create_profile_name),
                    value = state?.name ?: "",
                    maxLength = 20,
                    errorMessage = state?.nameError?.let { stringResource(id = it) },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    )
                )
                Spacer(modifier = Modifier.height(dimens.six))
                // Delete appears only in edit mode when the selected profile's type is not
                // "primary". A null selectedProfile also passes the comparison, because null is
                // not equal to "primary", and in that case null is handed to
                // OnDeleteProfileClicked.
                if (state?.isEditModeOn == true  && state?.selectedProfile?.profileType != "primary") {
                    ButtonWithLoadingRoundedCorner(
                        buttonText = stringResource(id = R.string.delete_profile),
                        backgroundColor = color.deleteProfileTextColor,
                        onClick = {
                            onEvent?.invoke(CreateSubProfileEvents.OnDeleteProfileClicked(state?.selectedProfile))
                        },
                    )
                }
                // This spacer is drawn even when the delete button is hidden, so the gap above
                // Save stays the same in both modes.
                Spacer(modifier = Modifier.height(dimens.six))
                // Save is shown whenever the form is shown. Its event carries no data, so the
                // handler has to take the name and the chosen character from its own state.
                ButtonWithLoading(
                    text = stringResource(id = R.string.subProfile_save),
                    onClick = {
                        onEvent?.invoke(CreateSubProfileEvents.OnSaveButtonCLicked)
                    }
                )
            }
        }
        // The dialog is placed after the when block, so it can cover the form or the loading
        // spinner alike.
        if (state?.showProgressDialog == true) {
            ProgressDialog()
        }
    }
}

/**
 * Preview for Sub profile edit screen
 */
@CombinePreviews
@Composable
private fun EditSubProfileScreenPreview() {
    // The preview passes only a default state, so every click handler resolves to a no-op through
    // the safe calls.
    EditSubProfileScreen(state = CreateSubProfileState())
}
