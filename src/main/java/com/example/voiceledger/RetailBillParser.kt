/*
 * Turns one spoken or typed bill line, in mixed Hindi and English, into a ParsedBillLine with
 * item, quantity, unit, price and total, or into a clarification request. parse runs normalize,
 * splits the result into tokens, and picks the price first. A "ka/ke/ki" connector between two
 * numbers decides the price; without one, the "rs" marker decides, and failing that, the last
 * number. The quantity comes from that connector link or from findQuantitySlot. Leftover tokens,
 * minus price, quantity, "rs" and filler words, form the item text, which is resolved against
 * SmartItemCatalog.
 */
package com.example.voiceledger

import java.util.Locale

object RetailBillParser {
    /**
     * Every failure returns an unclear line with a spoken reason. A result is only produced when a
     * positive price and a non-blank item text both exist.
     */
    fun parse(rawText: String): ParsedBillLine {
        val normalized = normalize(rawText)
        val tokens = normalized
            .split(" ")
            .filter { it.isNotBlank() }
            .map { Token(it) }

        if (tokens.isEmpty()) return unclear(rawText, "Command clear nahi hai.")

        // The connector link wins over the other rules. For "chini 40 ka 2 kg", the price is index
        // 1 (40), the quantity is index 3 (2) and the unit is index 4 (kg).
        val priceLink = findPriceQuantityLink(tokens)
        val priceIndex = priceLink?.priceIndex ?: findPriceIndex(tokens)
            ?: return unclear(rawText, "Price clear nahi hai. Kripya rate dobara boliye.")

        val price = tokens[priceIndex].number
            ?: return unclear(rawText, "Price clear nahi hai. Kripya rate dobara boliye.")
        if (price <= 0.0) return unclear(rawText, "Price clear nahi hai. Kripya rate dobara boliye.")

        // With no quantity found, the line is billed as 1 piece.
        val quantitySlot = priceLink?.toQuantitySlot(tokens) ?: findQuantitySlot(tokens, priceIndex)
        val quantity = quantitySlot?.quantity ?: 1.0
        val unit = quantitySlot?.unit ?: "piece"
        val blockedIndexes = blockedItemIndexes(tokens, priceIndex, quantitySlot)
        val itemText = itemText(tokens, blockedIndexes)
        if (itemText.isBlank()) return unclear(rawText, "Product clear nahi hai. Kripya item name dobara boliye.")

        val itemName = resolveItemName(itemText)
        val lineAmount = BillMath.amount(quantity, price, unit)
        val catalogMatch = SmartItemCatalog.match(itemText, minScore = 96)
        // Risk is "low" whenever there is a catalog match or an explicit quantity, because only
        // the last case gives 0.82.
        val confidence = when {
            catalogMatch != null && quantitySlot != null -> 0.96
            catalogMatch != null -> 0.92
            quantitySlot != null -> 0.88
            else -> 0.82
        }
        return ParsedBillLine(
            rawText = rawText,
            itemName = itemName,
            quantity = quantity,
            unit = unit,
            price = price,
            total = lineAmount,
            confidence = confidence,
            risk = if (confidence >= 0.88) "low" else "medium",
            needsClarification = false,
            clarificationReason = null
        )
    }

