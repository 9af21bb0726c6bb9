/*
 * Rewrites Hindi and Hinglish number words in a phrase, in Latin or Devanagari script, as digit
 * strings and leaves every other token as it is. normalize lowercases and splits the phrase, then
 * calls parseAt at each position. parseAt tries its cases in a fixed order: a numeric token, a
 * compact hundreds word, the half and fraction words, the quarter and half prefixes, the
 * subtract-a-quarter prefix, and then a basic number with an optional hundred or thousand word
 * after it. Each parse reports how many tokens it used, so the scan skips past them. The word
 * tables are rebuilt on each call, and no state is kept between calls.
 */
package com.example.voiceledger

import java.util.Locale

/** Rewrites spoken Hindi / Hinglish number words in a phrase as digits. */
object HindiNumberNormalizer {
    fun normalize(input: String): String {
        // Whitespace runs collapse to single spaces before the split, and lowercasing uses the
        // default locale. A blank input gives no tokens, so normalize returns an empty string.
        val tokens = input.lowercase(Locale.getDefault()).replace(Regex("\\s+"), " ").trim().split(" ").filter { it.isNotBlank() }
        val out = mutableListOf<String>()
        var i = 0
        while (i < tokens.size) {
            val parsed = parseAt(tokens, i)
            // On a match, this emits the formatted value and skips the 1 to 3 tokens that were
            // used. Otherwise it copies the token as is, so "do sau paanch kilo" gives "205 kilo".
            if (parsed != null) { out += formatNumber(parsed.value); i += parsed.consumed } else { out += tokens[i]; i++ }
        }
        return out.joinToString(" ")
    }

    private fun parseAt(tokens: List<String>, index: Int): ParsedNumber? {
        val token = tokens[index]
        // Numeric tokens are read and then reformatted, so "2.0" comes out as "2".
        token.toDoubleOrNull()?.let { return ParsedNumber(it, 1) }
        compactHundreds()[token]?.let { return ParsedNumber(it, 1) }
        if (token in aadhaWords()) return ParsedNumber(0.5, 1)
        // Alone this word means 1.5; before a hundred word it means 150, and before a thousand
        // word it means 1500.
        if (token in dedhWords()) { if (tokens.getOrNull(index + 1).isHundred()) return ParsedNumber(150.0, 2); if (tokens.getOrNull(index + 1).isThousand()) return ParsedNumber(1500.0, 2); return ParsedNumber(1.5, 1) }
        if (token in dhaiWords()) { if (tokens.getOrNull(index + 1).isHundred()) return ParsedNumber(250.0, 2); if (tokens.getOrNull(index + 1).isThousand()) return ParsedNumber(2500.0, 2); return ParsedNumber(2.5, 1) }
        // This prefix adds a quarter: "sawa teen sau" = (3 + 0.25) * 100 = 325, "sawa sau" = 125,
        // and "sawa hazar" = 1250.
        if (token in sawaWords()) return parseFractionPrefix(tokens, index, 0.25, 125.0)
        // "sadhe" before a digit: whole hundreds get +50, anything else +0.5
        if (token in sadheWords()) { tokens.getOrNull(index + 1)?.toDoubleOrNull()?.let { return ParsedNumber(if (it >= 100.0 && it % 100.0 == 0.0) it + 50.0 else it + 0.5, 2) }; return parseFractionPrefix(tokens, index, 0.5, 150.0) }
        if (token in pauneWords()) return parsePaune(tokens, index)
        return basicNumbers()[token]?.let { value -> parseBaseNumber(tokens, index, value) }
    }

    /**
     * Returns null when the next token is neither a multiplier word nor a basic number word, and
     * this includes the end of the phrase. parseAt then returns null, so the prefix word is copied
     * unchanged.
     */
    private fun parseFractionPrefix(tokens: List<String>, index: Int, add: Double, defaultHundred: Double): ParsedNumber? {
        val next = tokens.getOrNull(index + 1)
        if (next.isHundred()) return ParsedNumber(defaultHundred, 2)
        if (next.isThousand()) return ParsedNumber(defaultHundred * 10.0, 2)
        val base = basicNumbers()[next] ?: return null
        val multiplier = tokens.getOrNull(index + 2)
        return when { multiplier.isHundred() -> ParsedNumber((base + add) * 100.0, 3); multiplier.isThousand() -> ParsedNumber((base + add) * 1000.0, 3); else -> ParsedNumber(base + add, 2) }
    }

    /**
     * A quarter is subtracted: "paune teen sau" = (3 - 0.25) * 100 = 275, and "paune sau" alone is
     * 75 ("paune hazar" 750).
     */
    private fun parsePaune(tokens: List<String>, index: Int): ParsedNumber? {
        val next = tokens.getOrNull(index + 1)
        if (next.isHundred()) return ParsedNumber(75.0, 2)
        if (next.isThousand()) return ParsedNumber(750.0, 2)
        // Unlike "sadhe", a digit token after this word is not a basic number word, so "paune 3"
        // returns null and is left unchanged.
        val base = basicNumbers()[next] ?: return null
        val multiplier = tokens.getOrNull(index + 2)
        return when { multiplier.isHundred() -> ParsedNumber((base - 0.25) * 100.0, 3); multiplier.isThousand() -> ParsedNumber((base - 0.25) * 1000.0, 3); else -> ParsedNumber(base - 0.25, 2) }
    }

