package com.example.voiceledger

import kotlin.math.min

/**
 * The money of bill returns. Every amount is decided in paise through [Paise], so two
 * counts of the same return always agree.
 *
 * A customer's claim to a bill is checked by the phone on the bill and the last three
 * characters of the bill code.
 */
object BillReturns
{
    /** Refund: the line goes back to the shelf AND out of the money. */
    const val REFUND = "refund"

    /** Exchange: the line goes back to the shelf, its value settles against a new one. */
    const val EXCHANGE = "exchange"

    /** The return reasons offered to the shopkeeper. */
    val REASONS = listOf(
        "Kharab / expired",
        "Galat item diya",
        "Pasand nahi aaya",
        "Zyada aa gaya")

    /** One line of a sold bill, as it can be returned. */
    data class SoldLine(
        val lineIndex: Int,
        val name: String,
        /** The quantity sold, in [unit]. */
        val qty: Double,
        val unit: String,
        /** Per-unit rupees. */
        val price: Double,
        /** The line's full money. */
        val amount: Double
    )

    /** The value of [qty] units of [sold] after its share of the bill discount. */
    fun lineValue(sold: SoldLine, qty: Double, billItemsTotal: Double, billDiscount: Double): Double
    {
        val amount = lineAmount(sold, qty)
        // No earlier shares and no emptying here, so this is the line's plain proportional share.
        val share = discountShare(amount, billItemsTotal, billDiscount, 0.0, false)

        return Paise.minus(amount, share)
    }

    /**
     * The value of [qty] units of [sold] BEFORE the bill discount. Taking the whole line
     * gives its own rounded amount; part of a weighed line is priced by its share of the
     * line amount; part of anything else is so many units at their price.
     */
    fun lineAmount(sold: SoldLine, qty: Double): Double
    {
        if (qty <= 0.0) return 0.0
        // The epsilon treats a whole line with float drift as whole, so its return reuses the
        // billed amount exactly.
        if (qty >= sold.qty - 1e-9) return Paise.round(sold.amount)

        // A weighed or ml line is priced by its fraction: 250 of a 500 g line billed at Rs 60 gives
        // 0.5 × 60 = 30.
        return if (sold.unit == "g" || sold.unit == "ml") Paise.line(qty / sold.qty, sold.amount) else Paise.line(qty, sold.price)
    }

    /**
     * What one selected line carries of the bill-level discount: its proportional share,
     * capped by the part of the discount not yet taken by earlier shares, and the whole
     * remainder when the selection empties the bill.
     */
    fun discountShare(
        itemsAmount: Double,
        billItemsTotal: Double,
        billDiscount: Double,
        earlierShares: Double,
        emptiesBill: Boolean
    ): Double
    {
        val discount = Paise.of(billDiscount)
        val items = Paise.of(billItemsTotal)
        // With no discount or an empty bill total there is nothing to share, and this also avoids
        // dividing by zero.
        if (discount <= 0 || items <= 0) return 0.0

        // If earlier shares already cover the discount, the remainder is zero, never negative.
        val remaining = (discount - Paise.of(earlierShares)).coerceAtLeast(0L)
        // The last line takes whatever is left, so rounding never loses paise. For Rs 10 over
        // three equal lines, the shares are 333, 333 and then 334.
        if (emptiesBill) return Paise.rupees(remaining)

        val share = Math.round(discount.toDouble() * Paise.of(itemsAmount) / items)

        // The cap keeps the sum of the shares from ever going above the bill discount.
        return Paise.rupees(min(share, remaining))
    }

    /** The error for a refund amount, or null when it is allowed: it must be positive and not above [value]. */
    fun refundProblem(refund: Double, value: Double): String?
    {
        if (!Paise.isPositive(refund)) return "Refund ki rakam likhiye"
        if (Paise.of(refund) > Paise.of(value)) return "Refund Rs. ${Paise.round(value)} se zyada nahi ho sakta"

        return null
    }

