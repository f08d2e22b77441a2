package com.view.presentation.widgets

import android.os.Build

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates

import java.time.LocalDate
import java.util.Calendar
import java.util.TimeZone

object PastOrPresentSelectableDates : SelectableDates {
    @ExperimentalMaterial3Api
    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        // The picker gives each day as its UTC midnight, so it is compared with the local clock read
        // as UTC: today stays selectable in any time zone, tomorrow does not.
        val now = System.currentTimeMillis()
        return utcTimeMillis <= now + TimeZone.getDefault().getOffset(now)
    }

    @ExperimentalMaterial3Api
    override fun isSelectableYear(year: Int): Boolean {
        // LocalDate needs API 26; older devices read the year from Calendar instead. Both use the
        // default time zone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return year <= LocalDate.now().year
        else
            return year <= Calendar.getInstance().get(Calendar.YEAR)
    }
}
