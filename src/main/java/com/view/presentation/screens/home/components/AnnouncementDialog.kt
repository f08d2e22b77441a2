/*
 * Shows a home-screen announcement as a modal dialog built from a remote image, a close button, an
 * optional action button and a "do not show" checkbox. All content comes from a
 * HomeAnnouncementModel, and the checkbox reads its checked value from HomePageState. Every user
 * action is sent to the caller through a callback, and the dialog never changes its own state. To
 * hide the dialog, the caller passes a null model or reacts to the close and dismiss callbacks.
 */
package com.view.presentation.screens.home.components

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.HomeAnnouncementModel
import com.view.R
import com.view.common.GetImageLoader
import com.view.presentation.screens.home.HomePageState
import com.view.presentation.widgets.ButtonWithLoading
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Composes nothing unless a model is given, so the caller controls visibility through that
 * argument. Each callback is optional, and a null callback turns its control into a no-op. Each
 * lambda is wrapped in remember, keyed on its callback, so the same instance is reused across
 * recompositions until that callback changes.
 */
@Composable
fun AnnouncementDialog(
    state: HomePageState? = null,
    model: HomeAnnouncementModel? = null,
    onCloseClick: (() -> Unit)? = null,
    onButtonClick: ((HomeAnnouncementModel) -> Unit)? = null,
    onDoNotShowCheckedChange: ((Boolean) -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
) {
    val customColor = LocalCustomColors.current
    val customDimension = LocalCustomDimensions.current
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current

    remember(configuration) { configuration.orientation }

    // LocalConfiguration changes on rotation, which recomposes this function, so the dialog and
    // image widths are chosen again for the new orientation.
    val orientation = configuration.orientation
    val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

    // With a null model the function emits nothing, which is what the default-argument preview
    // below renders.
    if (model != null) {
        // Back press and outside taps are both disabled, so those gestures do not call
        // onDismissRequest. In practice the user closes the dialog through the close button's
        // callback.
        Dialog(
            onDismissRequest = remember(onDismiss) { { onDismiss?.invoke() } },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = true
            )
        ) {

            // Width is fixed per orientation and height wraps the content. The transparent colour
            // means only the inner elements are visible, not a card behind them.
            Surface(
                modifier = Modifier
                    .width(
                        if (isLandscape) {
                            customDimension.announcementDialogWidthLandscape
                        } else {
                            customDimension.announcementDialogWidth
                        }
                    )
                    .wrapContentHeight(),
                color = customColor.transparentColor
            ) {
                Box(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Padding is applied before background, so the rounded background sits inside
                    // the padding. The vertical scroll lets the content scroll when it is taller
                    // than the space the dialog gets, as can happen in landscape.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = customDimension.spacerDouble, vertical = customDimension.spacerDouble)
                            .background(
                                color = customColor.transparentColor,
                                shape = RoundedCornerShape(customDimension.half),
                            )
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The padding around the image leaves room for the close button, which is
                        // shifted outward past the image's corner.
                        Box(modifier = Modifier.padding(customDimension.double)) {
                            // Both branches give a fixed width and the same aspect ratio, so the
                            // image height follows its width. Crop fills that box even when the
                            // source image has different proportions. The Arabic title doubles as
                            // the accessibility description.
                            GetImageLoader(
                                modifier = Modifier
                                    .then(
                                        if (isLandscape) {
                                            Modifier
                                                .width(customDimension.announcementDialogImageHeightLandscape)
                                                .aspectRatio(0.71428573f)
                                        } else {
                                            Modifier
                                                .width(customDimension.announcementDialogImageWidth)
                                                .aspectRatio(0.71428573f)
                                        }
                                    )
                                    .clip(RoundedCornerShape(customDimension.half)),
                                imageUrl = model.getImageUrl(),
                                placeHolderRes = R.drawable.placeholder_vertical,
                                contentScale = ContentScale.Crop,
                                contentDescription = model.titleAr,
                            )
                            // Close Button
                            val interactionSource = remember { MutableInteractionSource() }
                            // The button is aligned to the top-end of the image box and then
                            // offset 8 dp right and 8 dp up, so it overhangs the image corner.
                            // indication = null removes the ripple, and the shared interaction
                            // source is remembered so it survives recomposition.
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .offset(8.dp, (-8.dp))
                                    .size(customDimension.spacerFive)
                                    .background(customColor.grayScaleTextColor, CircleShape)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null, // no ripple
                                        onClick = remember(onCloseClick) { { onCloseClick?.invoke() } }
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The tint is black, drawn on the grey circular background set
                                // above.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_cross),
                                    contentDescription = stringResource(id = R.string.content_description_cancel),
                                    tint = customColor.black
                                )
                            }
                        }
                        Spacer(modifier = Modifier.height(customDimension.spacerFour))
                        // The action button is shown for every type except the exact,
                        // case-sensitive string "none". When it is hidden, its trailing spacer is
                        // skipped too, so the checkbox row moves up.
                        if (model.type != "none") {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = customDimension.spacerDouble),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The click passes the current model back, and the remember key
                                // includes the model. A new announcement therefore gets a lambda
                                // that captures it, not the previous one.
                                ButtonWithLoading(
                                    text = model.titleAr,
                                    onClick = remember(onButtonClick, model) { { onButtonClick?.invoke(model) } }
                                )
                            }
                            Spacer(modifier = Modifier.height(customDimension.spacerFour))
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // This checkbox is controlled: it is checked only when the state
                            // exists and its flag is true, and a null state shows it unchecked.
                            // Tapping it only reports the new value through the callback. The box
                            // changes only after the caller updates HomePageState, so with a null
                            // callback it never toggles.
                            Checkbox(
                                checked = state?.isAnnouncementDialogDoNotShowChecked == true,
                                onCheckedChange = remember(onDoNotShowCheckedChange) { { isChecked ->  onDoNotShowCheckedChange?.invoke(isChecked) } },
                                modifier = Modifier.size(customDimension.triple),
                                colors = CheckboxDefaults.colors(
                                    checkedColor = customColor.buttonBackgroundColor,
                                    checkmarkColor = customColor.white,
                                    uncheckedColor = customColor.white,
                                )
                            )
                            // Separates the checkbox from its label. The label reuses the
                            // bodySmall style with the body-medium size and line height swapped
                            // in.
                            Spacer(modifier = Modifier.width(customDimension.double))
                            Text(
                                text = stringResource(R.string.announcement_dialog_do_not_show),
                                color = customColor.white,
                                style = MaterialTheme.typography.bodySmall.copy(
                                    fontSize = customDimension.bodyMediumTextSize,
                                    lineHeight = customDimension.bodyMediumLineHeight,
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders the dialog with every argument at its default. Because the model is null, the preview
 * shows no content.
 */
@CombinePreviews
@Composable
private fun AnnouncementDialogPreview() {
    AnnouncementDialog()
}
