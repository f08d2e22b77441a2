package com.view.jobs.home

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.view.presentation.screens.search.SearchViewModel
import com.view.testing.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Search, from Home's top bar. */
class SearchJobsTest : Journey() {

    /** A query: shows (none: the empty message), videos paged to their end (12 + 1), audios; then voice search without a recogniser. */
    @Test fun searchShowsVideosAudiosAndVoiceError() {
        signIn()
        launch("Watch now")
        tap("Search")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Episode")
        see("Search results", "Shows", "Videos", "Audio", "No results found")
        val vm = viewModel(SearchViewModel::class.java)!!

        tap("Videos")
        assertTrue(app.runUntil { vm.pageState.value.searchModel?.videoList?.size == 12 })
        see(vm.pageState.value.searchModel!!.videoList!!.first().titleAr)
        assertTrue(vm.pageState.value.hasMoreItem)
        (6 downTo 0).first { runCatching { compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(it) }.isSuccess }
        assertTrue(app.runUntil { vm.pageState.value.searchModel?.videoList?.size == 13 && !vm.pageState.value.isPagingLoading })
        assertFalse(vm.pageState.value.hasMoreItem)
        app.screenshot("search")

        tap("Audio")
        assertTrue(app.runUntil { vm.pageState.value.searchModel?.audioList?.map { it.id } == listOf("au1", "au2", "au3") })

        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        compose.onAllNodes(hasContentDescription("Voice search"), useUnmergedTree = true)[0].performClick()   // the other is the field's search mark
        assertTrue(app.runUntil { ShadowToast.getTextOfLatestToast() == "Speech could not be recognized" })   // no recogniser here
    }
}
