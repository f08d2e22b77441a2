package com.view.ui.theme

import com.pelmebex.api.common.timeToFloat
import org.junit.Assert.assertEquals
import org.junit.Test

/** The EPG places programmes by timeToFloat of their HH:mm times (hours as a fraction; "24:00" ends the day). */
class EpgTimeTest {
    @Test
    fun hoursAndMinutesBecomeFractionalHours() {
        assertEquals(listOf(0f, 0.25f, 13.75f, 24f, 8.5f), listOf("00:00", "00:15", "13:45", "24:00", "08:30:59").map(::timeToFloat))
    }
}
