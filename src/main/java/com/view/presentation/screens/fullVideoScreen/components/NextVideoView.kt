/*
 * Draws a "next episode" prompt: a rounded button with a one-line label, then, after a fixed gap,
 * a square close button with a cancel icon. All parameters default to null, so the view can be
 * drawn with no arguments, as the preview does, and taps then do nothing. Tapping the label passes
 * back the model the caller gave, which may be null. The close tap passes no data.
 */
package com.view.presentation.screens.fullVideoScreen.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.VideoModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun NextVideoView(
    model: VideoModel? = null,
    onClick: ((VideoModel?) -> Unit)? = null,
    onCloseClick: (() -> Unit)? = null
) {
    // These are read once so that both boxes use the same colours and dimensions.
    val localColor = LocalCustomColors.current
    val localDimen = LocalCustomDimensions.current

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The height is fixed by the five dimension, but the width follows the text plus the
        // horizontal padding.
        Box(
            modifier = Modifier
                .height(localDimen.five)
                .noRippleClickable {
                    // The model is passed through unchanged. If onClick is null, the tap is
                    // ignored.
                    onClick?.invoke(model)
                }
                .background(
                    color = localColor.appBg.copy(alpha = 0.90f),
                    shape = RoundedCornerShape(localDimen.half)
                )
                .border(
                    BorderStroke(localDimen.oneDP, localColor.accentColor),
                    RoundedCornerShape(localDimen.half)
                )
                .padding(horizontal = localDimen.spacerTriple),
            contentAlignment = Alignment.Center
        ) {
            // With softWrap off and maxLines set to 1, long text ends in an ellipsis instead of
            // making the button taller.
            Text(
                text = stringResource(R.string.str_next_episode),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = localColor.white,
                    fontSize = localDimen.bodyMediumTextSize,
                    lineHeight = localDimen.bodyLargeLineHeight
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
        Spacer(modifier = Modifier.width(localDimen.spacerDouble))
        // Its size matches the label's height, so both controls line up in the vertically centred
        // row.
        Box(
            modifier = Modifier
                .size(localDimen.five)
                .noRippleClickable {
                    onCloseClick?.invoke()
                }
                .background(
                    color = localColor.white.copy(alpha = 0.45f),
                    shape = RoundedCornerShape(localDimen.half)
                )
                .border(
                    BorderStroke(localDimen.oneDP, localColor.transparentColor),
                    RoundedCornerShape(localDimen.half)
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_cancel),
                contentDescription = stringResource(R.string.content_description_cancel),
                modifier = Modifier.size(localDimen.spacerTriple),
                tint = localColor.white
            )
        }
    }
}

@CombinePreviews
@Composable
private fun NextVideoViewPreview() {
    // With every argument null, the preview shows only the layout.
    NextVideoView()
}
