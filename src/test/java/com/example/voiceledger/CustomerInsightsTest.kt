/*
 * Tests how CustomerInsights builds per-customer stats from bills, the orderings by due and by
 * purchase, the choice of lapsed regulars, and the initial shown for a name.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Test

/** J9: customer insights. */
class CustomerInsightsTest {

    @Test
    fun statsComeFromEachCustomersBills() {
        // Customer a has purchases of 500 + 100 + 50.5 = 650.5. Its positive balance of 500 is the
        // due and its -200 becomes a 200 advance, and the latest time, 1000, is kept.
        val bills = listOf(
            CustomerBill("a", 1000, 500.0, 500.0),
            CustomerBill("a", 821, 100.0, -200.0),
            CustomerBill("a", 820, 50.5, 0.0),
            CustomerBill("b", 10, 900.0, 0.0),
        )
        val stats = CustomerInsights.stats(bills)
        assertEquals(CustomerStats("a", 3, 650.5, 500.0, 200.0, 1000, 2), stats["a"])
        // Only customers with a due are listed, so b, who owes nothing, is left out.
        assertEquals(listOf("a"), CustomerInsights.byDue(stats.values).map { it.customerKey })
        // b's 900 ranks above a's 650.5 when sorting high, and below it when sorting low.
        assertEquals(listOf("b", "a"), CustomerInsights.byPurchaseHigh(stats.values).map { it.customerKey })
        assertEquals(listOf("a", "b"), CustomerInsights.byPurchaseLow(stats.values).map { it.customerKey })
    }

    @Test
    fun lapsedRegularsAreLongestIdleFirst() {
        fun regular(key: String, last: Long, bills: Int) = CustomerStats(key, bills, 0.0, 0.0, 0.0, last, bills)
        val stats = listOf(regular("recent", 90, 6), regular("idle", 60, 6), regular("older", 50, 9), regular("few", 10, 5))
        // Idle time is now minus the last bill: older has 50 and idle has 40, longest first.
        // recent, idle for 10, is too fresh, and few, with 5 bills, is left out where 6 bills
        // qualify.
        assertEquals(listOf("older" to 50L, "idle" to 40L), CustomerInsights.lapsedRegulars(stats, 100).map { it.first.customerKey to it.second })
    }

    @Test
    fun initialsAreLettersOnly() {
        // Leading spaces are skipped and a letter is uppercased; a leading digit, an accented
        // letter or an empty name give '#'.
        assertEquals('R', CustomerInsights.initial("  ramesh"))
        assertEquals('#', CustomerInsights.initial("12 Nos Katta"))
        assertEquals('#', CustomerInsights.initial("Émile"))
        assertEquals('#', CustomerInsights.initial(""))
    }
}
