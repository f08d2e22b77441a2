package com.view.jobs.media

import android.content.Context
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.data.remote.query.FullVideoQuery
import com.pelmebex.api.domain.models.FullVideoModel
import com.pelmebex.player.models.PlayerMetaData
import com.view.jobs.media.PlaybackJobsTest.Companion.savePosition
import com.view.presentation.screens.fullVideoScreen.FullVideoScreenEvent
import com.view.presentation.screens.fullVideoScreen.FullVideoScreenViewModel
import com.view.presentation.screens.mainActivity.MainActivity
import com.view.services.FirebaseService
import com.view.testing.TestHost
import com.view.testing.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.api.ApiStub

/** The rules the playback and notification jobs rest on (the live ones: LiveRulesTest). */
@RunWith(RobolectricTestRunner::class)
class MediaRulesTest {
    companion object {
        lateinit var api: ApiStub
        @BeforeClass @JvmStatic fun host() { api = TestHost.startApi() }
    }

    private val m get() = MangoApplication.appModule

    private fun fullVideo(id: String): FullVideoModel =
        m.provideFullVideoUseCase()(FullVideoQuery.build(videoID = id, channelUserToken = storedProfile().profileToken)).result().data!!

    private fun fullVideoViewModel(id: String) = FullVideoScreenViewModel(
        id, "", m.provideMangoAnalyticsUseCase(), m.provideFullVideoUseCase(), m.provideShowDetailUseCase(), m.provideGetSubProfileDataUseCase(),
        m.provideGetCountryCodeUseCase(), m.provideCheckGeoBlockUseCase(), m.provideShareUseCase(), m.provideCreatePlaylistUseCase(),
        m.provideFetchAllPlaylistUseCase(), m.provideAddItemToPlaylistUseCase(), m.provideRemoveItemFromPlaylistUseCase(), m.provideGetWatermarkImageUseCase(),
        m.provideGetWatermarkPositionUseCase(), m.provideGetNextEpisodePercentageUseCase(), m.provideGetSkipIntroAfterUseCase(), m.provideAddReactionUseCase(),
        m.provideGetContinueAsGuestUseCase(), m.provideLogoutUseCase(), m.provideGetUserDataUseCase(), m.provideHandleIAPUseCase(), m.provideClearAllLocallySavedDataUseCase()
    )

    @Test fun nextEpisodePointAndSkipIntroWindow() {
        signIn()
        val e1 = fullVideo("e1")
        assertEquals(30_000L, e1.getModifiedSkipDuration())
        assertEquals(5_000L, e1.getModifiedSkipIntroAfter(null))
        assertEquals(1_250_000L, e1.getModifiedSkipOutro("90"))
        // Without its own outro: the last 10% (player profile's 90%) of an episode that has a next one.
        val e2 = fullVideo("e2")
        assertNull(e2.getModifiedSkipDuration())
        assertEquals(129_000L, e2.getModifiedSkipOutro(null))
        val e3 = fullVideo("e3")
        assertTrue(e3.nextVideoList.isEmpty())
        assertNull(e3.getModifiedSkipOutro("90"))
        assertEquals(135_000L, e3.getModifiedSkipOutroForReaction(null))
        // Values never set arrive as "": they count as unset, not as a number.
        assertEquals(5_000L, e1.copy(playerInfo = e1.playerInfo!!.copy(skipIntroAfter = "")).getModifiedSkipIntroAfter(""))
        assertEquals(129_000L, e2.copy(playerInfo = e2.playerInfo!!.copy(nextEpisodePercent = "")).getModifiedSkipOutro(""))
    }

    @Test fun resumeDialogOnlyPastTheThreshold() {
        signIn()
        savePosition("e2", 0)
        val fresh = fullVideoViewModel("e2")
        assertTrue(idleUntil { fresh.pageState.value.videoModel != null })
        assertFalse(fresh.pageState.value.shouldShowResumeDialog)

        savePosition("e2", 40)
        val vm = fullVideoViewModel("e2")
        assertTrue(idleUntil { vm.pageState.value.shouldShowResumeDialog })
        assertNull(vm.pageState.value.videoModel)
        val held = vm.pageState.value.resumeWatchingVideoModel!!
        assertEquals(40_000L, held.getResumePosition())
        vm.onEvent(FullVideoScreenEvent.OnResumeDialogVisibilityChanged(false, true, held))
        assertEquals(0L, vm.pageState.value.videoModel!!.getResumePosition())
    }

