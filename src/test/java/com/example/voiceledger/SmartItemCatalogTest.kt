/*
 * Checks SmartItemCatalog's match on Hinglish, reordered and Devanagari names, its refusal of
 * blank, unknown or low-scoring input, and its text normalization and per-category counts.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J2: matching a spoken item name. */
class SmartItemCatalogTest {

    @Test
    fun spokenNamesMatchTheirItem() {
        val sugar = SmartItemCatalog.match("cheeni")!!
        assertEquals("Sugar (Cheeni)", sugar.item.canonicalName)
        assertEquals(100, sugar.score)
        assertEquals("kg", sugar.item.unit)
        assertEquals("Aashirvaad Atta", SmartItemCatalog.match("atta")!!.item.canonicalName)
        assertEquals("Toor Dal (Arhar)", SmartItemCatalog.match("dal toor")!!.item.canonicalName)
        assertEquals("Bottle Gourd", SmartItemCatalog.match("दूधी")!!.item.canonicalName)
        assertEquals("Moong Dal", SmartItemCatalog.match("मूंग दाल")!!.item.canonicalName)
    }

    @Test
    fun blankAndUnknownNamesDoNotMatch() {
        assertNull(SmartItemCatalog.match("  -- "))
        assertNull(SmartItemCatalog.match("qwxz"))
        // minScore is the lowest score a match may have; at 101 even a close spelling is refused.
        assertNull(SmartItemCatalog.match("magi", minScore = 101))
    }

    @Test
    fun categoriesAndNamesCompareNormalized() {
        // Case is lowered, hyphen and punctuation become spaces, ₹ is dropped and space runs
        // collapse: ' Parle-G,  ₹5!' becomes 'parle g 5'.
        assertEquals("parle g 5", SmartItemCatalog.normalize(" Parle-G,  ₹5!"))
        val sabji = SmartItemCatalog.categoryItemCount("Sabji")
        assertTrue(sabji > 100)
        assertEquals(sabji, SmartItemCatalog.categoryItemCount(" SABJI "))
        assertEquals(0, SmartItemCatalog.categoryItemCount("Nothing"))
    }
}
