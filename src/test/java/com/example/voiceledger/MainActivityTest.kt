/*
 * Starts the app under Robolectric: installs PackHost, empties HostedPacks, builds MainActivity,
 * waits for its pack refresh, then prints and checks the locale, the offers, a new pack item's
 * names and the plan state.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import packhost.PackHost

/** J0, and the start command of the README: it prints what the start did. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startAppliesTheLocaleInstallsPacksAndRefreshesThePlan() {
        PackHost.install()
        HostedPacks.install(emptyList(), emptyList())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the pack refresh to finish, so the assertions below see what it installed.
        activity.packRefresh.join()

        val offers = HostedPacks.offers.map { "${it.id} v${it.version}" }
        val copy = HostedPacks.names("pk:copy")
        val plan = PlayPlan.state(activity)
        println("Offers installed: $offers")
        println("Item pk:copy of the new pack: $copy")
        println("Plan: ${plan::class.simpleName}")

        assertEquals("hi-Latn", activity.resources.configuration.locales[0].toLanguageTag())
        assertEquals(listOf("kirana v2", "stationery v1"), offers)
        assertEquals(listOf("Copy", "Notebook"), copy)
        // A catalogue name maps to the pk: key of the downloaded pack's item.
        assertEquals("pk:sabut_dhaniya", HostedPacks.keyOf("Coriander Seeds"))
        assertEquals(Plan.State.Open, plan)
    }
}
