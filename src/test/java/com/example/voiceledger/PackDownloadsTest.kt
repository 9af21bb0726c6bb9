/*
 * Runs PackDownloads.refresh and load under Robolectric after PackHost.install, checking what
 * HostedPacks holds after each. A refresh fetches, caches and installs the packs, load restores
 * them into an emptied HostedPacks, and a second refresh returns false. Finally the cache under
 * filesDir/shop-packs is damaged to show that load reads the index and the pack files separately.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import packhost.PackHost
import java.io.File

/** J15: downloading shop packs from the pack host (its stand-in) and loading them from the cache. */
@RunWith(RobolectricTestRunner::class)
class PackDownloadsTest {

    @Test
    fun refreshFetchesCachesAndInstallsThenLoadRestoresIt() {
        val context = RuntimeEnvironment.getApplication()
        PackHost.install()
        HostedPacks.install(emptyList(), emptyList())

        assertTrue(PackDownloads.refresh(context))
        assertEquals(listOf("kirana", "stationery"), HostedPacks.offers.map { it.id })
        val masale = HostedPacks.pack("kirana")!!.categories.first { it.entry.key == "cat_masale" }
        // The masale category holds one item per MASALE_NAMES entry plus one more.
        assertEquals(ProduceRates.MASALE_NAMES.size + 1, masale.items.size)

        HostedPacks.install(emptyList(), emptyList())
        PackDownloads.load(context)
        assertEquals(listOf("kirana", "stationery"), HostedPacks.offers.map { it.id })
        assertEquals(listOf("Copy", "Notebook"), HostedPacks.names("pk:copy"))
        assertFalse(PackDownloads.refresh(context))

        // A broken cached index installs no offers; the cached packs still load.
        val cache = File(context.filesDir, "shop-packs")
        File(cache, "index.json").writeText("{")
        // other.json is a copy of the stationery pack, whose id inside is still stationery, so
        // HostedPacks.pack("other") stays null after load.
        File(cache, "stationery.json").copyTo(File(cache, "other.json"))
        PackDownloads.load(context)
        assertEquals(emptyList<HostedPacks.Offer>(), HostedPacks.offers)
        assertEquals(setOf("kirana", "stationery"), listOf("kirana", "stationery", "other").filter { HostedPacks.pack(it) != null }.toSet())
    }
}