    /**
     * The error for an exchange, or null when it is allowed: neither amount may be
     * negative, together they must be positive and not above [value].
     */
    fun exchangeProblem(used: Double, cash: Double, value: Double): String?
    {
        if (Paise.isNegative(used) || Paise.isNegative(cash)) return "Rakam 0 se kam nahi ho sakti"
        if (!Paise.isPositive(Paise.add(used, cash))) return "Exchange ki rakam likhiye"
        if (Paise.of(used) + Paise.of(cash) > Paise.of(value)) return "Exchange aur cash milakar Rs. ${Paise.round(value)} se zyada nahi"

        return null
    }

    /** The money totals of one return, summed in paise. */
    data class Totals(
        /** Refunds plus exchange cash. */
        val refund: Double,
        /** Cash refunds plus exchange cash. */
        val cash: Double,
        val online: Double,
        /** Refunds taken off the customer's khata. */
        val khata: Double,
        /** Value settled against new goods. */
        val exchange: Double
    )

    fun totals(lines: List<ReturnLine>): Totals
    {
        val returns = lines.filter { it.kind == REFUND }
        val exchanges = lines.filter { it.kind == EXCHANGE }
        // Exchange cash is added to both the refund total and the cash total.
        val bought = Paise.sumOf(exchanges) { it.exchangeCash }

        return Totals(
            Paise.add(Paise.sumOf(returns) { it.refund }, bought),
            Paise.add(Paise.sumOf(returns.filter { it.refundMode == "cash" }) { it.refund }, bought),
            Paise.sumOf(returns.filter { it.refundMode == "online" }) { it.refund },
            Paise.sumOf(returns.filter { it.refundMode == "khata" }) { it.refund },
            Paise.sumOf(exchanges) { it.exchangeUsed }
        )
    }

    /** What this bill's return vouchers have already taken back, summed per line index. */
    fun returnedQty(vouchers: List<ReturnVoucher>, billKey: String): Map<Int, Double>
    {
        val taken = HashMap<Int, Double>()
        for (v in vouchers)
        {
            if (v.billKey != billKey) continue
            // Every voucher of the bill adds up, including repeated vouchers for the same line.
            for (line in v.lines) taken[line.lineIndex] = (taken[line.lineIndex] ?: 0.0) + line.qty
        }

        return taken
    }

    /**
     * What a line still has to give: the sold quantity less what returns already took.
     * A leftover below the epsilon counts as nothing.
     */
    fun available(sold: SoldLine, returned: Map<Int, Double>): Double
    {
        val left = sold.qty - (returned[sold.lineIndex] ?: 0.0)

        // Over-returned lines, where left is negative, also give zero.
        return if (left < 1e-9) 0.0 else left
    }

    /**
     * Splits a refund in paise: the customer's dues are reduced first, and only the
     * remainder is paid out.
     */
    fun settle(refund: Double, customerDue: Double): Settlement
    {
        // A negative due counts as zero, so a customer in credit gets the whole refund as rest.
        // For example, a due of 150 with a refund of 200 gives 150 reduced and 50 rest.
        val due = Paise.of(customerDue).coerceAtLeast(0)
        val cash = Paise.of(refund).coerceAtLeast(0)
        val dueReduced = min(due, cash)

        return Settlement(Paise.rupees(dueReduced), Paise.rupees(cash - dueReduced))
    }

    /** @see settle */
    data class Settlement(
        val dueReduced: Double,
        /** What actually goes into the hand */
        val rest: Double
    )

    /** The last ten digits of a phone number, or null when it has fewer than ten digits. */
    fun phoneKey(phone: String): String?
    {
        val digits = phone.filter { it.isDigit() }
        return if (digits.length >= 10) digits.takeLast(10) else null
    }

    /**
     * Whether a customer's reference is enough to own a bill: their phone is this bill's
     * phone, and the three characters they give are the last three of this bill's code,
     * compared ignoring case.
     */
    fun matches(billPhone: String, billCode: String, phone: String, ref: String): Boolean
    {
        val typed = phoneKey(phone) ?: return false

        val code = ref.trim()

        // Fewer or more than three characters never match, even when they are a suffix of the
        // code. A bill phone with fewer than ten digits gives null and fails.
        return phoneKey(billPhone) == typed && code.length == 3 && billCode.trim().takeLast(3).equals(code, ignoreCase = true)
    }
}
