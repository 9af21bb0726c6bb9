package com.example.voiceledger

/**
 * Pure passbook maths: sort a customer's entry stream and fold it into
 * running balances. Zero android deps, like Paise:
 *   - one running Baqaya column, bills add, jama/returns subtract;
 *   - ONE chronological stream for the whole file, so jama and returns
 *     sit where they happened, mixed with bills - not parked in
 *     separate tables.
 */
object Passbook {
    /** Entry kinds; the numeric value IS the same-day sort position. */
    const val BILL = 0
    /**
     * Renumbering these kinds reorders same-day rows, and with them every running balance shown.
     */
    const val JAMA = 1
    const val RETURN = 2

    /**
     * One ledger row to fold. Money is read from kharid/jama only - no
     * per-kind branching, the column just adds and subtracts.
     */
    data class Entry(
        val epochDay: Long,
        val kind: Int,
        val seq: Long,
        val date: String,
        val title: String,
        val kharid: Double,
        val jama: Double,
        val billKey: String = "",
        val note: String = "",
    )

    /** An entry with the baqaya the running column shows after it prints. */
    data class Row(val entry: Entry, val balance: Double)

    /**
     * Chronological order + running balance, starting from a zero
     * opening. Same-day order is bills -> jama -> return then seq. The
     * sort is stable, so equal keys fall back to the caller's order.
     */
    fun rows(entries: List<Entry>): List<Row> {
        // The balance is kept in whole paise, with each entry rounded first, so a long stream
        // never drifts.
        var running = 0L
        // Rows come back in sorted order, not input order. A bill of 500 and a jama of 200 on one
        // day give 500 then 300, whichever was entered first.
        return entries
            .sortedWith(compareBy({ it.epochDay }, { it.kind }, { it.seq }))
            .map { entry ->
                running += Paise.of(entry.kharid) - Paise.of(entry.jama)
                Row(entry, Paise.rupees(running))
            }
    }

    /** A balance-anchored slice of the chronological stream. */
    data class Window(val opening: Double, val rows: List<Row>)

    /**
     * The last [count] rows of a chronological stream, anchored to a
     * real balance: [Window.opening] is the running balance carried INTO
     * the slice (just before its first row), so every shown baqaya still
     * ends at the true balance. A stream that fits is returned whole with
     * a zero opening.
     */
    fun lastRows(rows: List<Row>, count: Int): Window =
        if (rows.size <= count) Window(0.0, rows)
        else Window(rows[rows.size - count - 1].balance, rows.takeLast(count))

    /** Gross turnover and net outstanding, for headers. */
    data class Totals(val kharid: Double, val jama: Double, val balance: Double)

    /**
     * Aggregate totals over any set of ledger rows, summed paise-exact.
     * [Totals.balance] is simply kharid - jama.
     */
    fun totals(entries: List<Entry>): Totals {
        // Summing per-entry paise keeps both totals exact. An empty list gives all zeros.
        val kharid = Paise.sumOf(entries) { it.kharid }
        val jama = Paise.sumOf(entries) { it.jama }
        return Totals(kharid, jama, Paise.minus(kharid, jama))
    }
}
