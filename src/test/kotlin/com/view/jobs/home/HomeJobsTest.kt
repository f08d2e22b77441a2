package com.view.jobs.home

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ApplicationProvider
import com.pelmebex.api.domain.models.HomeBannerModel
import com.pelmebex.api.domain.models.LiveChannelModel
import com.pelmebex.api.domain.models.RecommendationModel
import com.pelmebex.api.domain.models.ShowModel
import com.pelmebex.api.domain.models.VideoModel
import com.view.presentation.screens.castDetail.CastDetailViewModel
import com.view.presentation.screens.home.HomeViewModel
import com.view.presentation.screens.live.LiveViewModel
import com.view.presentation.screens.loadMore.LoadMoreViewModel
import com.view.presentation.screens.showDetail.ShowDetailViewModel
import com.view.testing.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

/** Home, its rows and clicks, load more, the series and genre pages, More and cast detail, from the app's start. */
class HomeJobsTest : Journey() {

    /** Banners, the embedded and api-driven rows, and a resume row that "hide" takes away. */
    @Test fun homeShowsBannersRowsAndHidesTheResumeRow() {
        signInNew("rows@home.test")
        watched(profileId(), "e2", 300)
        launch("Watch now", "تابع المشاهدة", "الحلقة 2")
        app.screenshot("home")
        val banner = viewModel(HomeViewModel::class.java)!!.pageState.value.mList.first()
        assertEquals(listOf("s1", "s2", "ch1", "r1", "s4", "x1"), banner.list.map { (it as HomeBannerModel).id })
        scrollTo("الأكثر مشاهدة"); see("مختارات")
        scrollTo("النجوم"); see("الممثل الأول", "المخرج")
        scrollTo("لأنك شاهدت أضواء الميناء"); see("الأكثر شعبية")
        scrollTo("تابع المشاهدة")
        val shares = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo), useUnmergedTree = true)
            .fetchSemanticsNodes(false).map { it.config[SemanticsProperties.ProgressBarRangeInfo].current }
        assertTrue("the resume card's bar shows 300 s of 1290 s: $shares", shares.any { abs(it - 300f / 1290) < 0.01f })
        tapOn(undescribedButton)
        gone("تابع المشاهدة")
    }

    /** Home's top bar: search opens the search page, the profile button My profile (a guest's sign-in: AuthJobsTest). */
    @Test fun topBarOpensSearchAndMyProfile() {
        signIn()
        launch("Watch now")
        tap("Search")
        assertTrue("search page", app.runUntil { described("Voice search") })
        back()
        assertTrue("search page left", app.runUntil { !described("Voice search") })
        tap("Profile")
        see("App settings", "My account")
    }

    /** The rows' api answers parsed by block type: channels, episodes, categories, recommendation sections, shows. */
    @Test fun dynamicRowsAreParsedByTheirBlockType() {
        signInNew("parse@home.test")
        watched(profileId(), "e9", 100)
        launch("تابع المشاهدة")
        val vm = viewModel(HomeViewModel::class.java)!!
        assertTrue(app.runUntil { vm.pageState.value.mList.any { it.titleEn == "Selected episodes" } })
        val rows = vm.pageState.value.mList.associate { it.titleEn to it.list }
        assertTrue(rows["On air now"]!!.all { it is LiveChannelModel })
        assertTrue(rows["Latest episodes"]!!.all { it is VideoModel })
        assertTrue(rows["Continue watching"]!!.map { (it as VideoModel).id } == listOf("e9"))
        assertEquals(listOf("s1", "s2", "s3"), rows["Top in your country"]!!.map { (it as ShowModel).id })
        assertTrue("one row per recommendation section", rows.containsKey("Because you watched Little Boats") && rows.containsKey("Popular now"))
        assertFalse(vm.pageState.value.mList.any { m -> m.list.any { it is RecommendationModel } })
    }

    /** The announcement dialog; its button counts the click and opens its show. */
    @Test fun announcementOpensItsShow() {
        signIn()
        launch("جديد هذا الأسبوع", "Do not show again", announcement = true)
        tap("جديد هذا الأسبوع")
        see("طريق الصحراء", "الموسم 1")
        gone("Do not show again")
        assertEquals("s2", viewModel(ShowDetailViewModel::class.java)!!.pageState.value.showModel?.cat?.id)
    }

    /** The paging rule: "More" of a row opens LoadMoreScreen on the row's api; a page short of 20 ends it. */
    @Test fun loadMoreOpensTheRowAndStopsAtItsEnd() {
        signIn()
        launch("Watch now")
        scrollTo("أحدث الحلقات")
        tapOn(hasContentDescription("Load more"))
        see("أحدث الحلقات", "الحلقة 6")
        val vm = viewModel(LoadMoreViewModel::class.java)!!
        assertTrue(app.runUntil { vm.pageState.value.mList?.size == 14 })
        assertFalse(vm.pageState.value.hasMoreItem)
        (13 downTo 0).first { runCatching { compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(it) }.isSuccess }
        app.runUntil(3_000) { false }
        assertEquals(14, vm.pageState.value.mList?.size)
        assertFalse(vm.pageState.value.isPagingLoading)
    }

    /** The Series tab (genre 327) and a genre page opened from More (genre 328). */
    @Test fun seriesTabAndAGenrePage() {
        signIn()
        launch("Watch now")
        tapOn(hasContentDescription("Series"))
        see("مسلسلات")
        gone("الأكثر مشاهدة")
        assertTrue(app.runUntil { genrePage("327", "Series") })
        tapOn(hasContentDescription("More"))
        tap("أفلام")
        assertTrue(app.runUntil { genrePage("328", "Movies") })
        gone("الإشتراكات الذهبية")
        see("أفلام")
    }

    private fun genrePage(genre: String, row: String) =
        viewModels(HomeViewModel::class.java).any { vm -> vm.genreID == genre && vm.pageState.value.mList.any { it.titleEn == row } }

    /** More lists rental, kids and the genres; each entry is a link. */
    @Test fun moreListsTheGenresAndOpensThem() {
        signIn()
        launch("Watch now")
        tapOn(hasContentDescription("More"))
        see("الإشتراكات الذهبية", "أطفال", "مسلسلات", "أفلام")
        tap("أطفال")
        gone("الإشتراكات الذهبية")
        assertTrue(app.runUntil { viewModels(HomeViewModel::class.java).any { it.genreID == "334" && it.pageState.value.mList.isNotEmpty() } })
    }

    /** A cast card opens the cast route, whose view model loads the member and their shows. */
    @Test fun castCardLoadsTheCastMember() {
        signInNew("cast@home.test")   // no resume row from earlier tests above the cast row
        launch("Watch now")
        scrollTo("النجوم")
        tap("الممثل الأول")
        assertTrue(app.runUntil { viewModel(CastDetailViewModel::class.java)?.pageState?.value?.detailModel != null })
        val model = viewModel(CastDetailViewModel::class.java)!!.pageState.value.detailModel!!
        assertEquals("First Actor", model.fullNameEn)
        assertEquals(listOf("s1", "s3"), model.tvShowList.map { it.id })
        assertEquals(listOf("r2"), model.radioShowList.map { it.id })
    }

    /** A show card, a live card and an external-link banner open their routes. */
    @Test fun cardsAndBannersOpenTheirRoutes() {
        signInNew("clicks@home.test")
        launch("Watch now", "الأكثر مشاهدة")
        // the trailer hides the banner's buttons while it plays
        if (app.runUntil(10_000) { viewModel(HomeViewModel::class.java)!!.pageState.value.isPlayerPrepared }) tap("Cancel")
        tapCard("مختارات", 1)
        assertTrue(app.runUntil { viewModel(ShowDetailViewModel::class.java)?.pageState?.value?.showModel?.cat?.id == "s3" })
        back()
        tapCard("على الهواء")
        assertTrue(app.runUntil { viewModel(LiveViewModel::class.java) != null })
        back()
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(0)
        bannerTo(2)   // the live channel's banner (show banners hide "Watch now" while their trailer plays)
        tap("Watch now")
        assertTrue(app.runUntil { viewModel(LiveViewModel::class.java)?.livePageState?.value?.let { it.mList?.getOrNull(it.selectedLiveModelIndex)?.id } == "ch1" })
        back()
        compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToIndex(0)
        bannerTo(5)
        see("عن التطبيق")
        tapOn(hasContentDescription("عن التطبيق") and hasClickAction())
        val opened = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertNotNull(opened)
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://app.example/", opened.dataString)
    }
}
