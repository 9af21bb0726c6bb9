/*
 * Checks KhataPayments' balance arithmetic and reversal rules, using payment() to build
 * KhataPayment rows that differ only in id, amount and the id they reverse.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J6: khata payments. */
class KhataPaymentsTest {
    private fun payment(id: String, amount: Double, reverses: String = "") =
        KhataPayment(id, 1, "2026-01-01", "c1", "Ramesh", "9876543210", amount, "cash", "", reverses)

    @Test
    fun paymentClearsDueFirstThenAddsAdvance() {
        // Balance is (due, advance): 700 paid on a 500 due leaves 0 due and 200 advance; 300 paid
        // on 500 with 50 advance leaves 200 due and keeps the 50.
        assertEquals(KhataPayments.Balance(0.0, 200.0), KhataPayments.afterPayments(500.0, 0.0, 700.0))
        assertEquals(KhataPayments.Balance(200.0, 50.0), KhataPayments.afterPayments(500.0, 50.0, 300.0))
        assertEquals(KhataPayments.Balance(0.0, 30.0), KhataPayments.afterPayments(-100.0, 0.0, 30.0))
        assertEquals(KhataPayments.Balance(500.0, -20.0), KhataPayments.afterPayments(500.0, -20.0, -100.0))
    }

    @Test
    fun aReversalUndoesItsPaymentOnce() {
        val paid = payment("p1", 300.0)
        val reversal = payment("r1", -300.0, reverses = "p1")
        val other = payment("p2", 100.1)
        val log = listOf(paid, reversal, other)
        assertEquals(setOf("p1"), KhataPayments.reversedIds(log))
        // 300 and its -300 reversal cancel, so only 100.1 remains paid.
        assertEquals(100.1, KhataPayments.netPaid(log), 0.0)
        // Both sides of a completed reversal, and a zero payment, cannot be reversed.
        assertFalse(KhataPayments.canReverse(paid, log))
        assertFalse(KhataPayments.canReverse(reversal, log))
        assertFalse(KhataPayments.canReverse(payment("z", 0.0), log))
        assertTrue(KhataPayments.canReverse(other, log))
    }
}
