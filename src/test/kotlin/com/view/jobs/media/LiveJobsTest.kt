package com.view.jobs.media

import com.view.testing.JobTest
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import com.pelmebex.api.MangoApplication
import com.pelmebex.audioplayer.presentation.player.AudioPlayerViewModel
import com.view.presentation.screens.catchup.CatchupPageEvent
import com.view.presentation.screens.catchup.CatchupViewModel
import com.view.presentation.screens.live.LiveViewModel
import com.view.presentation.screens.radioDetail.RadioDetailViewModel
import com.view.presentation.screens.show.ShowPageEvent
import com.view.presentation.screens.show.ShowRadioPageViewModel
import com.view.presentation.screens.show.ShowTVPageViewModel
import com.view.testing.AppRun
import com.view.testing.TestHost
import com.view.testing.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.robolectric.annotation.Config
import stub.api.ApiStub

/** Live TV with its guide, live radio, the Radio tab, radio show detail, catch-up and the show pages. */
class LiveJobsTest : JobTest() {
    companion object {
        lateinit var api: ApiStub
        @BeforeClass @JvmStatic fun host() { api = TestHost.startApi() }
    }

    /** The guide is not reachable: no composable draws it (its rules: LiveRulesTest). */
    @Test fun liveTvPlaysTheFirstChannelAndAsksForASubscriptionOnAPremiumOne() {
        val app = openLive()
        app.screenshot("live")
        compose.onNodeWithContentDescription("Family TV").performClick()
        app.await("second channel playing") { app.playing("live/ch3.mp4") }
        app.await("the channel list closed") { !channelList() }
        app.tapPlayer(compose)
        app.await("the list back once the controls hide") { channelList() }
        repeat(10) { app.step() }   // the controls' fade-out, over the list until it ends
        compose.onNodeWithContentDescription("Sport Plus").performClick()
        app.await("subscription popup") { app.shows("Subscribe to watch this") }
        assertEquals(null, app.vm<LiveViewModel>().livePageState.value.selectedLiveModel)
    }

    /** The landscape controls' share sends the channel's link (the stand-in's short link to it). */
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    @Test fun landscapeControlsShareTheChannel() {
        val app = openLive()
        app.await("the channel list closed") { !channelList() }
        app.tapPlayer(compose)
        app.await("controls") { compose.described("Share") }
        compose.onNodeWithContentDescription("Share").performClick()
        val link = app.sharedText("the channel's link shared")!!.substringAfterLast('\n')
        assertTrue(link, (api.field("state")!!.field("shortLinks") as Map<*, *>)[link.substringAfterLast('/')].toString().contains("/live/ch1/"))
    }

    /** Signed in, from the start to the Live tab: its channel list, the first channel playing. */
    private fun openLive(): AppRun {
        signIn()
        val app = AppRun(compose).launch()
        app.await("announcement") { app.shows("Do not show again") }
        compose.onAllNodes(hasContentDescription("Cancel") and hasClickAction()).onLast().performClick()
        compose.onAllNodes(hasText("Live") and hasClickAction()).onFirst().performClick()
        app.await("channel list") { channelList() }
        app.await("first channel playing") { app.playing("live/ch1.mp4") }
        return app
    }

    private fun channelList() = compose.described("Sport Plus")

    private fun AppRun.playing(file: String) = playerOn(file)?.let { it.playbackState >= Player.STATE_READY } == true

    /** A link starts past the splash: the settings (the user's country) are those an earlier start stored. */
    @Test fun radioLiveLinkPlaysTheStationInTheAudioPlayer() {
        signIn()
        runBlocking { MangoApplication.appModule.provideSettingsUseCase()().toList() }
        val app = AppRun(compose).launch(link("radio-live/rd1"))
        val audio = { app.vm<AudioPlayerViewModel>().audioPlayerState.value }
        app.await("station queued") { audio().audioModel?.mediaUrl?.endsWith("live/rd1.m4a") == true }
        assertTrue(audio().audioModel!!.isLive)
        app.await("bottom audio bar") { audio().showBottomPlayer && app.shows("إذاعة المدينة") }
        assertTrue(app.vm<LiveViewModel>().livePageState.value.isRadioSelected)
    }

    @Test fun radioTabListsTheRadioGenresAndOpensTheirShows() {
        val app = AppRun(compose).launch()
        app.await("start") { compose.described("Radio") }
        compose.onAllNodesWithContentDescription("Radio").onFirst().performClick()
        app.await("genres") { app.shows("برامج إذاعية") && app.shows("مسلسلات إذاعية") }
        compose.onNodeWithText("برامج إذاعية").performClick()
        app.await("the genre's shows") { app.shows("حديث الصباح") }
    }

    /** A tall screen, so that the whole episode list is in view. */
    @Config(qualifiers = "w411dp-h1600dp-xxhdpi")
    @Test fun radioShowDetailListsEpisodesAndPlaysOne() {
        signIn()
        val app = AppRun(compose).launch(link("radio/show/r1"))
        app.await("episodes") { app.shows("الحلقة 1") && app.shows("الحلقة 3") }
        compose.onNode(hasText("الحلقة 2") and hasText("29:10")).performClick()   // the episode's row, not a card above it
        val audio = { app.vm<AudioPlayerViewModel>().audioPlayerState.value }
        app.await("episode in the audio player") { audio().audioModel?.mediaUrl?.endsWith("audio/au2.m4a") == true }
        assertEquals("au2", app.vm<RadioDetailViewModel>().pageState.value.selectedAudioModel?.id)
    }

    /** Nothing in the app navigates to these routes: their view models, built as the routes build them, load from the stand-in. */
    @Test fun catchupAndShowPagesLoadTheirLists() {
        signIn()
        val m = MangoApplication.appModule
        val catchup = CatchupViewModel(m.provideLiveChannelUseCase(), m.provideCatchupUseCase())
        val state = { catchup.pageState.value }
        assertTrue("today's catch-up", idleUntil { state().selectedLiveModel != null && state().selectedCatchupList != null })
        assertEquals(7, state().dayList.size)
        catchup.onEvent(CatchupPageEvent.OnDayChanged(1, state().dayList[1]))
        assertTrue("yesterday's catch-up", idleUntil { state().selectedCatchupList?.size == 7 })
        val tv = ShowTVPageViewModel(m.provideGetSubProfileDataUseCase(), m.provideLiveChannelUseCase(), m.provideCategoriesUseCase(), m.provideShowByGenreUseCase())
        assertTrue("categories and shows", idleUntil { tv.pageState.value.categoryList.size > 1 && tv.pageState.value.hasShowFetched })
        tv.onEvent(ShowPageEvent.OnCategorySelected(tv.pageState.value.categoryList.first { it.id == "327" }))
        assertTrue("the category's shows, not only kids' ones", idleUntil { tv.pageState.value.showList.map { it.id } == listOf("s1", "s2") })
        val radio = ShowRadioPageViewModel(
            m.provideMangoAnalyticsUseCase(), m.provideGetSubProfileDataUseCase(), m.provideLiveChannelUseCase(), m.provideLiveChannelDetailUseCase(),
            m.provideBlockListUseCase(), m.provideDynamicApiUseCase(), m.provideGetCountryCodeUseCase(), m.provideCheckGeoBlockUseCase(), m.provideCheckDigitalRightsUseCase()
        )
        assertTrue("radio channels and rows", idleUntil { radio.pageState.value.liveChannelList?.size == 2 && radio.pageState.value.mList.isNotEmpty() })
    }
}
