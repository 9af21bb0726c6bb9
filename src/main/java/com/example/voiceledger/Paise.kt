package com.example.voiceledger

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Monetary math in integer paise (1 rs = 100 paise).
 *
 * Pure arithmetic only - no android deps. The costly scenario is the
 * fractional quantity: 1.1 kg @ 120/kg must be exactly Rs 132.00, never
 * 131.99999999, so sums are accumulated in whole paise.
 */
object Paise {

    /** Round a rupee amount to whole paise. Accepts weird input (NaN/inf → 0). */
    fun of(rupees: Double): Long {
        if (!rupees.isFinite()) return 0L
        // toBigDecimal reads the shortest decimal form, so 1.1 stays 1.1 rather than its binary
        // expansion, and HALF_UP turns 2.345 into 235 paise.
        return rupees.toBigDecimal()
            .setScale(2, RoundingMode.HALF_UP)
            .movePointRight(2)
            .toLong()
    }

    fun rupees(paise: Long): Double = paise / 100.0

    fun round(rupees: Double): Double = Paise.rupees(of(rupees))

    /** qty * price at paise precision. */
    fun line(quantity: Double, price: Double): Double {
        if (!quantity.isFinite() || !price.isFinite()) return 0.0
        // Multiplying the decimal forms keeps 1.1 × 120 at exactly 132.0, or 13200 paise, with one
        // rounding at the end.
        val p = quantity.toBigDecimal()
            .multiply(price.toBigDecimal())
            .setScale(2, RoundingMode.HALF_UP)
            .movePointRight(2)
            .toLong()
        return rupees(p)
    }

    /**
     * Each value is rounded to paise before adding.
     */
    fun sum(values: Iterable<Double>): Double = rupees(values.sumOf { of(it) })

    fun <T> sumOf(items: Iterable<T>, value: (T) -> Double): Double =
        rupees(items.sumOf { of(value(it)) })

    fun add(a: Double, b: Double): Double = rupees(of(a) + of(b))

    fun minus(a: Double, b: Double): Double = rupees(of(a) - of(b))

    fun isPositive(rupees: Double): Boolean = of(rupees) > 0
    fun isNegative(rupees: Double): Boolean = of(rupees) < 0
}
