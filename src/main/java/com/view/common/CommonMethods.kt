/*
 * Top-level helpers for switching the locale and for building Arabic display text. setLocale
 * changes the process default locale and the receiver's resources, and returns a derived context;
 * MyApplication passes that context to attachBaseContext. getTop10Image maps a rank to a drawable.
 * formatAvailableDuration splits a count of seconds into day, hour and minute phrases.
 * convertRentalDateRange parses two timestamps and phrases them as availability on one day or
 * across several days. None of these functions share state.
 */
package com.view.common

import android.content.Context
import com.view.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * This also updates the receiver's own resources, so the receiver and the returned context both
 * resolve strings in the new locale; Locale.setDefault changes the default for the whole process.
 */
fun Context.setLocale(languageCode: String): Context {
    val locale = Locale(languageCode.lowercase())
    Locale.setDefault(locale)

    val config = resources.configuration
    config.setLocale(locale)

    val configurationContext = createConfigurationContext(config)

    resources.updateConfiguration(
        configurationContext.resources.configuration,
        configurationContext.resources.displayMetrics
    )

    return configurationContext
}

/**
 * Returns null for any rank outside 1..10, such as 0 or 11, so callers must handle a missing
 * image.
 */
fun getTop10Image(top10Str: Int): Int? {
    val positionMap = mapOf(
        1 to R.drawable.top_1,
        2 to R.drawable.top_2,
        3 to R.drawable.top_3,
        4 to R.drawable.top_4,
        5 to R.drawable.top_5,
        6 to R.drawable.top_6,
        7 to R.drawable.top_7,
        8 to R.drawable.top_8,
        9 to R.drawable.top_9,
        10 to R.drawable.top_10,
    )
    return positionMap[top10Str]
}

fun formatAvailableDuration(timeInSeconds: Long, isRemaining: Boolean = false): String {
    // Example: 90061 seconds gives days 1 (90061/86400), hours 1 (3661/3600) and minutes 1
    // (61/60).
    val days = timeInSeconds / (60 * 60 * 24)
    val hours = (timeInSeconds % (60 * 60 * 24)) / (60 * 60)
    val minutes = (timeInSeconds % (60 * 60)) / 60
    val seconds = timeInSeconds % 60

    val stringBuilder = StringBuilder()
    if (isRemaining) stringBuilder.append("متبقي ")
    else stringBuilder.append("متاح  لمدة ")

    // Counts of 1 and 2 get fixed words, 3 to 10 get one plural form and 11 or more get another; a
    // unit whose count is zero is left out entirely.
    if (days > 0) {
        when (days) {
            1L -> stringBuilder.append("يوم واحد ")
            2L -> stringBuilder.append("يومين ")
            in 3..10L -> stringBuilder.append("$days أيام ")
            else -> stringBuilder.append("$days يوما ")
        }

    }

    if (hours > 0) {
        // A comma is added only when an earlier unit was written, so it sits between parts and
        // never directly after the prefix.
        if (days > 0) stringBuilder.append(",")
        when (hours) {
            1L -> stringBuilder.append("ساعة واحدة ")
            2L -> stringBuilder.append("ساعتين ")
            in 3..10L -> stringBuilder.append("$hours ساعات ")
            else -> stringBuilder.append("$hours ساعة ")
        }

    }

    if (minutes > 0) {
        if (days > 0 || hours > 0) {
            stringBuilder.append(",")
        }
        when (minutes) {
            1L -> stringBuilder.append("دقيقة واحدة ")
            2L -> stringBuilder.append("دقيقتين ")
            in 3..10L -> stringBuilder.append("$minutes دقائق ")
            else -> stringBuilder.append("$minutes دقيقة ")
        }

    }
    // For input under 60 seconds, including zero or a negative count, only the prefix is returned.
    return stringBuilder.toString()
}


fun convertRentalDateRange(from: String, to: String): String {
    // Any parse failure lands in the catch and yields an empty string.
    return try {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        val timeAmPmFormat = SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US)

        val fromDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(from)
        val fromDay = dateFormat.format(fromDate)

        val toDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(to)
        val toDay = dateFormat.format(toDate)

        // today uses yyyy-MM-dd so it can be compared with formatDate below, not with fromDay,
        // which is dd/MM/yyyy.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

        // On a single day, for example 09:00:00 to 17:30:00, the result is one day phrase followed
        // by 09:00:00 AM and 05:30:00 PM.
        if (fromDay == toDay) {
            val formatDate =
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss",
                        Locale.US
                    ).parse(from)
                )
            // The shown date uses yyyy-MM-dd, while the same-day comparison above uses dd/MM/yyyy.
            val dayText = if (formatDate != today) "متاح بتاريخ $formatDate" else "متاح اليوم"

            val fromTimeOnly = SimpleDateFormat("hh:mm:ss a", Locale.US).format(
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(from)
            )
            val toTimeOnly = SimpleDateFormat("hh:mm:ss a", Locale.US).format(
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(to)
            )

            "$dayText من $fromTimeOnly إلى $toTimeOnly"
        } else {
            // When the days differ, both ends are shown in full with a 12-hour clock and an AM/PM
            // marker, which Locale.US keeps in Latin script.
            val fromFull = "متاح من ${timeAmPmFormat.format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(from))}"
            val toFull = timeAmPmFormat.format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(to))
            "$fromFull إلى $toFull"
        }
    } catch (e: Exception) {
        ""
    }
}