    /**
     * The steps run in order: currency symbols and "rs." become " rs N ", a glued unit is split
     * off ("2kg" becomes "2 kg"), and commas and asterisks become spaces. For "500gm", the regex
     * first tries "g", fails the word boundary before "m", and backtracks to "gm".
     */
    fun normalize(rawText: String): String {
        var text = SpeechTextNormalizer
            .normalize(rawText)
            .lowercase()
            .replace(Regex("""₹\s*(\d+(?:\.\d+)?)"""), " rs $1 ")
            .replace(Regex("""\brs\.?\s*(\d+(?:\.\d+)?)"""), " rs $1 ")
            .replace(Regex("""(\d+(?:\.\d+)?)(kg|kilo|g|gm|gms|gram|grams|ml|ltr|liter|litre|l)\b"""), "$1 $2")
            .replace(",", " ")
            .replace("*", " ")

        val replacements = listOf(
            "आईएस" to "rs",
            "ais" to "rs",
            "iis" to "rs",
            "rupaye" to "rs",
            "rupya" to "rs",
            "rupye" to "rs",
            "rupee" to "rs",
            "rupees" to "rs",
            "rupis" to "rs",
            "rupies" to "rs",
            "रुपये" to "rs",
            "रूपये" to "rs",
            "रुपए" to "rs",
            "रुपीस" to "rs",
            "रुपीर" to "rs",
            "रूपीर" to "rs",
            "रूपीस" to "rs",
            "kilo" to "kg",
            "killo" to "kg",
            "kilogram" to "kg",
            "किलो" to "kg",
            "grams" to "g",
            "gram" to "g",
            "gms" to "g",
            "gm" to "g",
            "ग्राम" to "g",
            "liters" to "litre",
            "liter" to "litre",
            "litre" to "litre",
            "ltr" to "litre",
            "l" to "litre",
            "लीटर" to "litre",
            "packets" to "piece",
            "packet" to "piece",
            "pack" to "piece",
            "pkt" to "piece",
            "pcs" to "piece",
            "pc" to "piece",
            "piece" to "piece",
            "पीस" to "piece",
            "पैकेट" to "piece"
        )

        // Each pattern matches only a whole token, via the leading start-or-space and the
        // space-or-end lookahead. So "l" maps to litre only when it stands alone, and never inside
        // a word. The lookahead leaves the trailing space unconsumed, so repeated words like
        // "rupees rupees" are both replaced.
        replacements
            .sortedByDescending { it.first.length }
            .forEach { (from, to) ->
                text = text.replace(Regex("""(^|\s)${Regex.escape(from)}(?=\s|$)"""), " $to")
            }

        // Spoken number words are converted only after the units are settled. Then whitespace is
        // collapsed so that splitting on single spaces yields clean tokens.
        return HindiNumberNormalizer
            .normalize(text)
            .replace(Regex("""\s+"""), " ")
            .trim()
    }

    /**
     * The last "rs" is used. The price is the first number after it, else the nearest number
     * before it, else the last number in the line. For "rs 50 chini 2 kg", the price is index 1.
     */
    private fun findPriceIndex(tokens: List<Token>): Int? {
        val rsIndex = tokens.indices.reversed().firstOrNull { tokens[it].text == "rs" }
        if (rsIndex != null) {
            tokens.indices
                .drop(rsIndex + 1)
                .firstOrNull { tokens[it].number != null }
                ?.let { return it }
            tokens.indices
                .take(rsIndex)
                .lastOrNull { tokens[it].number != null }
                ?.let { return it }
        }

        return tokens.indices.lastOrNull { tokens[it].number != null }
    }

    /**
     * This returns at the first connector that has a number somewhere before it and after it.
     * Connectors lacking either are skipped. A unit counts only if it sits directly after the
     * quantity number.
     */
    private fun findPriceQuantityLink(tokens: List<Token>): PriceQuantityLink? {
        tokens.forEachIndexed { index, token ->
            if (token.text !in priceQuantityConnectors) return@forEachIndexed

            val priceIndex = ((index - 1) downTo 0).firstOrNull { tokens[it].number != null } ?: return@forEachIndexed
            val quantityIndex = ((index + 1) until tokens.size).firstOrNull { tokens[it].number != null } ?: return@forEachIndexed
            val unitIndex = (quantityIndex + 1)
                .takeIf { tokens.getOrNull(it)?.unit != null }

            return PriceQuantityLink(
                priceIndex = priceIndex,
                quantityIndex = quantityIndex,
                unitIndex = unitIndex
            )
        }
        return null
    }

