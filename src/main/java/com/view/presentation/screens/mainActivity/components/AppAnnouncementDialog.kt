/*
 * Draws a full-screen modal overlay with an announcement image, an optional call-to-action button
 * and a close icon, stacked in a fixed-width centered column. It keeps no state of its own: each
 * tap only invokes the matching optional callback if one was passed, so the overlay disappears
 * only when the caller stops composing it. showCta decides whether the button and its spacer are
 * composed.
 */
package com.view.presentation.screens.mainActivity.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.presentation.widgets.ButtonWithLoading
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun AppAnnouncementDialog(
    onDismiss: (() -> Unit)? = null,
    onCtaClick: (() -> Unit)? = null,
    onAnnouncementClick: (() -> Unit)? = null,
    showCta: Boolean = false
) {
    val customColor = LocalCustomColors.current
    val customDimension = LocalCustomDimensions.current
    // The empty noRippleClickable on the backdrop takes taps meant for content underneath, so the
    // dimmed screen behind the dialog cannot be used, and tapping the backdrop does not dismiss
    // anything.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .noRippleClickable { }
            .background(customColor.appBg.copy(alpha = 0.8f))
            .padding(bottom = customDimension.eleven),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .width(customDimension.appAnnouncementDialogWidth)
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // aspectRatio is width divided by height, so a value below 1 makes the image box
            // slightly taller than the column is wide.
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.8965517f)
                    .background(customColor.transparentColor, RoundedCornerShape(customDimension.half)),
                contentAlignment = Alignment.TopStart
            ) {
                // The image is clipped to the same rounded shape as its box background so its
                // corners match; the empty contentDescription gives screen readers no label for
                // it.
                Image(
                    painter = painterResource(R.drawable.announcement_img),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(customDimension.half))
                        .noRippleClickable {
                            onAnnouncementClick?.invoke()
                        }
                )
            }
            // With showCta false, both the spacer and the button are skipped, so the close icon
            // sits directly under the image after the five-unit spacer.
            if (showCta) {
                Spacer(modifier = Modifier.height(customDimension.spacerSix))
                ButtonWithLoading(
                    text = stringResource(R.string.app_announcement_cta_button),
                    onClick = {
                        onCtaClick?.invoke()
                    }
                )
            }
            Spacer(modifier = Modifier.height(customDimension.five))
            // The click modifier comes before background and padding, so the whole sized square
            // responds to taps while the padding only shrinks the drawn glyph inside it.
            Icon(
                painter = painterResource(R.drawable.home_banner_cancel),
                contentDescription = stringResource(R.string.content_description_cancel),
                modifier = Modifier
                    .size(customDimension.eight)
                    .noRippleClickable {
                        onDismiss?.invoke()
                    }
                    .background(customColor.popupBackgroundColor)
                    .padding(customDimension.double),
                tint = customColor.white
            )
        }
    }

}

@CombinePreviews
@Composable
private fun AppAnnouncementDialogPreview(){
    // With every parameter at its default, the preview has no callbacks and hides the button.
    AppAnnouncementDialog()
}
