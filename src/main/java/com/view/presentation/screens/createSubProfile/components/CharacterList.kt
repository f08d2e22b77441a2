/*
 * Shows the avatar-picking page for sub-profile creation as a single column: a top bar, a prompt,
 * a grid of character images, and optional loading and error views. Everything shown is read from
 * the nullable CreateSubProfileState, and every user action goes back through onEvent as a
 * CreateSubProfileEvents value. The back button, tapping an image and the retry button each send
 * their own event, and the owner of the state is expected to update it in response.
 */
package com.view.presentation.screens.createSubProfile.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.UtilMethods
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.presentation.screens.createSubProfile.CreateSubProfileEvents
import com.view.presentation.screens.createSubProfile.CreateSubProfileState
import com.view.presentation.widgets.CircularProgressBar
import com.view.presentation.widgets.ErrorView
import com.view.presentation.widgets.TopBarWithBackAndSearchButton
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun CharacterList(
    state: CreateSubProfileState? = null,
    onEvent: ((CreateSubProfileEvents) -> Unit)? = null
) {
    val customDimension = LocalCustomDimensions.current
    val customColor = LocalCustomColors.current
    // Computed once and kept by remember with no keys, so it is not re-evaluated on recomposition.
    // A tablet gets 3 columns and anything else 2, so 10 characters fill 4 rows on a tablet and 5
    // on a phone.
    val spanCount = remember { if (UtilMethods.isTablet()) 3 else 2 }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(customColor.appBg),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The bar has an empty title and no search button. Back does not navigate here; it only
        // sends OnAvatarPageClosed.
        TopBarWithBackAndSearchButton(
            showSearchButton = false,
            onBackClick = { onEvent?.invoke(CreateSubProfileEvents.OnAvatarPageClosed) },
            title = ""
        )
        Spacer(modifier = Modifier.height(customDimension.six))
        Text(
            text = stringResource(R.string.create_profile_choose_avatar),
            style = MaterialTheme.typography.bodySmall.copy(
                color = customColor.additionalTextColor,
                fontSize = customDimension.titleMediumTextSize
            )
        )
        Spacer(modifier = Modifier.height(customDimension.four))
        // The grid is composed only when the list is neither null nor empty. A null state or an
        // empty list leaves just the bar and prompt.
        if (state?.characterList.isNullOrEmpty().not()) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(spanCount), // Number of columns
                contentPadding = PaddingValues(customDimension.six),
                verticalArrangement = Arrangement.spacedBy(customDimension.spacerSeven),
                horizontalArrangement = Arrangement.spacedBy(customDimension.spacerSeven)
            ) {
                // orEmpty is still needed because the type stays nullable after the check above.
                // The index is ignored.
                itemsIndexed(state?.characterList.orEmpty()) { _, model ->
                    GetImageLoader(
                        modifier = Modifier
                            .fillMaxSize()
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(customDimension.half))
                            .noRippleClickable {
                                // The whole model is sent, not just an id.
                                onEvent?.invoke(
                                    CreateSubProfileEvents.OnCharacterChanged(
                                        model
                                    )
                                )
                            },
                        imageUrl = model.getImageUrl(),
                        contentDescription = model.fullName,
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
        // This check is independent of the list check, so the spinner can appear together with the
        // grid.
        if (state?.isAvatarPageLoading == true) {
            CircularProgressBar(modifier = Modifier.fillMaxSize())
        }
        // The error view appears whenever apiError is non-null, regardless of loading or list
        // content.
        state?.apiError?.let {
            ErrorView(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                messageId = it.errorMessageId,
                onRetry = { onEvent?.invoke(CreateSubProfileEvents.OnAvatarRetryClicked) }
            )
        }
    }
}

@CombinePreviews
@Composable
private fun CharacterListPreview() {
    // With no arguments the state is null, so the preview shows only the bar, prompt and spacers.
    CharacterList()
}
