/*
 * Draws one subscription-history entry as a full-width row of four centered text cells, followed
 * by a thin, faded divider. The cells read the title, start date, end date and total price from an
 * optional model. Colors and sizes come from the theme's composition locals, so the item follows
 * whatever values the surrounding theme provides.
 */
package com.view.presentation.screens.activeSubscription.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.pelmebex.api.common.CombinePreviews
import com.pelmebex.api.domain.models.ActiveSubscriptionModel
import com.view.ui.theme.LocalCustomColors
import com.view.ui.theme.LocalCustomDimensions

/**
 * The model may be null. Every cell then falls back to an empty string, so the row and divider
 * still compose with blank cells.
 */
@Composable
fun SubscriptionHistoryItemView(
    model: ActiveSubscriptionModel? = null
) {
    // Both locals are read during composition, and every text size and spacing below is taken from
    // them.
    val color = LocalCustomColors.current
    val dimens = LocalCustomDimensions.current
    
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each of the four cells has weight 1f, so they split the row into equal quarters
            // whatever the text length. Items built with this composable therefore line up column
            // by column.
            Text(
                text = model?.subscriptionTitleAr ?: "",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = color.white,
                    fontSize = dimens.bodyMediumTextSize,
                    lineHeight = dimens.bodyMediumLineHeight
                )
            )

            // The start and end dates arrive already formatted by the model's own methods; no date
            // handling happens here.
            Text(
                text = model?.getFormattedStartDate() ?: "",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = color.white,
                    fontSize = dimens.bodyMediumTextSize,
                    lineHeight = dimens.bodyMediumLineHeight
                )
            )

            Text(
                text = model?.getFormattedEndDate() ?: "",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = color.white,
                    fontSize = dimens.bodyMediumTextSize,
                    lineHeight = dimens.bodyMediumLineHeight
                )
            )

            // totalPrice is shown exactly as stored, with no currency or number formatting added
            // in this view.
            Text(
                text = model?.totalPrice ?: "",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = color.white,
                    fontSize = dimens.bodyMediumTextSize,
                    lineHeight = dimens.bodyMediumLineHeight
                )
            )
        }

        // Vertical gap that separates the text row from the divider below it.
        Spacer(modifier = Modifier.height(dimens.spacerFour))

        // The divider is inset on both sides by spacerDouble, so it is narrower than the text row.
        // It is drawn in white at half opacity.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimens.spacerDouble),
            thickness = dimens.oneDP,
            color = color.white.copy(alpha = 0.5f)
        )
    }
}

@CombinePreviews
@Composable
private fun SubscriptionHistoryItemViewPreview() {
    // Called with no model, so the preview shows the empty-string fallback.
    SubscriptionHistoryItemView()
}