    /**
     * Pass one takes the first number directly followed by a unit, unless it looks like a pack
     * size. Pass two takes the first non-pack number before the price, with no unit. For "maggi 70
     * g 2 rs 14", the price is 14; "70 g" is a pack size and "2" is followed by "rs", so pass two
     * yields quantity 2 at index 3.
     */
    private fun findQuantitySlot(tokens: List<Token>, priceIndex: Int): QuantitySlot? {
        tokens.indices.forEach { index ->
            if (index == priceIndex) return@forEach
            val value = tokens[index].number ?: return@forEach
            val unit = tokens.getOrNull(index + 1)?.unit ?: return@forEach
            if (!isPackageSize(tokens, index, unit, priceIndex)) {
                return QuantitySlot(value, unit, setOf(index, index + 1))
            }
        }

        val numberIndex = tokens.indices.firstOrNull { index ->
            index != priceIndex &&
                tokens[index].number != null &&
                index < priceIndex &&
                !isPackageNumber(tokens, index, priceIndex)
        }
        if (numberIndex != null) return QuantitySlot(tokens[numberIndex].number ?: 1.0, null, setOf(numberIndex))

        return null
    }

    private fun isPackageNumber(tokens: List<Token>, numberIndex: Int, priceIndex: Int): Boolean {
        val unit = tokens.getOrNull(numberIndex + 1)?.unit ?: return false
        return isPackageSize(tokens, numberIndex, unit, priceIndex)
    }

    /**
     * Only g and ml sizes can be pack sizes. The words before the number, without fillers and
     * "rs", are checked by substring: a brand word means a pack, and a loose-goods word means a
     * weight. Otherwise it is a pack only if another number stands before the price.
     */
    private fun isPackageSize(tokens: List<Token>, numberIndex: Int, unit: String, priceIndex: Int): Boolean {
        if (unit !in setOf("g", "ml")) return false

        val spokenItem = tokens
            .take(numberIndex)
            .map { it.text }
            .filterNot { it in itemFillers || it == "rs" }
            .joinToString(" ")
        if (spokenItem.isBlank()) return false

        if (packagedBrandWords.any(spokenItem::contains)) return true
        if (looseQuantityWords.any(spokenItem::contains)) return false

        // This counts any other number before the price, including ones after numberIndex.
        val hasEarlierQuantity = tokens.indices.any { index ->
            index != numberIndex &&
                index != priceIndex &&
                index < priceIndex &&
                tokens[index].number != null
        }

        return hasEarlierQuantity
    }

    private fun blockedItemIndexes(
        tokens: List<Token>,
        priceIndex: Int,
        quantitySlot: QuantitySlot?
    ): Set<Int> {
        // The blocked set holds the price, the quantity tokens, every "rs", and any number right
        // after an "rs".
        val blocked = mutableSetOf(priceIndex)
        quantitySlot?.indexes?.let(blocked::addAll)
        tokens.forEachIndexed { index, token ->
            if (token.text == "rs") {
                blocked.add(index)
                if (tokens.getOrNull(index + 1)?.number != null) {
                    blocked.add(index + 1)
                }
            }
        }
        return blocked
    }

