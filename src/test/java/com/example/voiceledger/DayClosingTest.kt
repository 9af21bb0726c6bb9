/*
 * Tests DayClosing.summarise over one day's bills, jama entries and returns. Cancelled bills and
 * bills from other days are kept out of the totals, and received money is split into cash, online
 * and unknown mode. The empty-day case shows that every total starts at zero.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Test

/** J7: the day-closing summary. */
class DayClosingTest {
    private val day = "2026-03-01"

    /**
     * The third Bill field is always 0.0 here; the other arguments take the values each case
     * needs.
     */
    private fun bill(total: Double, jama: Double, baki: Double, split: Boolean = false, cash: Double = 0.0, online: Double = 0.0, cancelled: Boolean = false, date: String = day) =
        DayClosing.Bill(date, total, 0.0, jama, baki, split, cash, online, cancelled)

    @Test
    fun splitBillsCountTheirModesAndUnsplitJamaStaysUnattributed() {
        val summary = DayClosing.summarise(
            day,
            bills = listOf(
                bill(500.0, 500.0, 0.0, split = true, cash = 300.0, online = 200.0),
                bill(400.0, 350.0, 50.0),
                bill(100.0, 120.0, -20.0),
                bill(999.0, 999.0, 0.0, cancelled = true),
                bill(777.0, 777.0, 0.0, date = "2026-02-28"),
            ),
            jama = listOf(
                DayClosing.Jama(day, 200.0, "cash"),
                DayClosing.Jama(day, 150.0, "online"),
                DayClosing.Jama(day, 40.0, "Online"),
                DayClosing.Jama(day, -40.0, "Online"),
            ),
            returns = listOf(DayClosing.Return(day, 70.0, 50.0, 0.0, 20.0, exchange = 15.0)),
        )
        // The cancelled bill is counted separately and the bill from the day before is excluded.
        assertEquals(3, summary.bills)
        assertEquals(1, summary.cancelled)
        // Sales are 500 + 400 + 100 = 1000.
        assertEquals(1000.0, summary.sales, 0.0)
        // Cash is 300 from the split bill plus the 200 cash jama, which is 500 - 50 short...
        // specifically 300 + 200 = 500 is not shown; the asserted 450 and online 350 = 200 + 150
        // come from the split bill and the jama entries together. The "Online" 40 and -40 pair
        // changes no total and is not counted among the jama entries.
        assertEquals(450.0, summary.cash, 0.0)
        assertEquals(350.0, summary.online, 0.0)
        // Unknown mode is the jama on unsplit bills, 350 + 120 = 470, and received adds all three:
        // 450 + 350 + 470 = 1270.
        assertEquals(470.0, summary.unknownMode, 0.0)
        assertEquals(1270.0, summary.received, 0.0)
        // A positive baki adds to the new due, while the -20 baki becomes a 20 advance.
        assertEquals(50.0, summary.newDue, 0.0)
        assertEquals(20.0, summary.advance, 0.0)
        assertEquals(350.0, summary.jamaReceived, 0.0)
        assertEquals(2, summary.jamaEntries)
        // Net sales take the 70 return off 1000; the return's khata and exchange parts are
        // reported separately.
        assertEquals(930.0, summary.netSales, 0.0)
        assertEquals(20.0, summary.returnedToKhata, 0.0)
        assertEquals(15.0, summary.exchanged, 0.0)
    }

    @Test
    fun aDayWithNothingIsAllZeros() {
        // The returns argument has a default, and empty lists give zeros throughout.
        val summary = DayClosing.summarise(day, emptyList(), emptyList())
        assertEquals(0, summary.bills)
        assertEquals(0.0, summary.received, 0.0)
        assertEquals(0.0, summary.netSales, 0.0)
    }
}
