/*
 * Checks ItemVariants on three entries, two of which share a name once case and spacing are folded
 * but differ in price. It covers name keys, duplicate lookup, grouping by name key, price range
 * text and pinned-first ordering.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J10: price variants of items. */
class ItemVariantsTest {
    private val items = listOf(
        ItemVariants.Entry("1", "Desi Egg", 6.0),
        ItemVariants.Entry("2", "Brown Egg", 9.0),
        ItemVariants.Entry("3", "desi  EGG ", 5.5),
    )

    @Test
    fun sameNameAtAnotherPriceIsAVariantNotADuplicate() {
        assertEquals("desi egg", ItemVariants.nameKey(" Desi \t EGG "))
        // 6.001 still counts as the 6.0 price, so prices within a small tolerance are duplicates;
        // 7.0 is not, and exceptId leaves entry 1 out of the search.
        assertEquals(items[0], ItemVariants.duplicateOf(items, "DESI egg", 6.001))
        assertNull(ItemVariants.duplicateOf(items, "Desi Egg", 6.0, exceptId = "1"))
        assertNull(ItemVariants.duplicateOf(items, "Desi Egg", 7.0))

        val groups = ItemVariants.group(items, { it.name }, { it.price })
        assertEquals(listOf("desi egg", "brown egg"), groups.map { it.key })
        // Within a group, entries run by price ascending: 5.5 (id 3) before 6.0 (id 1).
        assertEquals(listOf("3", "1"), groups[0].items.map { it.id })
        assertTrue(groups[0].isVariants)
        assertFalse(groups[1].isVariants)
    }

    @Test
    fun priceRangesAndPinnedItems() {
        val money = { v: Double -> "%.2f".format(v) }
        assertEquals("₹ 4.85 – 5.03", ItemVariants.priceRange(listOf(5.03, 4.85, 5.0), money))
        assertEquals("₹ 4.85", ItemVariants.priceRange(listOf(4.85, 4.851), money))
        assertEquals("", ItemVariants.priceRange(emptyList(), money))
        assertEquals(listOf("2", "1", "3"), ItemVariants.pinnedFirst(items, setOf("2"), { it.id }).map { it.id })
    }
}
