/*
 * Draws one row of a downloads list from a DownloadModel: a rounded thumbnail, the video and
 * season names, a status label and a menu icon. While the model's downloadStatus equals the
 * DOWNLOADING type, a dimmed overlay with a progress ring covers the thumbnail, and a
 * downloaded-amount line is added under the names. Tapping the row passes the model to onClick,
 * and tapping the menu icon passes it to onMenuClick. The model and both callbacks may be null, so
 * any text that depends on the model falls back to an empty string.
 */
package com.view.presentation.screens.myDownloadVideos.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.DownloadModel
import com.pelmebex.api.domain.models.DownloadStatus
import com.pelmebex.api.utils.noRippleClickable
import com.view.R
import com.view.common.GetImageLoader
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * Every parameter has a default, so the row can be built with no arguments, as the preview below
 * does. The model is handed back to the callbacks unchanged, including when it is null.
 */
@Composable
fun MyDownloadVideoItemView(
    model: DownloadModel? = null,
    onClick: ((DownloadModel?) -> Unit)? = null,
    onMenuClick: ((DownloadModel?) -> Unit)? = null
) {
    // Colours and sizes are read from the custom theme locals once here, and every child below
    // uses these values.
    val colors = LocalCustomColors.current
    val dim = LocalCustomDimensions.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable { onClick?.invoke(model) }
            .background(colors.transparentColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // The thumbnail width follows from its fixed height and the 1.6666667 ratio. For
            // example, a height of 90dp would give a width of 150dp.
            Box(
                modifier = Modifier
                    .height(dim.nine)
                    .aspectRatio(1.6666667f)
                    .clip(shape = RoundedCornerShape(dim.spacer))
            ) {
                // When model is null, the image request gets an empty URL and an empty content
                // description.
                GetImageLoader(
                    imageUrl = model?.videoThumbnail ?: "",
                    modifier = Modifier
                        .fillMaxSize(),
                    contentDescription = model?.videoName ?: "",
                    contentScale = ContentScale.Crop
                )

                // downloadStatus is compared with the type value of the enum entry, not with the
                // entry itself. Inside this branch the compiler treats model as non-null, because
                // the check can only pass when model exists.
                if (model?.downloadStatus == DownloadStatus.DOWNLOADING.type) {
                    // This layer is declared after the image, so the Box draws it on top as a
                    // half-transparent black veil.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(colors.black.copy(alpha = 0.5f))
                    )

                    Box(
                        modifier = Modifier
                            .size(dim.spacerSeven)
                            .align(Alignment.Center)
                    ) {

                        // Progress is passed as a lambda, so the indicator reads the current value
                        // when it draws. Material3 expects that value in the range 0f to 1f.
                        CircularProgressIndicator(
                            progress = { model.getProgressPercentageInFloat() },
                            modifier = Modifier.fillMaxSize(),
                            strokeWidth = dim.half,
                            color = colors.white,
                            trackColor = colors.white.copy(alpha = 0.3f)
                        )

                        // The pause icon has no click handler of its own, so a tap on it reaches
                        // the row's onClick.
                        Icon(
                            painter = painterResource(R.drawable.ic_pause),
                            contentDescription = stringResource(R.string.content_description_downloading),
                            modifier = Modifier
                                .size(dim.spacerDouble)
                                .align(Alignment.Center),
                            tint = colors.white
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.width(dim.spacerTriple))

            // weight(1f) gives this column all the width left between the thumbnail and the menu
            // icon. Long names are therefore cut with an ellipsis instead of pushing the icon out.
            // Its height matches the thumbnail, so the centred text lines up with the image.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .height(dim.nine)
                    .padding(end = dim.spacer),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = model?.videoName ?: "",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = colors.grayScaleTextColor,
                        fontSize = dim.bodyMediumTextSize,
                        lineHeight = dim.bodyMediumLineHeight
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(dim.spacerDouble))
                Text(
                    text = model?.seasonName ?: "",
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.lightGrayColor,
                        fontSize = dim.labelSmallTextSize,
                        lineHeight = dim.labelMediumLineHeight
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(dim.spacer))

                // Because there are no braces, the condition covers only this Text. The Spacer
                // after it is always laid out, in every state.
                if (model?.downloadStatus == DownloadStatus.DOWNLOADING.type)
                    Text(
                        text = model.getDownloadedHumanReadableText(),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = colors.lightGrayColor,
                            fontSize = dim.labelSmallTextSize,
                            lineHeight = dim.labelMediumLineHeight,
                            textDirection = TextDirection.Content
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                Spacer(modifier = Modifier.height(dim.spacer))
                // Each known status type maps to its own string resource. A null model or an
                // unrecognised status gives an empty label, but the Text still takes up its line.
                Text(
                    text = when (model?.downloadStatus) {
                        DownloadStatus.LOADING.type -> stringResource(R.string.str_loading)
                        DownloadStatus.DOWNLOADING.type -> stringResource(R.string.str_downloading)
                        DownloadStatus.IN_QUEUE.type -> stringResource(R.string.str_in_queue)
                        DownloadStatus.PAUSED.type -> stringResource(R.string.str_paused)
                        DownloadStatus.FAILED.type -> stringResource(R.string.str_failed)
                        DownloadStatus.FINISHED.type -> stringResource(R.string.str_finished)
                        else -> ""
                    },
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colors.lightGrayColor,
                        fontSize = dim.labelSmallTextSize,
                        lineHeight = dim.labelMediumLineHeight
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // The menu icon has a separate click handler, which passes the same model to
            // onMenuClick.
            Icon(
                painter = painterResource(R.drawable.ic_popup_menu),
                contentDescription = stringResource(R.string.content_description_popup_menu),
                modifier = Modifier
                    .noRippleClickable { onMenuClick?.invoke(model) },
                tint = colors.white.copy(alpha = 0.5f)
            )

        }
    }
}


/**
 * The preview calls the row with no model. It shows the empty state: no overlay, no downloaded
 * line, and empty texts.
 */
@CombinePreviews
@Composable
private fun MyDownloadVideoItemViewPreview() {
    MyDownloadVideoItemView()
}