    /** The `watching` check that playing starts: a rental, a premium show without a subscription, a third stream. */
    @Test fun watchingAnswersOpenTheRentSubscribeAndSessionEndedPopups() {
        signIn()
        val state = api.field("state")!!
        val user = api.account()
        @Suppress("UNCHECKED_CAST") val nowPlaying = state.field("nowPlaying") as MutableMap<String, Array<String>>
        @Suppress("UNCHECKED_CAST") val subs = state.field("subs") as MutableList<Any>
        @Suppress("UNCHECKED_CAST") val streams = state.field("streams") as MutableMap<String, Long>
        savePosition("e1", 0)
        // What the account plays when the check runs (UpdateOnline, sent with it, records the same).
        fun opened() = fullVideoViewModel("e1").also { vm -> assertTrue(idleUntil { vm.pageState.value.videoModel != null }) }
        fun FullVideoScreenViewModel.plays(id: String) = apply {
            nowPlaying[user.field("id") as String] = arrayOf("media", id)
            onEvent(FullVideoScreenEvent.OnPreparedPlayer(PlayerMetaData(videoId = id, sessionId = "s-$id", mediaUrl = "")))
        }
        val heldSubs = subs.filter { it.field("user") === user }
        subs.removeAll(heldSubs)
        try {
            val rental = opened().plays("e8")
            assertTrue("rent", idleUntil { rental.pageState.value.showRentNowPopup })
            assertEquals("RENTAL_REQUIRED", rental.pageState.value.randomErrorMsg)
            assertTrue(rental.pageState.value.selectedRentNowModel?.rentInfo != null)
            val premium = opened().plays("e6")
            assertTrue("subscribe", idleUntil { premium.pageState.value.showSubscriptionPopup })
        } finally {
            subs.addAll(heldSubs)
        }
        // Two other devices start streaming on the account while this one opens the video.
        val vm = opened()
        val others = listOf("other-1", "other-2").map { "${user.field("id")}|$it" }
        others.forEach { streams[it] = System.currentTimeMillis() }
        try {
            vm.plays("e1")
            assertTrue("session ended", idleUntil { vm.pageState.value.showRandomErrorDialog })
            assertEquals("DEVICES_EXCEEDED", vm.pageState.value.randomErrorMsg)
        } finally {
            others.forEach { streams.remove(it) }
        }
    }

    @Test fun notificationCarriesTheDeepLinkOfItsFirstId() {
        val service = Robolectric.buildService(FirebaseService::class.java).create().get()
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        val route = MainActivity::class.java.getDeclaredMethod("getMainStartDestination", Bundle::class.java).apply { isAccessible = true }
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        fun deliver(vararg data: Pair<String, String>): Pair<Bundle?, String?> {
            service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").apply { data.forEach { putExtra(it.first, it.second) } })
            val pending = shadowOf(manager).getNotification(0).contentIntent
            val intent = shadowOf(pending).savedIntent
            assertEquals(MainActivity::class.java.name, intent.component?.className)
            pending.cancel() // opened: a one-shot intent is used up (Robolectric merges the extras of an updated one)
            return intent.extras to route.invoke(activity, intent.extras) as String?
        }
        assertEquals("FullVideoScreen/e1/null", deliver("video_id" to "e1", "show_id" to "s1").second)
        val (audio, audioRoute) = deliver("audio_id" to "au1", "show_id" to "r1", "season_id" to "r1a", "is_radio" to "1")
        assertEquals("au1", audio!!.getString("audio_id"))
        assertEquals("RadioDetailScreen/r1/r1a/au1", audioRoute)
        assertEquals("RadioDetailScreen/r1/null/null", deliver("show_id" to "r1", "is_radio" to "1").second)
        assertEquals("ShowDetailScreen/s1/null", deliver("show_id" to "s1").second)
        assertEquals("LiveScreen/true/rd1", deliver("channel_id" to "rd1", "is_radio" to "1").second)
        val (none, noneRoute) = deliver("title" to "News")
        assertTrue(none == null || none.isEmpty)
        assertNull(noneRoute)
    }
}