    private fun itemText(tokens: List<Token>, blockedIndexes: Set<Int>): String {
        // Fillers are dropped here too. A leftover "70 g" is glued back into "70g", so pack sizes
        // stay in the item name.
        return tokens
            .filterIndexed { index, token ->
                index !in blockedIndexes && token.text !in itemFillers
            }
            .joinToString(" ") { it.text }
            .replace(Regex("""\b(\d+(?:\.\d+)?)\s+(g|ml|kg)\b"""), "$1$2")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    private fun resolveItemName(itemText: String): String {
        // Names carrying a g or ml size skip the catalog and are shown as spoken, e.g. "Maggi
        // 70g".
        if (itemText.contains(Regex("""\b\d+(?:\.\d+)?(?:g|ml)\b"""))) {
            return displaySpokenItemName(itemText)
        }

        val match = SmartItemCatalog.match(itemText, minScore = 96)
        return match?.item?.canonicalName ?: displaySpokenItemName(itemText)
    }

    /**
     * Each word gets a capitalised first letter, with some fixed spellings. Words with non-ASCII
     * characters or digits are kept unchanged.
     */
    private fun displaySpokenItemName(itemText: String): String {
        return itemText
            .split(" ")
            .joinToString(" ") { word ->
                when {
                    word == "mdh" -> "MDH"
                    word == "kg" -> "Kg"
                    word == "ml" -> "Ml"
                    word.any { it.code > 127 } -> word
                    word.any { it.isDigit() } -> word
                    word.isNotEmpty() -> word.replaceFirstChar {
                        if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString()
                    }
                    else -> word
                }
            }
            .trim()
    }

    /**
     * Quantity 0.0 and confidence 0.0 mark the line as unusable until the user repeats it.
     */
    private fun unclear(rawText: String, reason: String): ParsedBillLine {
        return ParsedBillLine(
            rawText = rawText,
            itemName = null,
            quantity = 0.0,
            unit = null,
            price = null,
            total = null,
            confidence = 0.0,
            risk = "high",
            needsClarification = true,
            clarificationReason = reason
        )
    }

    /**
     * The number is parsed from the token text. The unit is set only for the canonical unit words
     * that normalize produces.
     */
    private data class Token(
        val text: String,
        val number: Double? = text.toDoubleOrNull()
    ) {
        val unit: String? = when (text) {
            "kg" -> "kg"
            "g" -> "g"
            "ml" -> "ml"
            "litre" -> "litre"
            "piece" -> "piece"
            else -> null
        }
    }

    private data class QuantitySlot(
        val quantity: Double,
        val unit: String?,
        val indexes: Set<Int>
    )

    private data class PriceQuantityLink(
        val priceIndex: Int,
        val quantityIndex: Int,
        val unitIndex: Int?
    ) {
        /**
         * The quantity falls back to 1.0 only if the index holds no number, which
         * findPriceQuantityLink never produces.
         */
        fun toQuantitySlot(tokens: List<Token>): QuantitySlot {
            val indexes = buildSet {
                add(quantityIndex)
                unitIndex?.let(::add)
            }
            return QuantitySlot(
                quantity = tokens[quantityIndex].number ?: 1.0,
                unit = unitIndex?.let { tokens[it].unit },
                indexes = indexes
            )
        }
    }

    /**
     * These words are stripped from item text and from the words before a pack size in
     * isPackageSize.
     */
    private val itemFillers = setOf(
        "to",
        "ka",
        "ke",
        "ki",
        "ko",
        "wala",
        "wale",
        "wali",
        "aur",
        "sath",
        "saath",
        "the",
        "is",
        "hai",
        "please",
        "ji",
        "bhai",
        "तो",
        "का",
        "के",
        "की",
        "को",
        "वाला",
        "वाले",
        "वाली",
        "और",
        "साथ",
        "है"
    )

    /**
     * All connectors are also fillers, so they never leak into the item name.
     */
    private val priceQuantityConnectors = setOf(
        "ka",
        "ke",
        "ki",
        "का",
        "के",
        "की"
    )

    /**
     * A match here makes a g or ml amount count as a sold weight, unless a brand word matched
     * first.
     */
    private val looseQuantityWords = setOf(
        "chini",
        "cheeni",
        "sugar",
        "shakkar",
        "mirchi",
        "mirch",
        "haldi",
        "dhaniya",
        "masala",
        "atta",
        "chawal",
        "rice",
        "dal",
        "daal",
        "चीनी",
        "शक्कर",
        "मिर्च",
        "हल्दी",
        "धनिया",
        "आटा",
        "चावल",
        "दाल"
    )

    /**
     * Matching is by substring of the spoken item, so "taj" already covers "taj mahal".
     */
    private val packagedBrandWords = setOf(
        "mdh",
        "taj",
        "taj mahal",
        "tata",
        "dettol",
        "fortune",
        "surf",
        "maggi",
        "parle",
        "aashirvaad",
        "britannia",
        "amul",
        "nestle",
        "एमडीएच",
        "ताज",
        "ताजमहल",
        "टाटा",
        "डिटॉल",
        "फॉर्च्यून",
        "सर्फ",
        "मैगी",
        "पारले"
    )
}
