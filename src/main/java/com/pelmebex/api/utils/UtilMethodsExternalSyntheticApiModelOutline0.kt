/*
 * Wraps three API 26 constructors (RemoteAction, PictureInPictureParams.Builder and
 * NotificationChannel) as static functions. Each is marked @RequiresApi(O), so callers must check
 * the SDK level first. @JvmStatic lets Java call them without INSTANCE.
 */
package com.pelmebex.api.utils

import android.app.NotificationChannel
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi

object UtilMethodsExternalSyntheticApiModelOutline0 {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun newRemoteAction(
        icon: Icon,
        title: CharSequence,
        contentDescription: CharSequence,
        intent: PendingIntent
    ): RemoteAction = RemoteAction(icon, title, contentDescription, intent)

    /**
     * Returns a new, empty builder on each call, so callers set every parameter themselves.
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun newPictureInPictureParamsBuilder(): PictureInPictureParams.Builder =
        PictureInPictureParams.Builder()

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(
        id: String,
        name: CharSequence,
        importance: Int
    ): NotificationChannel = NotificationChannel(id, name, importance)
}
