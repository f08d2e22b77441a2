/*
 * Renders a radio-style list of video quality options for a settings bottom sheet, one row per
 * entry in the state's quality list. Each row has a tappable white circle beside a main label and
 * a smaller secondary label. The row whose id matches the state's selected quality gets a filled
 * black inner dot. Taps only pass the tapped model to the callback, so the dot moves once the
 * caller supplies a state with a new selected quality.
 */
package com.view.presentation.screens.appSettings.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.VideoQualityModel
import com.pelmebex.api.utils.noRippleClickable
import com.view.presentation.screens.appSettings.SettingPageState
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

@Composable
fun BottomSheetVideoQualityView(
    modifier: Modifier = Modifier,
    state: SettingPageState? = null,
    onVideoQualitySelected: ((VideoQualityModel) -> Unit)? = null,
) {
    val dimens = LocalCustomDimensions.current
    val color = LocalCustomColors.current

    // Keyed on the state's selected quality, so the int is rebuilt whenever that selection
    // changes; nothing in this function writes to it. With no state or no selection the id falls
    // back to 1, so for ids 1, 2 and 3 with a null selection the first option shows as selected.
    val selectedQuality = remember(state?.selectedVideoQuality) {
        mutableIntStateOf(state?.selectedVideoQuality?.id ?: 1)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null state or a null list gives an empty column with no rows.
        state?.videoQualityList?.forEach { quality ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimens.seven),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only this outer circle is clickable, not the labels. The click lambda is
                // remembered per callback and quality, so it is reused across recompositions, and
                // a null callback makes the tap do nothing.
                Box(
                    modifier = Modifier
                        .size(dimens.triple)
                        .background(
                            color = color.white,
                            shape = CircleShape
                        )
                        .noRippleClickable(
                            onClick = remember(onVideoQualitySelected, quality) {
                                { onVideoQualitySelected?.invoke(quality) }
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Options are matched by id, not by model equality, so a different instance
                    // with the same id still shows the dot.
                    if (quality.id == selectedQuality.intValue) {
                        Box(
                            modifier = Modifier
                                .size(dimens.spacerDouble)
                                .background(
                                    color = color.black,
                                    shape = CircleShape
                                ),
                        )
                    }
                }
                Spacer(modifier = Modifier.width(dimens.spacerTriple))
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both labels come from string resource ids carried by the model; the second
                    // one uses the smaller sub-text size and colour.
                    Text(
                        text = stringResource(quality.mainTextID),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.white,
                            fontSize = dimens.bodyMediumTextSize,
                        )
                    )

                    Spacer(modifier = Modifier.height(dimens.quarter))

                    Text(
                        text = stringResource(quality.subTextID),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = color.videoQualitySubTextColor,
                            fontSize = dimens.labelSmallTextSize,
                        )
                    )
                }
            }
        }
    }
}

/**
 * Passes a null state, so the preview shows only an empty column.
 */
@CombinePreviews
@Composable
private fun BottomSheetVideoQualityViewPreview() {
    BottomSheetVideoQualityView(
        modifier = Modifier.fillMaxWidth(),
        state = null,
        onVideoQualitySelected = null,
    )
}
