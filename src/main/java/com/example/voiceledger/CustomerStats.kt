package com.example.voiceledger

/**
 * Everything known about one customer, derived entirely from the bills that carry their key.
 */
data class CustomerStats(
    /** The grouping key of the customer's bills. */
    val customerKey: String,
    val billCount: Int,
    /** Lifetime purchases — the engagement signal. */
    val totalPurchase: Double,
    /** What the shop is owed. Zero if nothing is owed. */
    val due: Double,
    /** What the shop owes the customer (money collected ahead). Zero if not. */
    val advance: Double,
    val lastBillDay: Long,
    /** Bills inside [CustomerInsights.ACTIVE_WINDOW_DAYS] of the newest bill. Recency signal. */
    val billsInActiveWindow: Int,
)
