/*
 * Tests HostedPacks: parsing the index and pack files, merging a hosted pack over its bundled one,
 * installation, name and icon lookups, and plan building. Fixtures are read from
 * stubs/packhost/packs, and small packs are built with PackData.pack. Installed packs are kept by
 * HostedPacks itself, so each test starts by installing empty lists to avoid seeing packs
 * installed by another.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File

/** J14: hosted packs. */
class HostedPacksTest {
    /**
     * The relative path resolves against the directory the tests run from.
     */
    private val host = File("stubs/packhost/packs")

    @Before
    fun noHostedPacks() = HostedPacks.install(emptyList(), emptyList())

    @Test
    fun aHostedKiranaMergesOverTheBundledOne() {
        val hosted = HostedPacks.parsePack(File(host, "kirana.v2.json").readText())
        val bundled = HostedPacks.builtIn(ShopPacks.byId("kirana")!!)
        // The merge keeps the bundled category order and appends hosted items: Masale gains
        // exactly one item, pk:sabut_dhaniya, at the end. The first Masale item carries the
        // English name Turmeric, and the category icon comes from the hosted file.
        val merged = HostedPacks.merged(hosted)
        val masale = merged.categories.first { it.entry.key == "cat_masale" }
        assertEquals(bundled.categories.map { it.entry.key }, merged.categories.map { it.entry.key })
        assertEquals(ProduceRates.MASALE_NAMES.size + 1, masale.items.size)
        assertEquals("pk:sabut_dhaniya", masale.items.last().key)
        assertEquals("Turmeric", masale.items.first().names["en"])
        assertEquals("🌶️", masale.entry.icon)
        // Converting every bundled pack must succeed without throwing.
        ShopPacks.ALL.forEach { HostedPacks.builtIn(it) }

        // A newer installed base is kept as it is.
        val v3 = HostedPacks.parsePack(PackData.pack("kirana", 3, "cat_masale", "Masale", "pk:x", "X"))
        HostedPacks.install(emptyList(), listOf(v3))
        // Once a version 3 kirana is installed, merged returns that installed pack itself rather
        // than a merge with the version 2 file.
        assertSame(HostedPacks.pack("kirana"), HostedPacks.merged(hosted))
    }

    @Test
    fun installedPacksAnswerLookups() {
        val index = HostedPacks.parseIndex(File(host, "index.json").readText())
        val stationery = HostedPacks.parsePack(File(host, "stationery.v1.json").readText())
        HostedPacks.install(index, listOf(stationery))
        // Offers come from the index, in its order.
        assertEquals(listOf("kirana", "stationery"), HostedPacks.offers.map { it.id })
        // Lookups trim and ignore case. names gives every name of a key, and only items that have
        // an icon return one: Pen does, Copy does not.
        assertEquals("pk:copy", HostedPacks.keyOf("  NOTEBOOK "))
        assertEquals(listOf("Copy", "Notebook"), HostedPacks.names("pk:copy"))
        assertEquals("🖊️", HostedPacks.icon("Pen"))
        assertNull(HostedPacks.icon("Copy"))
        assertEquals(3, HostedPacks.entries().size)
        // A hosted pack converts to title and item-name lists, and encode followed by parse gives
        // an equal pack.
        assertEquals(listOf("Stationery" to listOf("Copy", "Pen")), HostedPacks.asShopPack("stationery")!!.lists)
        assertEquals(stationery, HostedPacks.parsePack(HostedPacks.encode(stationery)))
    }

    @Test
    fun parsingRejectsWhatBreaksTheFormat() {
        val good = File(host, "index.json").readText()
        // Each variant breaks the index in one way: a non-integer schema or version, a file name
        // whose version differs, a repeated pack id, and a blank or missing English name.
        listOf(
            good.replace("\"schema\": 1", "\"schema\": 1.0"),
            good.replace("kirana.v2.json", "kirana.v3.json"),
            good.replace("stationery", "kirana"),
            good.replace("\"en\": \"Grocery\"", "\"en\": \" \""),
            good.replace(", \"en\": \"Grocery\"", ""),
            good.replace("\"version\": 2", "\"version\": 2.5"),
        ).forEach { bad -> assertThrows(Exception::class.java) { HostedPacks.parseIndex(bad) } }
        // A category key without the "cat_" prefix is refused.
        assertThrows(IllegalArgumentException::class.java) {
            HostedPacks.parsePack(PackData.pack("p", 1, "masale", "Masale", "pk:x", "X"))
        }
        // An item key that is not a "pk:" key is refused.
        assertThrows(IllegalArgumentException::class.java) {
            HostedPacks.parsePack(PackData.pack("p", 1, "cat_x", "X", "cat_y", "Y"))
        }
        // A category and an item with the same key are refused.
        assertThrows(IllegalArgumentException::class.java) {
            HostedPacks.parsePack(PackData.pack("p", 1, "cat_x", "X", "cat_x", "X"))
        }
        // A price given as text fails with IllegalStateException rather than
        // IllegalArgumentException.
        assertThrows(IllegalStateException::class.java) {
            HostedPacks.parsePack(PackData.pack("p", 1, "cat_x", "X", "pk:x", "X", price = "\"ten\""))
        }
        // Input longer than MAX_BYTES is refused before it is parsed.
        assertThrows(IllegalArgumentException::class.java) { HostedPacks.parseIndex("x".repeat(HostedPacks.MAX_BYTES + 1)) }
    }

    @Test
    fun hostedItemNamesHaveKeysForUnitsServicesAndPlans() {
        val packs = listOf("kirana.v2.json", "stationery.v1.json").map { HostedPacks.parsePack(File(host, it).readText()) } +
            HostedPacks.parsePack(PackData.pack("salon", 2, "cat_salon_dadhi", "Dadhi", "pk:dadhi_spa", "Dadhi Spa"))
        HostedPacks.install(emptyList(), packs)
        // Copy takes its unit from the installed stationery pack, and Dadhi Spa counts as a
        // service because an installed salon pack lists it.
        assertEquals("piece", ShopPacks.unitOf("Copy", "Stationery"))
        assertTrue(ShopPacks.isService("Dadhi Spa"))
        // Even with the bundled Masale list marked done, its one hosted-only item is still
        // offered.
        val plan = HostedPacks.planItems(listOf(ShopPacks.byId("kirana")!!), setOf("Masale"), emptySet())
        assertEquals(listOf("Sabut Dhaniya"), plan.lists.single { it.first == "Masale" }.second)
    }

    @Test
    fun planItemsSkipsSeenItemsAndDoneBundledLists() {
        val pan = ShopPacks.byId("pan")!!
        // Gutka is marked done and pan:pk:supari as seen, so only the Pan Masala and Cigarette
        // lists come back.
        val plan = HostedPacks.planItems(
            chosen = listOf(pan, ShopPacks.byId("sabzi_fruit")!!),
            listsDone = setOf("Gutka"),
            seen = setOf("pan:pk:supari"),
        )
        assertEquals(listOf("Pan Masala", "Cigarette"), plan.lists.map { it.first })
        // A seen entry combines the pack id with the item key, so Supari drops out of the first
        // list.
        assertEquals(ProduceRates.PAN_NAMES - "Supari", plan.lists.first().second)
        // Seen is filled with an entry for every item in every pan list, including those already
        // marked as seen.
        assertEquals(pan.lists.sumOf { it.second.size }, plan.seen.size)
    }
}
