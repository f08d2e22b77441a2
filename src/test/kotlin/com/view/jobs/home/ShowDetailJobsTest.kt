package com.view.jobs.home

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.pelmebex.api.MangoApplication
import com.view.presentation.screens.mainActivity.MainActivity
import com.view.presentation.screens.showDetail.ShowDetailViewModel
import com.view.jobs.media.sharedText
import com.view.testing.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Show detail opened from a home card, with the rules its actions rest on. */
class ShowDetailJobsTest : Journey() {

    private val vm get() = viewModel(ShowDetailViewModel::class.java)!!
    private val cat get() = vm.pageState.value.showModel?.cat

    /**
     * Opens show [id] from the home row "الأكثر مشاهدة" (s1, s2, s3) and waits for its trailer; the trailer hides the
     * details and buttons while it plays, so [stopTrailer] stops it by its cross (the details then push the episodes down).
     */
    private fun openShow(id: String, stopTrailer: Boolean = true) {
        launch("Watch now")
        tapCard("الأكثر مشاهدة", listOf("s1", "s2", "s3").indexOf(id))
        assertTrue(app.runUntil { viewModel(ShowDetailViewModel::class.java)?.pageState?.value?.showModel?.cat?.id == id })
        assertTrue("trailer", app.runUntil { vm.pageState.value.isPlayerPrepared && !app.shows("الأكثر مشاهدة") })
        if (stopTrailer) stopTrailer()
    }

    private fun stopTrailer() {
        tap("Cancel")
        see("Favorite")
    }

    /** Details, the seasons and a season change, episodes, cast and related shows. */
    @Test fun detailSeasonsCastAndRelated() {
        signIn()
        openShow("s1")
        see("أضواء الميناء", "الموسم 1", "الحلقة 3", "الممثل الأول", "المخرج")
        app.screenshot("show-detail")
        tap("الموسم 1")
        tap("الموسم 2")
        assertTrue(app.runUntil { vm.pageState.value.selectedSeasonModel?.id == "s1b" })
        assertTrue(app.runUntil { vm.pageState.value.showModel?.videos?.map { it.id } == listOf("e4", "e5") })
        gone("الحلقة 3")
        tap("Related shows")
        gone("الممثل الأول")
        assertEquals(listOf("s2", "s3", "s4"), vm.pageState.value.showModel?.relatedList?.map { it.id })
    }

    /** An episode into a new playlist (the episodes show beside the trailer), then favourite on and off (twice over), a reaction, the share link. */
    @Test fun favouriteReactionShareAndPlaylist() {
        signInNew("detail@home.test")
        openShow("s1", stopTrailer = false)
        tapOn(hasContentDescription("Add to playlist"))
        see("Create new playlist")
        tap("Create new playlist")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Evenings")
        tap("Save")
        assertTrue(app.runUntil { vm.pageState.value.showModel?.videos?.any { v -> v.playlistList.any { it.title == "Evenings" } } == true })
        assertTrue(app.runUntil { ShadowToast.getTextOfLatestToast() == "Playlist added" })
        // A second new playlist for the same episode: it is listed in both.
        tapOn(hasContentDescription("Add to playlist"))
        see("Create new playlist")
        tap("Create new playlist")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Mornings")
        tap("Save")
        assertTrue(app.runUntil { vm.pageState.value.showModel?.videos?.any { v -> v.playlistList.map { it.title }.containsAll(listOf("Evenings", "Mornings")) } == true })

        stopTrailer()
        for (round in 1..2) {
            tap("Favorite")
            assertTrue(app.runUntil { cat?.favID == "s1" })
            assertTrue(MainActivity.mutableLikedIDList.contains("s1"))
            tap("Favorite")
            assertTrue(app.runUntil { cat?.favID == "" })
            assertFalse(MainActivity.mutableLikedIDList.contains("s1"))
        }
        tapOn(hasContentDescription("Dislike"))
        assertTrue(app.runUntil { cat?.showReaction == "dislike" })

        compose.onAllNodes(hasContentDescription("Share"), useUnmergedTree = true)[0].performClick() // the show's, above its episodes'
        val text = app.sharedText("the show's link shared")
        assertTrue("share text: $text", text != null && "http" in text)

    }

    /** A rented show asks for its price; the store answers unpaid, so nothing is bought and the show stays locked. */
    @Test fun rentingAnswersUnpaid() {
        signInNew("rent@home.test")
        openShow("s3")
        see("USD 4.99")
        tap("USD 4.99")
        app.runUntil(5_000) { false }
        assertFalse(vm.pageState.value.openPurchaseDialog)
        assertEquals(null, vm.pageState.value.showIAPResultDialog)
        assertTrue(cat?.rentalConfig?.lockLabel == true)
        see("USD 4.99")
    }

    /** A guest's favourite asks them to sign in. */
    @Test fun guestFavouriteShowsTheNotLoggedInPopup() {
        openShow("s1")
        tap("Favorite")
        see("You are not logged in", "Sign in")
        assertEquals("", cat?.favID)
    }

    /** An episode the stand-in blocks in the viewer's country (ZA) is refused before it downloads: the not-allowed popup. */
    @Test fun geoBlockedEpisodeShowsTheNotAllowedPopup() {
        signInNew("geo@home.test")
        val token = runBlocking { MangoApplication.appModule.provideGetUserDataUseCase()().first()!!.token }
        assertTrue(post("api/endpoint/coupons/activate_coupon", "X-API-KEY" to token, "coupon_code" to "FREE30").contains("COUPON_ACTIVATED"))
        openShow("s2", stopTrailer = false)
        val downloads = compose.onAllNodes(hasContentDescription("Downloading") and hasClickAction(), useUnmergedTree = true)
        assertEquals("both episodes may be downloaded", 2, downloads.fetchSemanticsNodes(false).size)
        downloads[1].performClick()
        app.step()
        if (app.runUntil(3_000) { app.shows("Download anyway") }) tap("Download anyway")
        see("This channel is not available in your country")
        tap("Okay")
        gone("This channel is not available in your country")
    }

}
