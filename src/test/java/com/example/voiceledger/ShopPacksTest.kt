/*
 * Checks ShopPacks' built-in packs and how hosted packs merge into them. HostedPacks is shared
 * state, so it is emptied before each test and every test starts with only the built-in packs.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** J13: shop packs. */
class ShopPacksTest {

    @Before
    fun noHostedPacks() = HostedPacks.install(emptyList(), emptyList())

    @Test
    fun kiranaHidesEveryOtherPacksCategories() {
        // hiddenCategories takes the chosen pack ids and returns every category of the unchosen
        // packs; an empty choice hides all of them.
        val hidden = ShopPacks.hiddenCategories(setOf("kirana"))
        val kirana = ShopPacks.byId("kirana")!!.categories
        assertEquals(11, kirana.size)
        assertTrue(hidden.none { it in kirana })
        assertEquals(
            ShopPacks.ALL.filter { it.id != "kirana" }.flatMap { it.categories }.toSet(),
            hidden,
        )
        assertTrue(hidden.containsAll(listOf("cat_hw_auzaar", "cat_salon_baal", "cat_physio_jaanch_salah", "cat_sabzi", "cat_fruit", "cat_pan_masala")))
        assertEquals(ShopPacks.ALL.flatMap { it.categories }.toSet(), ShopPacks.hiddenCategories(emptySet()))
    }

    @Test
    fun servicesComeFromTheSalonAndPhysioPacks() {
        assertTrue(ShopPacks.isService("Haircut"))
        assertTrue(ShopPacks.isService("Head Massage"))
        assertTrue(ShopPacks.isService("Pehli Jaanch"))
        assertFalse(ShopPacks.isService("Aloo"))
        assertFalse(ShopPacks.isService("Mera Saman"))
    }

    @Test
    fun unitsFollowPacketsWeightAndThePack() {
        // In Auzaar, Kil is weighed in kg while Hathoda is counted by piece; a packet name gives
        // piece whatever its category, and unknown items default to kg.
        assertEquals("kg", ShopPacks.unitOf("Kil", "Auzaar"))
        assertEquals("piece", ShopPacks.unitOf("Hathoda", "Auzaar"))
        assertEquals("piece", ShopPacks.unitOf("Tata Salt 1 kg", "Cheeni-Namak"))
        assertEquals("kg", ShopPacks.unitOf("Aloo", "Vegetables"))
        assertEquals("kg", ShopPacks.unitOf("Mera Saman", "Mera Category"))
        assertEquals(ShopPacks.ALL.sumOf { it.lists.size }, ShopPacks.getAllLists().size)
    }

    @Test
    fun aHostedOfferDropsCategoriesOwnedByOtherPacks() {
        // 'borrow' claims cat_sabzi, which a built-in pack owns, so it is installed with no
        // categories and no lists, while stationery keeps its own category.
        val stationery = HostedPacks.parsePack(PackData.pack("stationery", 1, "cat_stationery", "Stationery", "pk:pen", "Pen"))
        val borrowing = HostedPacks.parsePack(PackData.pack("borrow", 1, "cat_sabzi", "Sabzi", "pk:aloo", "Aloo"))
        HostedPacks.install(emptyList(), listOf(stationery, borrowing))
        assertEquals(listOf("cat_stationery"), ShopPacks.byId("stationery")!!.categories)
        assertEquals(emptyList<String>(), ShopPacks.byId("borrow")!!.categories)
        assertEquals(emptyList<Pair<String, List<String>>>(), ShopPacks.byId("borrow")!!.lists)
    }
}
