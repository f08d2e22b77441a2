package com.view.jobs.paid

import com.view.testing.navigate
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.view.presentation.screens.mainActivity.MainActivity
import com.view.testing.AppRun
import com.view.testing.signIn
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLog

/**
 * Signs in with an account of this test's own: the run shares one API stand-in, and buying, renting or a voucher
 * changes the account. It is made at the stand-in as a sign-up with a social token and a password (no OTP).
 */
fun signInOwn(name: String) {
    val email = "$name@example.com"
    val form = "social_platform=yes&social_token=test&firstname=Paid&password=Paid1234&email=" + URLEncoder.encode(email, "UTF-8")
    val http = URL(System.getProperty("api.root") + "auth/endpoint/auth/register").openConnection() as HttpURLConnection
    http.requestMethod = "POST"
    http.doOutput = true
    http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    http.outputStream.use { it.write(form.toByteArray()) }
    val answer = http.inputStream.use { it.readBytes().decodeToString() }
    assertTrue(answer, "REGISTERED" in answer || "EMAIL_EXIST" in answer)
    signIn(email, "Paid1234")
}

/**
 * Taps the first node that shows [text] (its whole text unless [substring]; the last one if [last]: the screen
 * opened latest, over a page that stays composed) through its click action: the rental banner changes height
 * as its trailer starts and ends, so a tap at a position could land elsewhere.
 */
fun ComposeTestRule.tap(text: String, substring: Boolean = false, last: Boolean = false) {
    onAllNodesWithText(text, substring = substring).run { if (last) onLast() else onFirst() }.performSemanticsAction(SemanticsActions.OnClick)
}

/** The same for a node known by its content description (an icon), in an open dialog first. */
fun ComposeTestRule.tapIcon(description: String) {
    val inDialog = onAllNodes(hasContentDescription(description) and hasAnyAncestor(isDialog()))
    (if (inDialog.fetchSemanticsNodes().isNotEmpty()) inDialog else onAllNodes(hasContentDescription(description)))
        .onFirst().performSemanticsAction(SemanticsActions.OnClick)
}

/** Steps the app until [text] shows, failing with what the screen shows instead. */
fun AppRun.expect(text: String, timeoutMs: Long = 30_000) =
    assertTrue("'$text' not shown; screen: ${texts()}", runUntil(timeoutMs) { shows(text) })

/** Steps the app until its texts stay the same for a while (a screen that has finished loading). */
fun AppRun.settle() {
    var last = emptyList<String>()
    var same = 0
    runUntil(20_000) { val now = texts(); same = if (now == last) same + 1 else 0; last = now; same >= 15 }
}

/** From Home, through the More tab, to the rental store (the entry settings show when rentals are on). */
fun AppRun.openRentals(compose: ComposeTestRule) {
    expect("More", 60_000)
    settle()
    compose.tap("More")
    expect("الإشتراكات الذهبية")
    compose.tap("الإشتراكات الذهبية")
    expect("Latest added")
    settle()
}

/** How many times the Play Billing library has logged so far (it logs each connection it is asked for). */
fun billingLogs() = ShadowLog.getLogs().count { it.tag == "BillingClient" }

/** From Home to the plans page, opened on the main graph as a menu entry would (the phone's bottom bar has no profile entry). */
fun AppRun.openPlans() {
    expect("More", 60_000)
    settle()
    navigate("SubscriptionScreen")
    expect("سنوي")
    settle()
}

/** The app's link to the plans page (MainActivity opens the plans for a link whose path holds "plans"). */
fun plansLink(): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/plans"))
    .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
