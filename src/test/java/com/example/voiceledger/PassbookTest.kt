/*
 * Checks Passbook's row order, running balance, last-rows window and totals on four entries built
 * by entry().
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Test

/** J8: a customer's passbook. */
class PassbookTest {
    private fun entry(day: Long, kind: Int, seq: Long, kharid: Double, jama: Double) =
        Passbook.Entry(day, kind, seq, "d$day", "t", kharid, jama)

    @Test
    fun rowsRunInDayThenKindThenSeqOrder() {
        val jama = entry(1, Passbook.JAMA, 1, 0.0, 200.0)
        val bill = entry(1, Passbook.BILL, 9, 500.0, 0.0)
        val ret = entry(1, Passbook.RETURN, 0, 0.0, 0.1)
        val earlier = entry(0, Passbook.JAMA, 5, 0.2, 0.0)
        val rows = Passbook.rows(listOf(jama, ret, bill, earlier))
        // Day 0 first, then day 1 by kind, BILL, JAMA, RETURN, whatever the seq; balance adds
        // kharid and subtracts jama: 0.2, 500.2, 300.2, 300.1.
        assertEquals(listOf(earlier, bill, jama, ret), rows.map { it.entry })
        assertEquals(listOf(0.2, 500.2, 300.2, 300.1), rows.map { it.balance })

        val window = Passbook.lastRows(rows, 2)
        // The window opens at the balance just before its first row; asking for more rows than
        // exist opens at 0.0.
        assertEquals(500.2, window.opening, 0.0)
        assertEquals(rows.takeLast(2), window.rows)
        assertEquals(Passbook.Window(0.0, rows), Passbook.lastRows(rows, 4))
        assertEquals(Passbook.Totals(500.2, 200.1, 300.1), Passbook.totals(rows.map { it.entry }))
    }
}
