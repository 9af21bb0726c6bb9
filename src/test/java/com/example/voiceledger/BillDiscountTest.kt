/*
 * Tests BillDiscount's net amount, its clamping of a discount, and the message for each invalid
 * discount.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** J3: bill discount. */
class BillDiscountTest {

    @Test
    fun discountComesOffTheBillButNeverBelowZero() {
        // Net is the bill minus the discount, floored at zero: 120 - 150 gives 0.
        assertEquals(100.25, BillDiscount.net(100.5, 0.25), 0.0)
        assertEquals(0.0, BillDiscount.net(120.0, 150.0), 0.0)
        // clamp(discount, bill) keeps the discount within 0 and the bill, so 150 becomes 120, -5
        // becomes 0, and a zero bill forces 0.
        assertEquals(120.0, BillDiscount.clamp(150.0, 120.0), 0.0)
        assertEquals(20.0, BillDiscount.clamp(20.0, 120.0), 0.0)
        assertEquals(0.0, BillDiscount.clamp(-5.0, 120.0), 0.0)
        assertEquals(0.0, BillDiscount.clamp(10.0, 0.0), 0.0)
    }

    @Test
    fun eachProblemHasItsReason() {
        // An empty bill is reported first. A discount as small as 0.001 counts as not entered, one
        // above the bill is refused, and a discount equal to the bill is allowed.
        assertEquals("Pehle bill mein item jodiye", BillDiscount.problem(10.0, 0.0))
        assertEquals("Discount ki rakam likhiye", BillDiscount.problem(0.001, 100.0))
        assertEquals("Discount bill se zyada nahi ho sakta", BillDiscount.problem(100.01, 100.0))
        assertNull(BillDiscount.problem(100.0, 100.0))
    }
}
