/*
 * Declares the single composable entry point for drawing an image from a URL, with an optional
 * fallback resource and flags that each implementation, Coil or Glide, interprets in its own way.
 */
package com.pelmebex.api.common.imageLoader

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

interface CustomImageLoader {
    @Composable
    fun LoadImage(
        context: Context?,
        modifier: Modifier,
        url: String,
        resId: Int,
        contentDescription: String,
        alpha: Float,
        contentScale: ContentScale,
        useResource: Boolean,
        useCustomLoader: Boolean,
        alignment: Alignment,
    )
}
