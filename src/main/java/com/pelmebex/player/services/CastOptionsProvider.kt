/*
 * Configures the Cast framework: getCastOptions combines notification actions and an image picker
 * into media options, adds launch options and a receiver application ID, and returns the resulting
 * CastOptions. The framework calls this provider, and no additional session providers are
 * supplied. The nested picker chooses which of an item's images to show from the hint type.
 */
package com.pelmebex.player.services

import android.content.Context
import com.google.android.gms.cast.LaunchOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        // Three actions are listed; the index array 1, 2 puts toggle playback and stop casting
        // into the compact notification view.
        val notificationOptions = NotificationOptions.Builder()
            .setActions(listOf("com.google.android.gms.cast.framework.action.SKIP_NEXT", "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK", "com.google.android.gms.cast.framework.action.STOP_CASTING"), intArrayOf(1, 2)).build()
        val mediaOptions = CastMediaOptions.Builder().setImagePicker(ImagePickerImpl()).setNotificationOptions(notificationOptions).build()

        val launchOptions = LaunchOptions.Builder().setAndroidReceiverCompatible(true).build()

        return CastOptions.Builder()
            .setLaunchOptions(launchOptions)
            .setReceiverApplicationId("CC1AD845")
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null here means no additional session providers.
        return null
    }

    private class ImagePickerImpl : ImagePicker() {
        override fun onPickImage(metadata: MediaMetadata?, hints: ImageHints): WebImage? {
            val imageType: ImageHints? = hints
            // Items with no metadata or no images yield no image.
            return if (metadata == null || !metadata.hasImages()) {
                null
            } else {
                val images = metadata.images
                val webImage = if (images.size == 1) {
                    images.first()
                } else {
                    null
                }
                // Reaching the index branches means at least two images exist, so index 1 is in
                // range; with three images, hint type 0 gives images[0] and any other type gives
                // images[1].
                if (webImage != null) {
                    webImage
                } else if (imageType?.type == 0) {
                    metadata.getImages()[0]
                } else {
                    metadata.getImages()[1]
                }
            }

        }
    }
}
