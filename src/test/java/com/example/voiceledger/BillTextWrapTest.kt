/*
 * Tests BillTextWrap.wrap with a measure that counts characters, so every width here is a
 * character count.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Test

/** J24: wrapping bill text by measured width. */
class BillTextWrapTest {
    private val width = { text: String -> text.length.toFloat() }

    @Test
    fun wordsWrapAndTheLastLineTakesTheRest() {
        // Leading and doubled spaces collapse. When no line limit is passed, the result here stops
        // at two lines, and the last line holds all 14 characters despite the width of 12.
        assertEquals(listOf("Aashirvaad", "Atta 5 kg pack"), BillTextWrap.wrap(" Aashirvaad  Atta 5 kg pack", 12f, measure = width))
        // With a limit of 3, the text breaks at every point where the next word would pass the
        // 9-character width.
        assertEquals(listOf("Tata Salt", "1 kg", "packet"), BillTextWrap.wrap("Tata Salt 1 kg packet", 9f, 3, width))
        // A word wider than the limit stays whole on its own line.
        assertEquals(listOf("Supercalifragilistic", "x"), BillTextWrap.wrap("Supercalifragilistic x", 5f, measure = width))
        // A limit of one line returns all of the text, whatever the width, while blank text gives
        // no lines.
        assertEquals(listOf("a b c"), BillTextWrap.wrap("a b c", 1f, 1, width))
        assertEquals(emptyList<String>(), BillTextWrap.wrap("   ", 5f, measure = width))
    }
}
