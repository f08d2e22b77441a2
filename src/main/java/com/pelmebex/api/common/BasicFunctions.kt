package com.pelmebex.api.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.domain.models.DateTimeModel
import com.pelmebex.api.utils.UtilMethods
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Generate deeplink according to dynamic value
 *
 * @param dynamicPath
 */
fun generateInternalDeepLink(dynamicPath: String): String {
  // This is the URI form androidx Navigation assigns to route destinations, so dynamicPath must
  // match a registered route.
  return "android-app://androidx.navigation/$dynamicPath"
}

/**
 * Open Playstore Link
 *
 * @param mContext
 * @param packageName
 */
fun openAppPlayStoreLink(mContext: Context, packageName: String = MangoApplication.configFiles.applicationID) {
  try {
    // The market: scheme opens the store app directly instead of a browser.
    val newUrl = "market://details?id=$packageName"
    UtilMethods.logMethod("openAppPlayStoreLink123_newUrl", newUrl)
    mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)))
  } catch (ee: Exception) {
    UtilMethods.logMethod("openAppPlayStoreLink123_ee", ee)
    openWebLink(mContext, "https://play.google.com/store/apps/details?id=${packageName}")
  }
}

/**
 * Open Web Browser Link
 *
 * @param mContext
 * @param url
 */
fun openWebLink(mContext: Context, url: String = "https://www.google.com") {
  try {
    UtilMethods.logMethod("openWebLink123_newUrl", url)
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    mContext.startActivity(intent)
  } catch (ee: Exception) {
    UtilMethods.logMethod("openWebLink123_ee", ee)
  }
}

/**
 * Open Email Link
 *
 * @param mContext
 * @param email
 */
fun openEmailApp(mContext: Context, email: String) {
  // Failures, such as no app handling mailto:, are silently ignored. The chooser has an empty
  // title.
  try {
    Intent(Intent.ACTION_SENDTO).apply {
      data = Uri.parse("mailto:$email")
      mContext.startActivity(Intent.createChooser(this, ""))
    }
  } catch (_: Exception) {
  }
}


/**
 * Open Dialer Activity
 *
 * @param mContext
 * @param phoneNumber
 */
fun openDialerApp(mContext: Context, phoneNumber: String) {
  try {
    Intent(Intent.ACTION_DIAL).apply {
      data = Uri.parse("tel:$phoneNumber")
      mContext.startActivity(Intent.createChooser(this, ""))
    }
  } catch (_: Exception) {
  }
}


/**
 * Open Share Chooser of Specific Setup
 * @param mContext
 * @param url
 * @param socialPackage
 */
fun shareUrl(mContext: Context, url: String, socialPackage: String? = null) {
  try {
    Intent().apply {
      action = Intent.ACTION_SEND
      putExtra(Intent.EXTRA_TEXT, url)
      type = "text/plain"
      // With a package set, only that app can receive the share. Without one, every text/plain
      // handler is offered.
      socialPackage?.let {
        setPackage(socialPackage)
      }
    }.also {
      mContext.startActivity(Intent.createChooser(it, ""))
    }
  } catch (_: Exception) {
  }
}

/**
 * Delete an Existing File from Storage Location
 *
 * @param path
 */
fun deleteFileFromStorage(path: String): Boolean {
  // Returns false when the file is missing, cannot be deleted, or an exception is thrown.
  return try {
    File(path).delete()
  } catch (_: Exception) {
    false
  }
}

/**
 * Convert bytes into human readable stats
 * @param bytes
 */
fun bytesIntoHumanReadable(bytes: Long, includeSeconds: Boolean = false): String {
  val seconds = if (includeSeconds) "/s" else ""

  // Negative values fall through to the else branch. For example, 1536 becomes "1.50 KB" and 500
  // with includeSeconds becomes "500 B/s".
  return when {
    bytes >= 0 && bytes < 1024f -> String.format(Locale.US, "%d B$seconds", bytes)
    bytes >= 1024f && bytes < 1048576f -> String.format(Locale.US, "%.2f KB$seconds", bytes / 1024f)
    bytes >= 1048576f && bytes < 1073741824f -> String.format(Locale.US, "%.2f MB$seconds", bytes / (1024 * 1024).toFloat())
    bytes >= 1073741824f && bytes < 1099511627776f -> String.format(Locale.US, "%.2f GB$seconds", bytes / (1024 * 1024 * 1024).toFloat())
    bytes >= 1099511627776f -> String.format(Locale.US, "%.2f TB$seconds", bytes / (1024 * 1024 * 1024 * 1024f).toFloat())
    else -> "$bytes Bytes$seconds"
  }
}

