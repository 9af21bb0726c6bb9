package com.example.voiceledger

/**
 * Account preference keys, the privacy policy link, and the checks used by the sign-in screen.
 */
object Account {
    const val PREFS = "account"
    const val NAME = "display_name"
    const val EMAIL = "email"
    const val WHATSAPP = "whatsapp"
    const val SIGNED_IN_AT = "signed_in_at"

    /** Address of the hosted privacy policy page. */
    val PRIVACY_URL: String
        get() = "https://privacy-pages.example/".trimEnd('/') + "/privacy.html"

    /**
     * Reduces a typed mobile number to ten digits starting with 6-9, or returns null when it is not
     * one.
     */
    fun normalizeMobile(input: String): String? {
        // For example "+91 98765 43210" filters to "919876543210", and the country-code step below
        // leaves "9876543210".
        var digits = input.filter { it.isDigit() }
        // Accept the number with the country code already typed.
        if (digits.length == 12 && digits.startsWith("91")) digits = digits.drop(2)
        // And the trunk form with a leading zero.
        if (digits.length == 11 && digits.startsWith("0")) digits = digits.drop(1)
        // Checked after both prefix drops, so ten digits starting with 0-5 still return null.
        val plausible = digits.length == 10 && digits[0] in '6'..'9'
        return if (plausible) digits else null
    }

    /** Signed in means a non-blank email containing an '@'. */
    fun isSignedIn(email: String?) = !email.isNullOrBlank() && '@' in email
}
