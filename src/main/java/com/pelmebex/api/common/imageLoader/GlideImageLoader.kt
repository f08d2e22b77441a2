/*
 * Gives a second CustomImageLoader that can stand where CoilImageLoader is used, but every
 * parameter goes unused, including the context, URL, resource and both flags, so callers also get
 * no placeholder or error image.
 */
package com.pelmebex.api.common.imageLoader

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

class GlideImageLoader : CustomImageLoader {
    @Composable
    override fun LoadImage(
        context: Context?,
        modifier: Modifier,
        url: String,
        resId: Int,
        contentDescription: String,
        alpha: Float,
        contentScale: ContentScale,
        useResource: Boolean,
        useCustomLoader: Boolean,
        alignment: Alignment
    ) {
        // Glide loading is not implemented; nothing is drawn.
    }

}
