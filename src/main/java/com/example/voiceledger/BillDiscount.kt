package com.example.voiceledger

// --- Discount: how one is counted, and why a bill may not take one ---
object BillDiscount {

    // What the customer pays; never below zero.
    fun net(itemsTotal: Double, discount: Double): Double =
        Paise.rupees((Paise.of(itemsTotal) - Paise.of(discount)).coerceAtLeast(0L))

    // A discount can take the bill to zero, but never beyond it.
    fun clamp(discount: Double, itemsTotal: Double): Double {
        val total = Paise.of(itemsTotal)
        val off = Paise.of(discount)
        // An empty bill or a zero or negative discount gives 0.0. Otherwise the discount is
        // capped, so 150 off a 120 bill becomes 120.
        if (total <= 0L || off <= 0L) return 0.0
        return Paise.rupees(minOf(off, total))
    }

    // The one reason a discount may not be taken, or null when it may.
    fun problem(discount: Double, itemsTotal: Double): String? = when {
        Paise.of(itemsTotal) <= 0L -> "Pehle bill mein item jodiye"
        Paise.of(discount) <= 0L -> "Discount ki rakam likhiye"
        // The check is done in paise, so a discount exactly equal to the total passes.
        Paise.of(discount) > Paise.of(itemsTotal) -> "Discount bill se zyada nahi ho sakta"
        else -> null
    }
}
