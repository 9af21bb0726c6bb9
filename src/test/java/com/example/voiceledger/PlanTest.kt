/*
 * Tests Plan's pure state and parsing rules, then PlayPlan through BillingClient and the test
 * application's Account.PREFS. BillingClient.owned is a shared list, cleared after each test so a
 * purchase added in one test is gone in the next.
 */
package com.example.voiceledger

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J23: the plan's states, and PlayPlan through the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlanTest {
    private val day = 24 * 60 * 60 * 1000L
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @After
    fun noPurchases() = BillingClient.owned.clear()

    @Test
    fun stateFollowsFreePaidStartDayAndTrialDays() {
        val start = Plan.parseDay("2026-01-01")!!
        // givenFree outranks paid, so Free wins when both are set; with neither flag and no start
        // day the plan is Open.
        assertEquals(Plan.State.Free, Plan.state(0, start, paid = true, givenFree = true, now = start))
        assertEquals(Plan.State.Paid, Plan.state(0, start, paid = true, givenFree = false, now = start))
        assertEquals(Plan.State.Open, Plan.state(0, null, paid = false, givenFree = false, now = start))
        // Two days and 1 ms used of seven leaves Trial(5), so a part day is not counted; at seven
        // full days it is Over.
        assertEquals(Plan.State.Trial(5), Plan.state(start, start, false, false, start + 2 * day + 1))
        assertEquals(Plan.State.Over, Plan.state(start, start, false, false, start + 7 * day))
        // Sign-in after the start day counts from sign-in; time before the start day is free.
        assertEquals(Plan.State.Trial(7), Plan.state(start + 3 * day, start, false, false, start + 3 * day))
        assertEquals(Plan.State.Trial(7), Plan.state(start - 9 * day, start, false, false, start - day))
    }

    @Test
    fun daysAndServerTimesParse() {
        // 1767205800000 is 2026-01-01 00:00 at UTC+5:30, not UTC midnight; month 13 and words give
        // null.
        assertEquals(1767205800000L, Plan.parseDay("2026-01-01"))
        assertNull(Plan.parseDay("2026-13-01"))
        assertNull(Plan.parseDay("soon"))
        // The leading space is trimmed and Z is read as UTC: 2026-01-02 03:00 UTC.
        assertEquals(1767322800000L, Plan.parseServerTime(" 2026-01-02T03:00:00.000Z"))
        assertNull(Plan.parseServerTime(null))
    }

    @Test
    fun thePlayStandInAnswersUnpaid() {
        var state: Plan.State? = null
        PlayPlan.refresh(context) { state = it }
        assertEquals(Plan.State.Open, state)
        // The default true only passes if refresh has stored plan_paid as false.
        assertFalse(context.getSharedPreferences(Account.PREFS, Context.MODE_PRIVATE).getBoolean("plan_paid", true))

        // offer starts non-null so that null afterwards proves the callback ran with no offer.
        var offer: PlayPlan.Offer? = PlayPlan.Offer(ProductDetails(null), "", "", null)
        PlayPlan.offer(context) { offer = it }
        assertNull(offer)

        var bought: Boolean? = null
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayPlan.buy(activity, PlayPlan.Offer(ProductDetails(null), "token", "₹99", null)) { bought = it }
        assertEquals(false, bought)
    }

    @Test
    fun anActiveSubscriptionKeepsThePlanPaid() {
        // A purchased but unacknowledged subscription to PRODUCT_ID already counts as Paid, and
        // state() then reads Paid too.
        BillingClient.owned += Purchase(listOf(Plan.PRODUCT_ID), Purchase.PurchaseState.PURCHASED, "t", false)
        var state: Plan.State? = null
        PlayPlan.refresh(context) { state = it }
        assertEquals(Plan.State.Paid, state)
        assertEquals(Plan.State.Paid, PlayPlan.state(context))
    }

    @Test
    fun theServerCanGiveThePlanFree() {
        context.getSharedPreferences(Account.PREFS, Context.MODE_PRIVATE).edit().putBoolean("given_free", true).commit()
        assertEquals(Plan.State.Free, PlayPlan.state(context))
    }
}
