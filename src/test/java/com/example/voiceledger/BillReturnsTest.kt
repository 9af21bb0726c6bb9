/*
 * Tests BillReturns: a returned line's value after the bill discount, the split of a discount
 * across lines, limits on refunds and exchanges, totals by mode, and how much is left to return
 * after earlier vouchers. It also covers settling a refund against dues and matching a claim by
 * phone and code. The two shared lines are three pieces of ghee at 275 (825 in all) and 500 g of
 * masala at 0.12 a gram (60 in all).
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J5: returning or exchanging bill lines. */
class BillReturnsTest {
    private val ghee = BillReturns.SoldLine(0, "Amul Ghee", 3.0, "piece", 275.0, 825.0)
    private val masala = BillReturns.SoldLine(1, "Garam Masala", 500.0, "g", 0.12, 60.0)

    @Test
    fun aReturnedLineIsWorthItsShareAfterTheBillDiscount() {
        // The amount is the line's amount scaled by the share of quantity returned: 825 × 1/3 =
        // 275 and 60 × 250/500 = 30. Doodh shows that rate × quantity is not used: 30 × 250/500 =
        // 15, where 250 × 30 would be 7500.
        assertEquals(825.0, BillReturns.lineAmount(ghee, 3.0), 0.0)
        assertEquals(275.0, BillReturns.lineAmount(ghee, 1.0), 0.0)
        assertEquals(30.0, BillReturns.lineAmount(masala, 250.0), 0.0)
        assertEquals(15.0, BillReturns.lineAmount(BillReturns.SoldLine(2, "Doodh", 500.0, "ml", 30.0, 30.0), 250.0), 0.0)
        assertEquals(0.0, BillReturns.lineAmount(ghee, 0.0), 0.0)
        // 275 of a 885 bill with 88.50 off carries 27.50 of the discount.
        assertEquals(247.5, BillReturns.lineValue(ghee, 1.0, 885.0, 88.5), 0.0)
    }

    @Test
    fun discountSharesNeverLoseOrExceedThePaise() {
        // With 10 off a 30 bill, a 10 line gets 3.33. The last line takes what the earlier shares
        // left, 10 - 6.66 = 3.34. A 25 line's 8.33 is cut to the 1.00 still unshared, and a zero
        // bill total gives 0.
        assertEquals(3.33, BillReturns.discountShare(10.0, 30.0, 10.0, 0.0, false), 0.0)
        assertEquals(3.34, BillReturns.discountShare(10.0, 30.0, 10.0, 6.66, true), 0.0)
        assertEquals(1.0, BillReturns.discountShare(25.0, 30.0, 10.0, 9.0, false), 0.0)
        assertEquals(0.0, BillReturns.discountShare(10.0, 0.0, 10.0, 0.0, true), 0.0)
    }

    @Test
    fun refundsAndExchangesStayWithinTheValue() {
        // A zero refund is refused as not entered, and a refund above the value is refused; a
        // refund equal to the value passes.
        assertEquals("Refund ki rakam likhiye", BillReturns.refundProblem(0.0, 100.0))
        assertEquals("Refund Rs. 100.0 se zyada nahi ho sakta", BillReturns.refundProblem(100.01, 100.0))
        assertNull(BillReturns.refundProblem(100.0, 100.0))
        // A negative amount, an exchange of zero with zero cash, and exchange plus cash above the
        // value are each refused: 60 + 40.01 exceeds 100, while 60 + 40 passes.
        assertEquals("Rakam 0 se kam nahi ho sakti", BillReturns.exchangeProblem(-1.0, 50.0, 100.0))
        assertEquals("Exchange ki rakam likhiye", BillReturns.exchangeProblem(0.0, 0.0, 100.0))
        assertEquals("Exchange aur cash milakar Rs. 100.0 se zyada nahi", BillReturns.exchangeProblem(60.0, 40.01, 100.0))
        assertNull(BillReturns.exchangeProblem(60.0, 40.0, 100.0))
    }

    @Test
    fun totalsSplitRefundsByModeAndCountExchangeCash() {
        val lines = listOf(
            ReturnLine(0, "a", 1.0, "piece", 10.0, 10.0, refund = 10.0, refundMode = "cash"),
            ReturnLine(1, "b", 1.0, "piece", 20.0, 20.0, refund = 20.0, refundMode = "online"),
            ReturnLine(2, "c", 1.0, "piece", 30.0, 30.0, refund = 30.0, refundMode = "khata"),
            ReturnLine(3, "d", 1.0, "piece", 40.0, 40.0, kind = BillReturns.EXCHANGE, exchangeUsed = 35.0, exchangeCash = 5.0),
        )
        // The first total is all refunds plus exchange cash, 10 + 20 + 30 + 5 = 65. Cash is 10 + 5
        // = 15, online 20, khata 30, and the exchange uses 35.
        assertEquals(BillReturns.Totals(65.0, 15.0, 20.0, 30.0, 35.0), BillReturns.totals(lines))
    }

    @Test
    fun earlierVouchersLimitWhatIsLeftToReturn() {
        // Each voucher gets fixed fields and the same amounts; only its bill key and lines vary.
        fun voucher(billKey: String, vararg lines: ReturnLine) = ReturnVoucher(
            "v", 1, "d", 0L, billKey, "INV-1", "d", "c", "n", "p", lines.toList(),
            0.0, 0.0, 0.0, 40.0, 0.0, 0.0, 10.0, "Zyada aa gaya",
        )
        val line = ReturnLine(0, "Amul Ghee", 1.0, "piece", 275.0, 275.0)
        val vouchers = listOf(voucher("b1", line), voucher("b1", line, line.copy(lineIndex = 1)), voucher("b2", line))
        // Quantities are summed per line index within bill b1 only: index 0 is returned in two
        // vouchers, giving 2.0, and the b2 voucher is ignored.
        val returned = BillReturns.returnedQty(vouchers, "b1")
        assertEquals(mapOf(0 to 2.0, 1 to 1.0), returned)
        // What is left is the sold quantity minus the returned quantity, floored at zero: 3 - 2 =
        // 1, and 3 - 4 gives 0.
        assertEquals(1.0, BillReturns.available(ghee, returned), 0.0)
        assertEquals(0.0, BillReturns.available(ghee, mapOf(0 to 4.0)), 0.0)
        // khataCredit is not passed in; it reads 50 from the voucher's amounts, which include 40
        // and 10.
        assertEquals(50.0, vouchers[0].khataCredit, 0.0)
    }

    @Test
    fun refundsSettleDuesFirstAndClaimsNeedPhoneAndCode() {
        // A 200 refund first settles the 150 due and pays out 50; with an advance (a negative
        // due), all 200 is paid out.
        assertEquals(BillReturns.Settlement(150.0, 50.0), BillReturns.settle(200.0, 150.0))
        assertEquals(BillReturns.Settlement(0.0, 200.0), BillReturns.settle(200.0, -30.0))
        // Prefix and separators are stripped down to ten digits; too few digits give null.
        assertEquals("9876543210", BillReturns.phoneKey("+91 98765-43210"))
        assertNull(BillReturns.phoneKey("98765"))
        // Phones compare by their ten-digit key. The code is trimmed and matched
        // case-insensitively against the end of the invoice, but a code covering only "7c" fails,
        // and so does a different phone.
        assertTrue(BillReturns.matches("98765 43210", "INV-00A7c", "+919876543210", " a7C "))
        assertFalse(BillReturns.matches("98765 43210", "INV-00A7c", "9876543210", "7c"))
        assertFalse(BillReturns.matches("98765 43211", "INV-00A7c", "9876543210", "A7c"))
    }
}
