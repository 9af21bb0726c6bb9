package com.example.voiceledger

/**
 * Rojana closing summary — the end-of-day report. (Hindi: दिन-भर
 * का हिसाब: आज बिक्री कितनी, नकद-ऑनलाइन कितना, नया उधार कितना, उधार वसूली
 * कितनी, बचा हुआ जमा कितना — एक स्क्रीन में।)
 *
 * Works in HISAB basis — straightforward addition. All money math via [Paise].
 */
object DayClosing {

    /** Minimal bill view the summary needs. */
    data class Bill(
        val date: String,
        val total: Double,
        val discount: Double,
        val jama: Double,
        val baki: Double,
        val hasSplit: Boolean,
        val cash: Double,
        val online: Double,
        val cancelled: Boolean,
    )

    /** Minimal payment view. */
    data class Jama(
        val date: String,
        val amount: Double,
        val mode: String, // "online"; any other mode counts as cash
    )

    /**
     * Minimal SALE RETURN view for the mode-split: returns subtract from the
     * day's cash/online; [toKhata] is display-only.
     */
    data class Return(
        val date: String,
        val refund: Double,
        val cash: Double,
        val online: Double,
        val toKhata: Double,
        val exchange: Double = 0.0,
    )

    data class Summary(
        val bills: Int,
        val cancelled: Int,
        val sales: Double,
        val discount: Double,
        val cash: Double,
        val online: Double,
        /** Jama on bills with no cash/online split —
         * counts toward collections but is not attributed to cash OR online. */
        val unknownMode: Double,
        val newDue: Double,
        val advance: Double,
        val jamaReceived: Double,
        val jamaEntries: Int,
        /** Sale-return bills that day — money GONE OUT of the drawer
         * (in HISAB basis): subtract them from [sales] for NET sales. */
        val returns: Int = 0,
        val returned: Double = 0.0,
        /** Slice of [returned] that wasn't handed over but put on the
         * customer's khata. */
        val returnedToKhata: Double = 0.0,
        /** Ledger-only value swapped for new goods (exchanges) — no money
         * moved; shown in the exchanged row. */
        val exchanged: Double = 0.0,
    ) {
        /** Net money received today: cash + online + the unattributed
         * portion of unsplit bills — the inward-flow column. */
        val received: Double get() = Paise.sum(listOf(cash, online, unknownMode))

        /** Net sales = gross [sales] minus same-day [returned]. */
        val netSales: Double get() = Paise.minus(sales, returned)
    }

    /**
     * Builds the summary for one date from lists that may span many days; empty lists give all
     * zeros.
     */
    fun summarise(
        date: String,
        bills: List<Bill>,
        jama: List<Jama>,
        returns: List<Return> = emptyList(),
    ): Summary {
        // Dates are compared as plain strings, so every record must use the same format as [date].
        val todayBills = bills.filter { it.date == date }
        // Cancelled bills are left out of every total and only counted in cancelled.
        val live = todayBills.filter { !it.cancelled }
        val todayJama = jama.filter { it.date == date }
        // Match is exact and case-sensitive: any mode not exactly "online", including an empty or
        // differently cased one, is counted as cash.
        val accepted = todayJama.filter { it.mode != "online" }
        val online = todayJama.filter { it.mode == "online" }
        val todayReturns = returns.filter { it.date == date }

        // A bill with a cash/online mode-split IS its own record of who paid
        // how — counting {cash,online} AND its Jama too would double it. The
        // split is authoritative; plain Jama entries fill in the rest.
        val splitBills = live.filter { it.hasSplit }
        val splitCash = Paise.sumOf(splitBills) { it.cash }
        val splitOnline = Paise.sumOf(splitBills) { it.online }
        // Jama on unsplit bills goes only to unknownMode, never into cash or online.
        val plainBillJama = Paise.sumOf(live.filter { !it.hasSplit }) { it.jama }

        val jamaOnline = Paise.sumOf(online) { it.amount }
        // Split cash plus all non-online Jama entries. For example, split 300 and Jama 200 give
        // 500 before cash refunds are subtracted.
        val cash = Paise.add(splitCash, Paise.sumOf(accepted) { it.amount })
        val onlineAll = Paise.add(splitOnline, jamaOnline)
        // A positive baki is new due and a negative one is an advance, so each bill adds to only
        // one of the two. For example, baki 50 adds 50 here, and baki -20 adds 20 to advance.
        val newDue = Paise.sumOf(live) { it.baki.coerceAtLeast(0.0) }
        val advance = Paise.sumOf(live) { (-it.baki).coerceAtLeast(0.0) }

        // Same-day returns go OUT of the drawer: take the cash/online refunds
        // off the inward flow.
        return Summary(
            bills = live.size,
            cancelled = todayBills.size - live.size,
            sales = Paise.sumOf(live) { it.total },
            discount = Paise.sumOf(live) { it.discount },
            cash = Paise.minus(cash, Paise.sumOf(todayReturns) { it.cash }),
            online = Paise.minus(onlineAll, Paise.sumOf(todayReturns) { it.online }),
            unknownMode = plainBillJama, // unsplit bills only
            newDue = newDue,
            advance = advance,
            jamaReceived = Paise.sumOf(todayJama) { it.amount },
            jamaEntries = todayJama.count { it.amount > 0 } - todayJama.count { it.amount < 0 },
            returns = todayReturns.size,
            returned = Paise.sumOf(todayReturns) { it.refund },
            returnedToKhata = Paise.sumOf(todayReturns) { it.toKhata },
            exchanged = Paise.sumOf(todayReturns) { it.exchange },
        )
    }
}
