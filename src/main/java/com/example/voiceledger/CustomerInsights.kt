package com.example.voiceledger

/**
 * Customer facts are not stored; every fact about a customer is derived from the bills that
 * carry their key: credit owed, last visit, lifetime purchases, how often they come in.
 *
 * This module is the pure half of that: bills in, [CustomerStats] out.
 */
object CustomerInsights {

    /** A bill inside this many days of the newest bill counts as "recent activity". */
    const val ACTIVE_WINDOW_DAYS = 180L

    /** A regular who has not bought for this many days counts as lapsed. */
    const val LAPSED_AFTER_DAYS = 30L

    /** Minimum bills inside the active window for a customer to count as a regular. */
    const val REGULAR_MIN_BILLS = 6

    /**
     * Builds one [CustomerStats] per distinct customer key, recomputed from the bills as
     * they currently are.
     */
    fun stats(bills: List<CustomerBill>): Map<String, CustomerStats> {
        // Each group holds at least one bill, so maxOf never sees an empty list. An empty bill
        // list gives an empty map.
        return bills.groupBy { it.customerKey }.mapValues { (key, rows) ->
            val newest = rows.maxOf { it.epochDay }
            // Positive and negative balances are summed apart and never netted. Balances +500 and
            // -200 give due 500 and advance 200. The window is measured from this customer's own
            // newest bill, not from today. With newest day 1000, it counts bills on days 821 to
            // 1000.
            CustomerStats(
                customerKey = key,
                billCount = rows.size,
                totalPurchase = Paise.sumOf(rows, CustomerBill::total),
                due = Paise.sumOf(
                    rows.filter { Paise.isPositive(it.balance) },
                    CustomerBill::balance,
                ),
                advance = Paise.sumOf(
                    rows.filter { Paise.isNegative(it.balance) },
                    { -it.balance },
                ),
                lastBillDay = newest,
                billsInActiveWindow = rows.count { it.epochDay > newest - ACTIVE_WINDOW_DAYS },
            )
        }
    }

    /** Customers who still owe the shop, largest debt first — the collection list. */
    fun byDue(stats: Collection<CustomerStats>): List<CustomerStats> =
        stats.filter { Paise.isPositive(it.due) }.sortedByDescending { it.due }

    /** Highest lifetime purchases first. */
    fun byPurchaseHigh(stats: Collection<CustomerStats>): List<CustomerStats> =
        stats.sortedByDescending { it.totalPurchase }

    /** Lowest lifetime purchases first. */
    fun byPurchaseLow(stats: Collection<CustomerStats>): List<CustomerStats> =
        stats.sortedBy { it.totalPurchase }

    /**
     * Regulars who have stopped coming, paired with the days since their last bill,
     * longest idle first.
     */
    fun lapsedRegulars(
        stats: Collection<CustomerStats>,
        todayEpochDay: Long,
    ): List<Pair<CustomerStats, Long>> =
        stats
            .filter { it.billsInActiveWindow >= REGULAR_MIN_BILLS }
            .map { it to (todayEpochDay - it.lastBillDay) }
            .filter { (_, idle) -> idle >= LAPSED_AFTER_DAYS }
            .sortedByDescending { (_, idle) -> idle }

    /**
     * Avatar initial. Non-letters are not invented into an initial: a customer called
     * "12 Nos Katta" gets '#' rather than a '1'.
     */
    fun initial(name: String): Char {
        // Leading spaces are skipped. A blank or empty name gives '#'.
        val first = name.trim().firstOrNull()?.uppercaseChar() ?: return '#'
        // Uppercasing before the range check lets lowercase letters count. Accented letters fall
        // outside A..Z and get '#'.
        return if (first in 'A'..'Z') first else '#'
    }
}
