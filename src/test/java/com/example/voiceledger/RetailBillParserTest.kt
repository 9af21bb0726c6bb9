/*
 * Feeds spoken Hinglish bill lines to RetailBillParser and checks the parsed item, price,
 * quantity, unit, total, risk and clarification text, plus how normalize rewrites number words.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J1: a spoken bill line. */
class RetailBillParserTest {

    @Test
    fun spokenLinesGiveItemQuantityPriceAndTotal() {
        // '50 ka' is the rate and '2 kg' the quantity, so the total is 50 × 2 = 100.
        val chini = RetailBillParser.parse("chini 50 ka 2 kg")
        assertEquals("Sugar (Cheeni)", chini.itemName)
        assertEquals(50.0, chini.price)
        assertEquals(2.0, chini.quantity, 0.0)
        assertEquals("kg", chini.unit)
        assertEquals(100.0, chini.total)
        assertEquals("low", chini.risk)
        assertFalse(chini.needsClarification)

        // 'do sau pachas' reads as 250; with no quantity the line is one piece, so 250 is the
        // whole total.
        val aloo = RetailBillParser.parse("do sau pachas ka aloo")
        assertEquals(250.0, aloo.price)
        assertEquals(1.0, aloo.quantity, 0.0)
        assertEquals("piece", aloo.unit)
        assertEquals(250.0, aloo.total)
        assertEquals("Potato", aloo.itemName)
    }

    @Test
    fun quarterWordsBeforeTheThousandAndLongNumbersReadWhole() {
        // sawa hazar becomes 1250 and paune hazar 750, while a ten-digit number stays as spoken.
        assertEquals("1250 ka chawal", RetailBillParser.normalize("sawa hazar ka chawal"))
        assertEquals("750 ka chawal", RetailBillParser.normalize("paune hazar ka chawal"))
        assertEquals("udhaar 9876543210", RetailBillParser.normalize("udhaar 9876543210"))
    }

    @Test
    fun packageSizesNameTheItemAndMlRowsKeepTheirPrice() {
        // 200 g goes into the item name, 2 packet is the quantity and 90 the rate, so the total is
        // 180; below, 500 ml leaves 30 rs as the total.
        val paneer = RetailBillParser.parse("paneer 200 g 2 packet 90 rs")
        assertEquals("Paneer 200g", paneer.itemName)
        assertEquals(2.0, paneer.quantity, 0.0)
        assertEquals(180.0, paneer.total)
        assertEquals(30.0, RetailBillParser.parse("doodh 500 ml 30 rs").total)
    }

    @Test
    fun aLineWithoutAPriceOrAnItemAsksAgain() {
        val noPrice = RetailBillParser.parse("chini")
        assertTrue(noPrice.needsClarification)
        assertEquals("Price clear nahi hai. Kripya rate dobara boliye.", noPrice.clarificationReason)
        val noItem = RetailBillParser.parse("50 rs")
        assertTrue(noItem.needsClarification)
        assertNull(noItem.itemName)
        assertEquals("high", noItem.risk)
        assertEquals("Product clear nahi hai. Kripya item name dobara boliye.", noItem.clarificationReason)
    }
}
