/*
 * Turns push-messaging events into app actions. A new token is stored, and it is registered with
 * the backend when a user record exists. A data message becomes a notification that opens
 * MainActivity with the message's ids as extras. handleDataMessage reads the payload into locals
 * and the two text fields, chooses the extras and hands off to sendNotification, which fetches an
 * optional image, builds the notification and posts it. The title and body live in instance fields
 * shared by both methods, so handleDataMessage must set them before sendNotification reads them.
 */
package com.view.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.data.remote.query.AddRemoveFirebaseQuery
import com.pelmebex.api.data.remote.services.DownloadWorkManager
import com.pelmebex.api.utils.UtilMethods
import com.view.R
import com.view.presentation.screens.mainActivity.MainActivity
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class FirebaseService: FirebaseMessagingService() {

    /**
     * Overwritten on every data message; a missing "title" or "body" key sets them to null rather
     * than keeping the earlier value.
     */
    private var notificationTitle:String? =""
    private var notificationBody:String? =""
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        // Storing the token, reading the user and registering run in sequence in one coroutine;
        // first() takes only the first emitted user, and when that is null no registration call is
        // made.
        GlobalScope.launch {
            MangoApplication.appModule.provideSetFirebaseTokenUseCase().invoke(token).collect()
            MangoApplication.appModule.provideGetUserDataUseCase().invoke().first()?.let {
                MangoApplication.appModule.provideAddFirebaseTokenUseCase().invoke(
                    AddRemoveFirebaseQuery.build(
                        firebaseToken = token,
                        apiToken = it.token
                    )
                ).collect()
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        UtilMethods.logMethod("FirebaseService123_", "onMessageReceived")
        UtilMethods.logMethod("FirebaseService123_data", remoteMessage.data)

        // A message whose data map is empty produces no notification from this service.
        if (remoteMessage.data.isNotEmpty()) {
            handleDataMessage(remoteMessage.data)
        }

    }
    private fun handleDataMessage(dataString: Map<String, String>) {

        // Missing keys leave video_id, audio_id, channel_id and image_url as "", but show_id,
        // season_id and is_radio become null, so putString below may store null for them.
        var video_id: String = ""
        var audio_id: String = ""
        var show_id: String? = ""
        var season_id: String? = ""
        var channel_id:String? = ""
        var is_radio: String? = ""
        var image_url: String = ""

        dataString["video_id"].also { video_id_ -> run {
            video_id = video_id_ ?: ""
        }}
        dataString["audio_id"].also { audio_id_ -> run {
            audio_id = audio_id_ ?: ""
        }}
        dataString["show_id"].also { show_id_ -> run {
            show_id = show_id_
        }}
        dataString["season_id"].also { season_id_ -> run {
            season_id = season_id_
        }}
        dataString["channel_id"].also { channel_id_ -> run {
            channel_id = channel_id_ ?: ""
        }}
        dataString["title"].also { title_ -> run {
            notificationTitle = title_
        }}
        dataString["body"].also { message_ -> run {
            notificationBody = message_
        }}

        dataString["image_url"].also { image_url_ -> run {
            image_url = image_url_?:""

        }}
        dataString["is_radio"].also { is_radio_ -> run {
            is_radio = is_radio_
        }}



        val intent=Intent(this, MainActivity::class.java)
        // The first non-empty id wins, in the order video, audio, show, channel; e.g. video_id "5"
        // with show_id "7" yields only video_id and is_radio. With none present, the activity
        // opens with no extras.
        val bundle=if (video_id.isNotEmpty()){
            Bundle().apply {
                putString("video_id", video_id)
                putString("is_radio", is_radio)
            }
        }else if (audio_id.isNotEmpty()){
            Bundle().apply {
                putString("show_id", show_id)
                putString("season_id", season_id)
                putString("audio_id", audio_id)
                putString("is_radio", is_radio)
            }
        }else if (!show_id.isNullOrEmpty()){
            Bundle().apply {
                putString("show_id", show_id)
                putString("season_id", season_id)
                putString("is_radio", is_radio)
            }
        }else if (!channel_id.isNullOrEmpty()){
            Bundle().apply {
                putString("channel_id", channel_id)
                putString("is_radio", is_radio)
            }
        }else {
            Bundle()
        }

        intent.putExtras(bundle)

        // If MainActivity is already in the task, the activities above it are cleared instead of
        // another copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        sendNotification(intent, image_url)
    }

    private fun sendNotification(
        intent: Intent,
        image_url:String
    ) {

        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, so a newer message replaces the extras behind an older one.
        val resultPendingIntent = PendingIntent.getActivity(this, 0, intent,  PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val channelId = DownloadWorkManager.NOTIFICATION_CHANNEL_ID


        // Runs synchronously before the notification is built; an empty or unusable URL gives
        // null, and the notification then shows without a picture.
        val bitmap = getBitmapFromUrl(image_url)
        // The expanded view renders the body as HTML, while the collapsed text below shows the raw
        // body string.
        val bigPicture =if (bitmap!=null){
            // Chained rather than inside apply { }: the style's own member apply(...) would take
            // the lambda instead of Kotlin's apply.
            NotificationCompat.BigPictureStyle()
                .setBigContentTitle(notificationTitle)
                .setSummaryText(Html.fromHtml(notificationBody,Html.FROM_HTML_MODE_LEGACY))
                .bigPicture(bitmap)
        }else{
            null
        }




        // On Android O and later, the channel's settings rather than this builder sound decide the
        // alert.
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setColor(resources.getColor(R.color.black,null))
            .setSmallIcon(R.drawable.notification_icon)
            .setContentTitle(notificationTitle)
            .setContentText(notificationBody).setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(resultPendingIntent).apply {
                bigPicture?.let { setStyle(it) }
            }



        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each message replace the previous notification instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build())
    }

    // Function to retrieve a bitmap from a URL
    private fun getBitmapFromUrl(strUrl: String?): Bitmap? {
        // Any exception gives null, including a null or malformed URL and a non-HTTPS URL whose
        // connection fails the cast. decodeStream also returns null for bytes that are not an
        // image, and the finally block disconnects on both paths.
        return try {
            val url = URL(strUrl)
            val connection = url.openConnection() as HttpsURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val input: InputStream = connection.inputStream
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            null
        }
    }
}
