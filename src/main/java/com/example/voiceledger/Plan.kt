package com.example.voiceledger

/**
 * The subscription plan: a 7-day free trial, after which the app is locked
 * until they pay. Trial days are counted in whole 24-hour stretches from the
 * later of first sign-in and the start day.
 */
object Plan {

    /** The one subscription product in Google Play. */
    const val PRODUCT_ID = "billbook_yearly"
    const val TRIAL_DAYS = 7

    private const val DAY_MS = 24 * 60 * 60 * 1000L

    sealed class State {
        /** The server has enabled the app without payment. */
        object Free : State()

        /** Google Play has an active subscription. */
        object Paid : State()

        /** Within the trial, with [daysLeft] days to go (1..7). */
        data class Trial(val daysLeft: Int) : State()

        /** The 7 days are up and nothing has been paid. */
        object Over : State()

        /** No start day known yet — don't interrupt. */
        object Open : State()
    }

    /**
     * @param trialStart when they first signed in (0 until first sign-in)
     * @param startDay the day the trial may start, in epoch-ms; null keeps
     *   the app open
     * @param paid an active Google Play subscription
     * @param givenFree `given_free` from server
     * @param now "now" in epoch-ms
     */
    fun state(
        trialStart: Long,
        startDay: Long?,
        paid: Boolean,
        givenFree: Boolean,
        now: Long,
    ): State {
        if (givenFree) return State.Free
        if (paid) return State.Paid
        if (startDay == null) return State.Open

        // Count from the later of sign-in and start day; time before that is free.
        val start = maxOf(trialStart.takeIf { it > 0 } ?: now, startDay)
        val left = TRIAL_DAYS - ((now - start).coerceAtLeast(0) / DAY_MS).toInt()
        return if (left > 0) State.Trial(minOf(left, TRIAL_DAYS)) else State.Over
    }

    /** "YYYY-MM-DD" → IST midnight epoch-ms, or null when it isn't a date. */
    fun parseDay(day: String): Long? {
        val parts = day.trim().split("-").mapNotNull { it.toIntOrNull() }
        if (parts.size != 3 || parts[1] !in 1..12 || parts[2] !in 1..31) return null
        val c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Kolkata"))
        c.clear()
        c.set(parts[0], parts[1] - 1, parts[2])
        return c.timeInMillis
    }

    /** Server times are read as UTC. */
    fun parseServerTime(value: String?): Long? {
        val m = Regex("""^(\d{4})-(\d{2})-(\d{2})T(\d{2}):(\d{2}):(\d{2})""")
            .find(value?.trim() ?: "") ?: return null
        val (y, mo, d, h, mi, s) = m.destructured
        val c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
        c.clear()
        c.set(y.toInt(), mo.toInt() - 1, d.toInt(), h.toInt(), mi.toInt(), s.toInt())
        return c.timeInMillis
    }
}
