package com.view.jobs.paid

import com.view.common.formatAvailableDuration
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rental time text (formatAvailableDuration): seconds in, Arabic days, hours and minutes out. */
class RentalTimeTextTest {
    @Test fun remainingAndAvailableTimeUseArabicCounting() {
        // one of each: the singular words, comma-joined
        assertEquals("متبقي يوم واحد ,ساعة واحدة ,دقيقة واحدة ", formatAvailableDuration(90_061, isRemaining = true))
        // two of each: the dual words; a 72-hour rental is "3 days" (3 to 10 take the plural noun)
        assertEquals("متاح  لمدة يومين ,ساعتين ,دقيقتين ", formatAvailableDuration(2 * 86_400L + 2 * 3_600 + 120))
        assertEquals("متاح  لمدة 3 أيام ", formatAvailableDuration(72 * 3_600L))
        // 11 and up take the singular noun; seconds are dropped
        assertEquals("متبقي 12 يوما ,11 ساعة ,30 دقيقة ", formatAvailableDuration(12 * 86_400L + 11 * 3_600 + 30 * 60 + 59, true))
        assertEquals("متبقي 5 ساعات ", formatAvailableDuration(5 * 3_600L, true))
    }

    @Test fun underAMinuteOrNothingLeftGivesThePrefixAlone() {
        assertEquals("متبقي ", formatAvailableDuration(59, true))
        assertEquals("متاح  لمدة ", formatAvailableDuration(0))
        assertEquals("متبقي ", formatAvailableDuration(-3_600, true))
    }
}