/**
 * Get Previous Seven Days Array
 */
fun getPreviousSevenDaysArray(currentTimeMillis: Long): List<DateTimeModel> {
  // The result has seven entries, newest first: index 0 is the day of currentTimeMillis in the
  // device time zone, and index 6 is six days earlier.
  val datesArray = mutableListOf<DateTimeModel>()
  var dayOfWeekKey: String

  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    // For Android 8.0 (Oreo/API Level 26) and above
    val currentDate = Instant.ofEpochMilli(currentTimeMillis)
      .atZone(ZoneId.systemDefault())
      .toLocalDate()
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    for (i in 0 until 7) {
      val date = currentDate.minusDays(i.toLong())
      val dateString = date.format(formatter)
      dayOfWeekKey = date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
      datesArray.add(DateTimeModel(dayOfWeekKey, dateString))
    }
  } else {
    // For Android versions below Oreo (API Level 26)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = currentTimeMillis

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    for (i in 0 until 7) {
      val date = dateFormat.format(calendar.time)
      dayOfWeekKey = SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.time)
      datesArray.add(
        DateTimeModel(dayOfWeekKey, date)
      )
      calendar.add(Calendar.DAY_OF_YEAR, -1)
    }
  }

  return datesArray
}

/**
 * Convert any time format to milliseconds
 * @param format :String
 * @param dateStr
 */
fun convertTimeToMilli(format: String, dateStr: String): Long {
  val dateFormat = SimpleDateFormat(format, Locale.getDefault())
  return try {
    val date = dateFormat.parse(dateStr)
    // Zero is returned both on parse failure and for a genuine epoch-zero time, so callers cannot
    // tell them apart.
    date?.time ?: 0
  } catch (e: Exception) {
    0
  }
}

/**
 * Change Date format
 */
fun changeDateFormat(originalDateString: String, originalFormat: String, targetFormat: String): String {
  // On parse failure the input string is returned unchanged, not an empty string.
  try {
    val originalFormatter = SimpleDateFormat(originalFormat, Locale.US)
    val date: Date? = originalFormatter.parse(originalDateString)
    val newDateFormatter = SimpleDateFormat(targetFormat, Locale.US)
    return date?.let { newDateFormatter.format(it) } ?: originalDateString
  } catch (e: Exception) {
    return originalDateString
  }
}

/**
 * Get Next 7 Days Array
 * */
fun getDaysArray(currentTimeMillis: Long): MutableList<DateTimeModel> {
  // The result has seven entries, oldest first, starting with the day of currentTimeMillis.
  val datesArray = mutableListOf<DateTimeModel>()
  var dayOfWeekKey: String

  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    // For Android 8.0 (Oreo/API Level 26) and above
    val currentDate = Instant.ofEpochMilli(currentTimeMillis)
      .atZone(ZoneId.systemDefault())
      .toLocalDate()
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    for (i in 0 until 7) {
      val date = currentDate.plusDays(i.toLong())
      val dateString = date.format(formatter)
      dayOfWeekKey = when (i) {
        // "Today" and "Tomorrow" are fixed English labels, while other days use the default
        // locale's weekday name.
        0 -> "Today"
        1 -> "Tomorrow"
        else -> {
          date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
        }
      }
      datesArray.add(DateTimeModel(dayOfWeekKey, dateString))
    }
  } else {
    // For Android versions below Oreo (API Level 26)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = currentTimeMillis

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    for (i in 0 until 7) {
      val date = dateFormat.format(calendar.time)
      dayOfWeekKey = when (i) {
        0 -> "Today"
        1 -> "Tomorrow"
        else -> {
          SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.time)
        }
      }
      datesArray.add(DateTimeModel(dayOfWeekKey, date))
      calendar.add(Calendar.DAY_OF_YEAR, 1)
    }
  }

  return datesArray
}

/**
 * Time to float value
 * @param time :String
 * @return:Float
 */
fun timeToFloat(time: String): Float {
  // Expects "H:mm" or similar. For example, "1:30" gives 1.5. Missing parts throw
  // IndexOutOfBoundsException and non-digits throw NumberFormatException; seconds are ignored.
  val timeParts = time.split(":")
  val hours = timeParts[0].toInt()
  val minutes = timeParts[1].toInt()
  val durationInMinutes = hours * 60 + minutes
  return (durationInMinutes / 60f) // Assuming you want hours
}

/**
 * Convert String into MD5 Format
 */
fun String.toMD5(): String {
  // The string is hashed as UTF-8 and encoded as 32 lowercase hex characters, two per byte.
  val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())
  return bytes.joinToString("") { "%02x".format(it) }
}