    private fun parseBaseNumber(tokens: List<String>, index: Int, base: Double): ParsedNumber {
        // The added part counts only when it is between 0 and 100, exclusive: "teen sau bees"
        // gives 320 and uses 3 tokens, while "do sau hazar" gives 200 and leaves "hazar" to be
        // parsed again as 1000.
        if (tokens.getOrNull(index + 1).isHundred()) { val add = basicNumbers()[tokens.getOrNull(index + 2)].orZero(); return if (add > 0 && add < 100.0) ParsedNumber(base * 100.0 + add, 3) else ParsedNumber(base * 100.0, 2) }
        if (tokens.getOrNull(index + 1).isThousand()) return ParsedNumber(base * 1000.0, 2)
        return ParsedNumber(base, 1)
    }

    private fun String?.isHundred(): Boolean = this in setOf("sau", "so", "\u0938\u094c")
    private fun String?.isThousand(): Boolean = this in setOf("hazar", "hazaar", "\u0939\u091c\u093e\u0930")
    private fun Double?.orZero(): Double = this ?: 0.0
    /**
     * Whole values print with no decimal point (275.0 becomes "275"). Other values use
     * Double.toString with trailing zeros and then the dot trimmed, so 2.5 stays "2.5".
     */
    private fun formatNumber(value: Double): String = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString().trimEnd('0').trimEnd('.')
    /**
     * consumed is the number of tokens the caller must skip.
     */
    private data class ParsedNumber(val value: Double, val consumed: Int)
    private fun aadhaWords() = setOf("aadha", "adha", "आधा"); private fun dedhWords() = setOf("dedh", "\u0921\u0947\u0922\u093c", "\u0921\u0947\u0922"); private fun dhaiWords() = setOf("dhai", "ढाई")
    private fun sawaWords() = setOf("sawa", "sava", "सवा"); private fun sadheWords() = setOf("sadhe", "sade", "saade", "\u0938\u093e\u0922\u093c\u0947", "\u0938\u093e\u095d\u0947", "\u0938\u093e\u0921\u0947"); private fun pauneWords() = setOf("paune", "pone", "पौने")
    /**
     * A single glued token maps straight to a whole hundred.
     */
    private fun compactHundreds() = mapOf("doso" to 200.0, "doaso" to 200.0, "teenso" to 300.0, "charso" to 400.0, "chaarso" to 400.0, "panchso" to 500.0, "paanchso" to 500.0, "chheso" to 600.0, "cheso" to 600.0, "saatso" to 700.0, "aathso" to 800.0, "nauso" to 900.0, "तीनसो" to 300.0)
    /**
     * The table holds 1 to 20, the tens up to 90, and the hundred and thousand words. Other values
     * such as 25 have no entry.
     */
    private fun basicNumbers() = mapOf("ek" to 1.0, "एक" to 1.0, "do" to 2.0, "दो" to 2.0, "teen" to 3.0, "तीन" to 3.0, "char" to 4.0, "chaar" to 4.0, "चार" to 4.0, "paanch" to 5.0, "panch" to 5.0, "पांच" to 5.0, "पाँच" to 5.0, "chhe" to 6.0, "che" to 6.0, "chhah" to 6.0, "छह" to 6.0, "छः" to 6.0, "saat" to 7.0, "सात" to 7.0, "aath" to 8.0, "आठ" to 8.0, "nau" to 9.0, "नौ" to 9.0, "dus" to 10.0, "das" to 10.0, "दस" to 10.0, "gyarah" to 11.0, "ग्यारह" to 11.0, "barah" to 12.0, "बारह" to 12.0, "terah" to 13.0, "तेरह" to 13.0, "chaudah" to 14.0, "चौदह" to 14.0, "pandrah" to 15.0, "पंद्रह" to 15.0, "solah" to 16.0, "सोलह" to 16.0, "satrah" to 17.0, "सत्रह" to 17.0, "atharah" to 18.0, "अठारह" to 18.0, "unnis" to 19.0, "उन्नीस" to 19.0, "bees" to 20.0, "बीस" to 20.0, "tees" to 30.0, "तीस" to 30.0, "chalis" to 40.0, "चालीस" to 40.0, "pachas" to 50.0, "पचास" to 50.0, "saath" to 60.0, "साठ" to 60.0, "sattar" to 70.0, "सत्तर" to 70.0, "assi" to 80.0, "अस्सी" to 80.0, "nabbe" to 90.0, "नब्बे" to 90.0, "sau" to 100.0, "so" to 100.0, "सौ" to 100.0, "hazar" to 1000.0, "hazaar" to 1000.0, "हजार" to 1000.0)
}
