/*
 * Checks ItemOrder's pure ordering helpers on fixed string lists, passing identity lambdas as both
 * key functions; the tests share no state.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Test

/** J11: ordering item lists. */
class ItemOrderTest {

    @Test
    fun sortPutsSavedOrderThenReadyItemsThenAToZ() {
        val items = listOf("zeera wala", "Tamatar", "My Special", "Aloo")
        assertEquals(listOf("Aloo", "Tamatar", "My Special", "zeera wala"), ItemOrder.sort(items, emptyList(), { it }, { it }))
        assertEquals(
            listOf("zeera wala", "Tamatar", "Aloo", "My Special"),
            ItemOrder.sort(items, listOf("zeera wala", "Tamatar"), { it }, { it }),
        )
    }

    @Test
    fun moveTakesTheTargetSlot() {
        val keys = listOf("a", "b", "c", "d")
        // Moving a onto c removes a, then inserts it at c's old index 2 of b,c,d, giving b,c,a,d;
        // moving d onto a inserts it at index 0.
        assertEquals(listOf("b", "c", "a", "d"), ItemOrder.move(keys, "a", "c"))
        assertEquals(listOf("d", "a", "b", "c"), ItemOrder.move(keys, "d", "a"))
        assertEquals(keys, ItemOrder.move(keys, "x", "a"))
    }

    @Test
    fun newItemsAndSavedOrderKeepHiddenKeys() {
        assertEquals(listOf("a", "n", "b"), ItemOrder.placeBefore(listOf("a", "n", "b"), "n", "b"))
        // A missing anchor ('gone') appends the new key at the end.
        assertEquals(listOf("a", "b", "n"), ItemOrder.placeBefore(listOf("a", "b"), "n", "gone"))
        // Keys the saved order leaves out, b and d, follow the saved c,a in their original order.
        assertEquals(listOf("c", "a", "b", "d"), ItemOrder.saved(listOf("a", "b", "c", "d"), listOf("c", "a")))
    }
}
