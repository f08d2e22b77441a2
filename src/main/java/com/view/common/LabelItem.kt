package com.view.common

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelmebex.api.domain.models.LabelModel
import com.view.ui.theme.Dimens

/**
 * One label of a show's label row: the label's image, dimens.spacerFive tall, with its name as the
 * content description and no placeholder. index is the label's position in the row; every
 * position draws the same way.
 */
@Composable
fun LabelItem(item: LabelModel, index: Int = 0, dimens: Dimens) {
    GetImageLoader(
        modifier = Modifier.height(dimens.spacerFive),
        imageUrl = item.getImageUrl(),
        contentDescription = item.name,
        showPlaceHolder = false
    )
}
