package com.view.jobs.account

import com.view.testing.JobTest
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import com.view.presentation.widgets.PastOrPresentSelectableDates
import com.view.testing.TestHost
import com.view.testing.signIn
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.TimeZone
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The rules the account jobs rest on: field checks and the birth date picker's days. */
@Config(qualifiers = "h891dp-xxhdpi")  // no width above 320dp: a text field in a dialog never idles then (robolectric#8460)
class AccountRulesTest : JobTest() {
    private val ui = Ui(compose)

    private fun start(email: String) {
        Stand.newEmailAccount(email)
        signIn(email, "Viewer123")
        ui.start()
    }

    @Test fun aNewEmailMustBeFilledInAndWellFormed() {
        start("rules-email@example.com")
        ui.openProfile()
        ui.tap("My account")
        ui.tapIcon("Edit")
        val inDialog = hasAnyAncestor(isDialog())
        ui.type("", 0, inDialog)
        ui.tap(hasText("Save") and inDialog)
        ui.see("Please fill in this field")
        ui.type("not-an-email", 0, inDialog)
        ui.tap(hasText("Save") and inDialog)
        ui.see("Please enter a valid email")
        ui.gone("Activate the code", 1_000)
    }

    @Test fun aPasswordChangeShowsEveryBrokenRuleAtOnce() {
        start("rules-password@example.com")
        ui.openProfile()
        ui.tap("My account")
        ui.tap("Password")
        ui.type("", 0); ui.type("nocapital1", 1); ui.type("Nocapital1", 2)
        ui.tap("Reset")
        ui.see("Please fill in this field")
        ui.see("The password must have at least 8 characters")
        ui.see("The passwords do not match")
    }

    /** The picker hands each day over as its UTC midnight; the zone is one whose date is not UTC's right now. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Test fun theBirthDatePickerOffersTodayButNotTomorrow() {
        val zone = if (LocalTime.now(ZoneOffset.UTC).hour >= 12) "Etc/GMT-14" else "Etc/GMT+12"
        val saved = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone(zone))
        try {
            fun day(date: LocalDate) = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            val today = LocalDate.now(ZoneId.of(zone))
            assertTrue(PastOrPresentSelectableDates.isSelectableDate(day(today)))
            assertFalse(PastOrPresentSelectableDates.isSelectableDate(day(today.plusDays(1))))
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
