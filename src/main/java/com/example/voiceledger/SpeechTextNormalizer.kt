/*
 * Lowercases speech text, turns commas and the danda into spaces, and collapses whitespace. It
 * then rewrites a few misheard word patterns. Blank input yields an empty string.
 */
package com.example.voiceledger

object SpeechTextNormalizer {
    private val spaces = Regex("""\s+""")
    private val teenHundredFiftyMishear = Regex("""\b(teen|tin|team|three|3)\s+(super\s*star|superstar|supar\s*star|supper\s*star|super\s*store|superstore)\b""")
    /**
     * The lookahead keeps the following word, so "tin sau" becomes "teen sau".
     */
    private val teenLikeBeforeHundred = Regex("""\b(tin|team|three)\b(?=\s+(so|sau|show|saw|pachas)\b)""")
    private val showBeforePachas = Regex("""\b(show|saw)\b(?=\s+pachas\b)""")

    fun normalize(raw: String): String {
        val cleaned = raw
            .lowercase()
            .replace(",", " ")
            .replace("।", " ")
            .replace(spaces, " ")
            .trim()

        if (cleaned.isBlank()) return ""

        return cleaned
            .replace(teenHundredFiftyMishear, "350")
            .replace(teenLikeBeforeHundred, "teen")
            .replace(showBeforePachas, "so")
            .replace(spaces, " ")
            .trim()
    }
}
