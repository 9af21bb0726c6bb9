package com.example.voiceledger

/**
 * PacketNames — pure data and helpers.
 */
object PacketNames {

    // ── Localisation table ────────────────────────────────────────────────────

    private const val UNITS =
        "\nL|लीटर|லிட்டர்|లీటర్|ಲೀಟರ್|ലിറ്റർ|लीटर|લિટર|লিটার|ਲੀਟਰ|ଲିଟର" +
        "\nml|मि.ली.|மி.லி.|మి.లీ.|ಮಿ.ಲೀ.|മി.ലി.|मि.ली.|મિ.લિ.|মি.লি.|ਮਿ.ਲੀ.|ମି.ଲି." +
        "\ng|ग्राम|கிராம்|గ్రాములు|ಗ್ರಾಂ|ഗ്രാം|ग्रॅम|ગ્રામ|গ্রাম|ਗ੍ਰਾਮ|ଗ୍ରାମ" +
        "\nkg|किलो|கிலோ|కిలో|ಕೆಜಿ|കിലോ|किलो|કિલો|কেজি|ਕਿਲੋ|କିଲୋ" +
        "\nBags|बैग|பைகள்|బ్యాగులు|ಬ್ಯಾಗ್|ബാഗ്|बॅग|બેગ|ব্যাগ|ਬੈਗ|ବ୍ୟାଗ" +
        "\n"

    /**
     * Order must match the columns after the key in each UNITS row, since the list index picks the
     * localised name.
     */
    private val LANGUAGES = listOf("hi", "ta", "te", "kn", "ml", "mr", "gu", "bn", "pa", "or")

    /**
     * Returns a localised noun for [invoiceType] in [hindiLang], or [defaultName]
     * if no localised form is found.
     */
    fun getLocalizedName(invoiceType: String, hindiLang: String, defaultName: String): String {
        val indexOnTheLanguageList = LANGUAGES.indexOf(hindiLang.substring(0, 4))
        if (indexOnTheLanguageList == -1) return defaultName

        val start = UNITS.indexOf(invoiceType)
        val end = UNITS.indexOf("\n", start + 10)

        // Skips the key and its "|" separator, so for "kg" the name slice begins three characters
        // after start.
        val stringStart = start + invoiceType.length + 1
        // invoiceType not found in the table
        if (start == -1) return defaultName

        // Splitting the row on "|" gives one name per entry in LANGUAGES order.
        val localizedNames = UNITS.slice(IntRange(stringStart, end)).split("|")

        // Fewer localized entries than expected
        if (indexOnTheLanguageList >= localizedNames.size) return defaultName

        return localizedNames[indexOnTheLanguageList]
    }
}
