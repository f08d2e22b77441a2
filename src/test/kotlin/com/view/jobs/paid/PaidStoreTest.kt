package com.view.jobs.paid

import com.view.testing.navigate
import com.view.testing.JobTest
import com.pelmebex.api.MangoApplication
import com.pelmebex.api.data.remote.query.ActivateCouponQuery
import com.pelmebex.api.data.remote.query.UniqueSubscriptionQuery
import com.view.testing.AppRun
import com.view.testing.TestHost
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The paid path, with a store that says "paid" (test code only: [ShadowPaidBillingBuilder] gives IAPHelper the
 * paid store's client, and the stand-in's StoreVerifier accepts the tokens that store issued for its product).
 */
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [ShadowPaidBillingBuilder::class])
class PaidStoreTest : JobTest() {
    companion object {
        @BeforeClass @JvmStatic fun host() {
            TestHost.startApi().setStoreVerifier { productId, token -> token in PaidStore.tokens && productId == PaidStore.onSale?.productId }
        }
        @AfterClass @JvmStatic fun refuseAgain() { TestHost.startApi().setStoreVerifier(null); PaidStore.onSale = null; PaidStore.owned = null }
    }

    @Before fun emptyStore() { PaidStore.onSale = null; PaidStore.owned = null }
    @Test fun paidRentalIsOrderedShowsRentedAndListsInRentalHistory() {
        signInOwn("paid-renter")
        // a voucher this viewer redeemed before (the app's own use case), for the subscription history
        runBlocking {
            val user = MangoApplication.appModule.provideGetUserDataUseCase()().first()!!
            val done = MangoApplication.appModule.provideActivateCouponUseCase()(ActivateCouponQuery("YEARPASS", user.token)).toList().last()
            assertTrue(done.data?.successful == true)
        }
        PaidStore.onSale = PaidStore.inApp("rent_season_s1b", 2_990_000, "USD")
        val app = AppRun(compose).launch()
        app.openRentals(compose)
        compose.tap("All"); app.expect("Season"); compose.tap("Season")
        app.expect("الموسم 2")
        compose.tap("USD 2.99", substring = true)

        app.expect("Payment successful")
        compose.tap("OK")
        // the page reloads: the season is rented, its button no longer carries a price
        assertTrue(app.texts().toString(), app.runUntil { app.shows("الموسم 2") && app.shows("USD 0.99") && !app.shows("USD 2.99") })

        app.navigate("MyRentalHistoryScreen")
        app.expect("My rentals")
        compose.tap("Season", last = true)
        app.expect("إيجار")   // the rented season's row: its title and description
        compose.tap("Subscription")
        assertTrue(app.texts().toString(), app.runUntil { app.shows("سنوي") && !app.shows("إيجار") })
    }

    /**
     * The claim path (a subscription the device already holds, for an account without a plan): a purchase the
     * stand-in has no record of is refused with the claim popup; one bought by another account moves to this one.
     */
    @Test fun ownedStoreSubscriptionIsClaimedOnlyWhenOnRecord() {
        signInOwn("paid-owner")
        PaidStore.onSale = PaidStore.subs("sub_monthly", 4_990_000, "USD")
        PaidStore.tokens += "owned-1"
        runBlocking {   // the other account bought it (the app's own use case; the store verifier accepts the token)
            val owner = MangoApplication.appModule.provideGetUserDataUseCase()().first()!!
            val done = MangoApplication.appModule.provideSubscriptionPurchaseUseCase()(
                UniqueSubscriptionQuery("plan1", "owned-1", userToken = owner.token, subscriptionID = "sub_monthly")).toList().last()
            assertTrue(done.data?.successful == true)
        }
        signInOwn("paid-claimer")
        PaidStore.owned = PaidStore.purchase("sub_monthly", "owned-unknown", acknowledged = true)
        val app = AppRun(compose).launch()
        app.openPlans()
        compose.tap("Subscribe")
        app.expect("SUBSCRIPTION_NOT_FOUND")
        compose.tap("Continue with current account")
        assertTrue(app.texts().toString(), app.runUntil { !app.shows("SUBSCRIPTION_NOT_FOUND") } && !app.shows("Payment successful"))

        PaidStore.owned = PaidStore.purchase("sub_monthly", "owned-1", acknowledged = true)
        compose.tap("Subscribe")
        app.expect("Payment successful")
        compose.tap("OK")
        app.settle()
        app.navigate("ActiveSubscriptionScreen")
        app.expect("My subscription plan")
        assertTrue(app.texts().toString(), app.runUntil { app.shows("شهري") })
    }

    /** The store's price in micros (3 490 000 EUR) is what the app reports, so the active plan shows 3.49 EUR. */
    @Test fun paidPlanIsSubscribedAtTheStorePrice() {
        signInOwn("paid-subscriber")
        PaidStore.onSale = PaidStore.subs("sub_monthly", 3_490_000, "EUR")
        val app = AppRun(compose).launch()
        app.openPlans()
        compose.tap("Subscribe")

        app.expect("Payment successful")
        compose.tap("OK")
        app.settle()
        app.navigate("ActiveSubscriptionScreen")
        app.expect("3.49")
        assertTrue(app.texts().toString(), app.shows("EUR") && app.shows("شهري"))
    }
}
