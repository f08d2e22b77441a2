package com.view.jobs.media

import com.pelmebex.api.MangoApplication
import com.pelmebex.api.R
import com.pelmebex.api.common.getDaysArray
import com.pelmebex.api.common.getPreviousSevenDaysArray
import com.pelmebex.api.common.timeToFloat
import com.pelmebex.api.data.remote.query.LiveEpgQuery
import com.view.presentation.epg.ProgramGuidePxDimensions
import com.view.presentation.screens.live.LiveScreenEvent
import com.view.presentation.screens.live.LiveViewModel
import com.view.testing.TestHost
import com.view.testing.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.api.ApiStub
import java.time.LocalDate

/** The rules the live TV and radio jobs rest on: the guide's time line and reminders, the seven-day lists, geo-block and digital rights. */
@RunWith(RobolectricTestRunner::class)
class LiveRulesTest {
    companion object {
        lateinit var api: ApiStub
        @BeforeClass @JvmStatic fun host() { api = TestHost.startApi() }
    }

    private val m get() = MangoApplication.appModule

    @Test fun guidePlacesAProgrammeByItsTimeOfDay() {
        signIn()
        val day = LocalDate.now().toString()
        val guide = m.provideLiveChannelEpgUseCase()(LiveEpgQuery.build("", day, token = storedProfile().profileToken)).result().data!!
        val programmes = guide.first { it.id == "ch1" }.programList
        val at = timeToFloat("19:30")
        val onAir = programmes.single { at >= it.startTimeInFloat && at < it.stopTimeInFloat }
        assertEquals("Prime time", onAir.title)
        val dims = ProgramGuidePxDimensions(timelineHourWidth = 240, timelineHeight = 40, channelWidth = 120, channelHeight = 80, currentTimeWidth = 2)
        assertEquals(18 * 240f, onAir.startTimeInFloat * dims.timelineHourWidth)
        assertEquals(3 * 240f, (onAir.stopTimeInFloat - onAir.startTimeInFloat) * dims.timelineHourWidth)
        // The last programme runs past midnight: it ends the day at 24:00, with no filler after it.
        assertEquals(24f, programmes.last().stopTimeInFloat)
        assertTrue(programmes.none { it.id == "-1" })
    }

    @Test fun sevenDayListsRunForwardForTheGuideAndBackForCatchup() {
        val now = System.currentTimeMillis()
        val today = LocalDate.now()
        val ahead = getDaysArray(now)
        assertEquals((0L..6).map { today.plusDays(it).toString() }, ahead.map { it.dateString })
        assertEquals(listOf("Today", "Tomorrow"), ahead.take(2).map { it.dayName })
        val back = getPreviousSevenDaysArray(now)
        assertEquals((0L..6).map { today.minusDays(it).toString() }, back.map { it.dateString })
    }

    @Test fun geoBlockAndDigitalRightsForAChannel() {
        val geo = m.provideCheckGeoBlockUseCase()
        assertFalse(geo.execute(true, "ZA", "not_allowed", "ZA,LB").successful)
        assertEquals(R.string.str_no_allow_in_your_country_live, geo.execute(true, "za", "allowed", "LB,AE").errorMessageId)
        assertTrue(geo.execute(true, "ZA", "allowed", "ZA").successful)
        // For a live channel the programme's own list always blocks, whatever the channel's status.
        assertFalse(geo.execute(true, "ZA", null, null, scheduleBlockedCountries = "ZA").successful)
        assertTrue(geo.execute(true, "ZA", null, null).successful)
        val rights = m.provideCheckDigitalRightsUseCase()
        assertTrue(rights.execute("1").successful)
        assertEquals(R.string.str_digital_rights_live, rights.execute("0").errorMessageId)
    }

    /**
     * No composable draws the guide or sends its events (the view model loads it only on OnDayChanged):
     * the view model's own rules, driven as a guide would drive them.
     */
    @Test fun aReminderIsSetThenRemovedOnlyOnAComingProgramme() {
        signIn()
        val vm = LiveViewModel(
            m.provideMangoAnalyticsUseCase(), false, "ch1", m.provideLiveChannelUseCase(), m.provideLiveChannelDetailUseCase(), m.provideLiveChannelEpgUseCase(),
            m.provideGetCountryCodeUseCase(), m.provideCheckGeoBlockUseCase(), m.provideCheckDigitalRightsUseCase(), m.provideShareUseCase(),
            m.provideGetSubProfileDataUseCase(), m.provideGetUserDataUseCase(), m.provideAddLiveEventReminderUseCase(), m.provideRemoveLiveEventReminderUseCase(),
            m.provideGetWatermarkImageUseCase(), m.provideGetWatermarkPositionUseCase(), m.provideMatchChannelDetailUseCase(), m.provideGetContinueAsGuestUseCase(),
            m.provideHandleIAPUseCase(), m.provideClearAllLocallySavedDataUseCase()
        )
        val state = { vm.livePageState.value }
        assertTrue("channel", idleUntil { state().selectedLiveModel != null })
        vm.onEvent(LiveScreenEvent.OnDayChanged(0, state().dayList[0]))
        assertTrue("today's guide", idleUntil { !state().isEpgLoading && state().allPrograms.isNotEmpty() })
        // A programme that has started takes no reminder.
        vm.onEvent(LiveScreenEvent.OnEpgProgramClicked(state().allPrograms.first { it.title == "Night programme" }))
        assertFalse(state().showReminderDialog)

        vm.onEvent(LiveScreenEvent.OnDayChanged(1, state().dayList[1]))
        assertTrue("tomorrow's guide", idleUntil { !state().isEpgLoading && state().currentlySelectedDay == "Tomorrow" })
        val show = state().allPrograms.first { it.title == "Prime time" }
        vm.onEvent(LiveScreenEvent.OnEpgProgramClicked(show))
        assertTrue(state().showReminderDialog)
        val reminders = api.primaryProfile().field("reminders") as Map<*, *>
        vm.onEvent(LiveScreenEvent.OnReminderClicked(show))
        assertTrue("reminder set", idleUntil { show.reminderId.isNotEmpty() })
        assertEquals(show.id, reminders[show.reminderId])
        assertTrue(state().showReminderDialog) // stays open, now to remove it
        val id = show.reminderId
        vm.onEvent(LiveScreenEvent.OnReminderClicked(show))
        assertTrue("reminder removed", idleUntil { show.reminderId.isEmpty() && !state().showReminderDialog })
        assertFalse(id in reminders)
    }
}
