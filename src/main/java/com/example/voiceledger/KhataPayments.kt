package com.example.voiceledger

/**
 * Decides a customer's payment standing from a running sale total and the payments
 * they have made. All money is computed in whole paise underneath, so no float
 * drift ever reports a rupee out.
 */
object KhataPayments {

    /** A customer's payment standing: money still owed and prepaid credit. */
    data class Balance(val due: Double, val advance: Double)

    /**
     * The resulting standing after [due] (what was sold on credit) and [advance]
     * (what the customer had already paid up front) are squared off against [paid].
     * Payment first clears the credit sales; whatever is left over is added to the
     * advance.
     */
    fun afterPayments(due: Double, advance: Double, paid: Double): Balance {
        // A negative due counts as nothing owed, and a negative paid counts as no payment.
        var dueP = Paise.of(due).coerceAtLeast(0L)
        val paidP = Paise.of(paid).coerceAtLeast(0L)
        // Due ₹500 with ₹700 paid clears ₹500, leaving due ₹0 and the advance ₹200 higher. Paying
        // ₹300 instead leaves due ₹200 and the advance unchanged.
        val clears = minOf(dueP, paidP)
        dueP -= clears
        // The advance is not clamped, so a negative incoming advance carries through.
        val adv = Paise.of(advance) + (paidP - clears)
        return Balance(due = Paise.rupees(dueP), advance = Paise.rupees(adv))
    }

    /**
     * The payment ids that a reversal entry points back to, i.e. the payments
     * that have already been reversed.
     */
    fun reversedIds(payments: List<KhataPayment>): Set<String> =
        payments.mapNotNull { it.reverses.takeIf(String::isNotEmpty) }.toSet()

    /** Total of all payment amounts, summed paise-exact. */
    fun netPaid(payments: List<KhataPayment>): Double =
        Paise.sumOf(payments) { it.amount }

    /**
     * A collection can be reversed only while it is itself a live, positive
     * collection — never a reversal, a ₹0 entry, or one already reversed.
     */
    fun canReverse(payment: KhataPayment, all: List<KhataPayment>): Boolean =
        payment.reverses.isEmpty() && payment.amount > 0 && payment.id !in reversedIds(all)
}
