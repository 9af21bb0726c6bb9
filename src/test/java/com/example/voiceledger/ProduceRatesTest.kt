/*
 * Checks ProduceRates' pure helpers for weighed produce and packets on literal inputs, so each
 * case below is a worked example of the expected rule; no state is shared.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J12: ready lists and rates. */
class ProduceRatesTest {

    @Test
    fun quickWeightsAndRanksFollowTheCategoryAndItemKeys() {
        // Spice categories, named in Hindi or English, spaces trimmed, get 50–500 g steps; any
        // other category, known or not, gets QUICK_KG.
        assertEquals(listOf(0.05, 0.1, 0.25, 0.5), ProduceRates.quickKg("Masale"))
        assertEquals(listOf(0.05, 0.1, 0.25, 0.5), ProduceRates.quickKg(" spices"))
        assertEquals(ProduceRates.QUICK_KG, ProduceRates.quickKg("Sabzi"))
        assertEquals(ProduceRates.QUICK_KG, ProduceRates.quickKg("Mera Saman"))
        assertNotNull(ProduceRates.readyRank("Aloo"))
        // Aloo and Potato share a rank, so ranks follow the item across languages, and Aloo's rank
        // is below Kela's.
        assertEquals(ProduceRates.readyRank("Aloo"), ProduceRates.readyRank("Potato"))
        assertTrue(ProduceRates.readyRank("Aloo")!! < ProduceRates.readyRank("Kela")!!)
        assertNull(ProduceRates.readyRank("Mera Saman"))
    }

    @Test
    fun produceCategoriesByAnyName() {
        assertTrue(ProduceRates.isProduceCategory(" Sabji "))
        assertTrue(ProduceRates.isProduceCategory("Vegetables"))
        assertTrue(ProduceRates.isProduceCategory("फल"))
        assertFalse(ProduceRates.isProduceCategory("Masale"))
    }

    @Test
    fun typedGramsAndWeightLabels() {
        assertEquals(0.25, ProduceRates.gramsToKg(" 250 ")!!, 0.0)
        // Grams must be a positive number up to 100000 (100 kg); 100001, 0, NaN and words give
        // null.
        assertEquals(100.0, ProduceRates.gramsToKg("100000")!!, 0.0)
        assertNull(ProduceRates.gramsToKg("100001"))
        assertNull(ProduceRates.gramsToKg("0"))
        assertNull(ProduceRates.gramsToKg("NaN"))
        assertNull(ProduceRates.gramsToKg("aadha"))
        assertEquals("250 g", ProduceRates.weightLabel(0.25))
        assertEquals("2 kg", ProduceRates.weightLabel(2.0))
        assertEquals("1.5 kg", ProduceRates.weightLabel(1.5))
    }

    @Test
    fun savedRatesRememberThePreviousOneAndTheTrend() {
        val previous = mapOf("aloo" to 20.0, "gobhi" to 30.0)
        val before = mapOf("aloo" to 25.0, "pyaaz" to 0.0, "gobhi" to 40.0)
        val after = mapOf("aloo" to 28.0, "pyaaz" to 35.0, "gobhi" to 40.001, "new" to 9.0)
        // aloo changed 25 to 28, so its previous becomes 25; gobhi's 40 to 40.001 is no change, so
        // 30 stays; pyaaz had 0 and 'new' had no rate, so neither gains a previous.
        assertEquals(mapOf("aloo" to 25.0, "gobhi" to 30.0), ProduceRates.previousAfterSave(previous, before, after))
        assertEquals(1, ProduceRates.trend(40.0, 45.0))
        assertEquals(-1, ProduceRates.trend(45.0, 40.0))
        assertEquals(0, ProduceRates.trend(40.0, 40.001))
        // With no saved previous, purani gives back the current rate.
        assertEquals(40.0, ProduceRates.purani(emptyMap(), "aloo", 40.0), 0.0)
    }

    @Test
    fun packetsSellByPieceAtTheirPrintedPrice() {
        assertEquals("piece", ProduceRates.unitOf("Tata Salt 1 kg"))
        assertEquals("kg", ProduceRates.unitOf("Aloo"))
        assertEquals(30.0, ProduceRates.packPrice("Dark Fantasy ₹30"), 0.0)
        // Only whole rupees count: ₹10.50 gives 10, and a name without ₹ gives 0.
        assertEquals(10.0, ProduceRates.packPrice("₹10.50"), 0.0)
        assertEquals(0.0, ProduceRates.packPrice("Tata Salt 1 kg"), 0.0)
        assertEquals(132.0, ProduceRates.amount(1.1, 120.0), 0.0)
    }
}
