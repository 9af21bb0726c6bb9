/*
 * Tests BillCorrections: revision numbering, which records close a bill, finding a payment fix,
 * and moving a received amount to a new payment mode. The records are built with the same time,
 * date and reason and differ only in id, type, invoice and optional bill key.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J4: correcting a bill. */
class BillCorrectionsTest {
    private fun record(id: String, type: String, invoiceNo: String, billKey: String = "") =
        BillCorrection(id, 0L, "2026-01-01", type, invoiceNo, "Galat item", billKey = billKey)

    @Test
    fun revisionsCountAsNumbers() {
        // Revision suffixes compare as numbers, so /10 beats /9 and the next is /11. Other
        // invoices and the non-numeric "x" are ignored, and with no revisions the result is /1.
        assertEquals("INV-1/11", BillCorrections.nextRevision("INV-1/9", listOf("INV-1/10", "INV-2/20", "INV-1/x")))
        assertEquals("INV-5/1", BillCorrections.nextRevision("INV-5", emptyList()))
    }

    @Test
    fun cancelOrReplaceClosesABillAtItsFirstRecord() {
        val records = listOf(
            record("1", BillCorrections.PAYMENT, "INV-1"),
            record("2", BillCorrections.REPLACE, "INV-1", billKey = "b1"),
            record("3", BillCorrections.CANCEL, "INV-1/1", billKey = "b1"),
            record("4", BillCorrections.CANCEL, "INV-2"),
        )
        // A bill is keyed by its billKey when one is set, otherwise by its invoice number, and
        // maps to its first cancel or replace record. So b1 is closed by the replace, not by the
        // later cancel, and a payment closes nothing.
        assertEquals(mapOf("b1" to records[1], "INV-2" to records[3]), BillCorrections.closed(records))
        assertFalse(BillCorrections.canCorrect(records, "INV-2"))
        // INV-1 can still be corrected because its closing records sit under b1; INV-2 cannot.
        assertTrue(BillCorrections.canCorrect(records, "INV-1"))
        assertEquals(records[0], BillCorrections.paymentFix(records, "INV-1"))
        assertNull(BillCorrections.paymentFix(records, "b1"))
    }

    @Test
    fun aPaymentFixMovesWhatWasReceivedToTheNewMode() {
        // The fixed amount lands wholly in the new mode with zero in the other; khata receives
        // nothing in either mode.
        assertEquals(BillCorrections.Payment(80.0, 0.0), BillCorrections.correctedPayment("cash", 100.0, 80.0))
        assertEquals(BillCorrections.Payment(0.0, 100.0), BillCorrections.correctedPayment("online", 100.0, 0.0))
        assertEquals(BillCorrections.Payment(0.0, 0.0), BillCorrections.correctedPayment("khata", 100.0, 80.0))
        // received adds cash and online, and 0.1 + 100.2 is expected to equal 100.3 with zero
        // tolerance.
        assertEquals(100.3, BillCorrections.Payment(0.1, 100.2).received, 0.0)
    }
}
