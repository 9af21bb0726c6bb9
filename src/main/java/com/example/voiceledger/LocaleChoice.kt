package com.example.voiceledger

import java.util.Locale

/**
 * Turns the device's installed locales into the two cascading picker
 * dropdowns: a country list derived from the system, each country's
 * languages from that same system list, and one fixed internal tag.
 */
object LocaleChoice {

    data class Country(val code: String, val name: String)

    data class Language(
        /** BCP-47 tag. */
        val tag: String,
        /** Native-script name, e.g. "हिन्दी". */
        val nativeName: String,
        /** English name, e.g. "Hindi". */
        val englishName: String,
    ) {
        /** Whether this language counts as translated. */
        val translated: Boolean get() = LocaleChoice.isTranslated(tag)
    }

    /** Hindi written in the Roman script; declared before TRANSLATED and DEFAULT, which read it. */
    const val HINGLISH = "hi-Latn"

    /** Language tags counted as translated. Everything else is coming soon. */
    val TRANSLATED: Set<String> = setOf(
        "en", HINGLISH,
        "hi", "ta", "te", "kn", "ml", "mr", "gu", "bn", "pa", "or",
    )

    /** The default is Hinglish: Hindi written in the Roman script. */
    const val DEFAULT: String = HINGLISH

    /** A tag counts when its base language is translated, except for subtags of Hinglish. */
    fun isTranslated(tag: String): Boolean =
        tag == HINGLISH || tag.substringBefore('-') in TRANSLATED && !tag.startsWith("$HINGLISH-")

    /**
     * Drops duplicate tags, then lists translated languages first and the
     * rest after them, each group by English name.
     */
    private fun order(languages: List<Language>): List<Language> =
        languages.distinctBy { it.tag }
            .sortedWith(compareBy<Language> { !it.translated }.thenBy { it.englishName.lowercase() })

    /** Every country the platform knows, labeled in [display]. */
    fun countries(display: Locale, codes: Array<String> = Locale.getISOCountries()): List<Country> =
        codes.map { code -> Country(code, Locale("", code).getDisplayCountry(display)) }
            .filter { it.name.isNotBlank() }
            .sortedBy { it.name.lowercase(display) }

    /**
     * Languages for [country] in display order, taken from the available
     * locales of that country. Hinglish is added for India and English for
     * every country.
     */
    fun languagesFor(country: String, available: List<Locale>): List<Language> {
        // A linked set drops repeated tags, such as two regions of one language that reduce to the
        // same tag.
        val tags = linkedSetOf<String>()
        // Locales with a variant are skipped, and the region is dropped by tagOf.
        available
            .filter { it.country.equals(country, ignoreCase = true) && it.language.isNotEmpty() && it.variant.isEmpty() }
            .forEach { tags += tagOf(it) }
        if (country.equals("IN", ignoreCase = true)) tags += HINGLISH
        // English is offered even when the country has no English locale.
        tags += "en"
        return order(tags.map(::language))
    }

    /** All languages from the available locales, plus Hinglish and English. */
    fun allLanguages(available: List<Locale>): List<Language> {
        // Seeding with Hinglish and English keeps both when no locale supplies them.
        val tags = linkedSetOf(HINGLISH, "en")
        available.filter { it.language.isNotEmpty() && it.variant.isEmpty() }.forEach { tags += tagOf(it) }
        return order(tags.map(::language))
    }

    /** [Language] for a tag, named in its own locale and in English. */
    fun language(tag: String): Language {
        // Hinglish gets fixed names rather than what the platform would generate for "hi-Latn".
        if (tag == HINGLISH) return Language(tag, "Hinglish (Roman Hindi)", "Hinglish")
        val locale = Locale.forLanguageTag(tag)
        // Some locales give their own name in lowercase, so the first letter is title-cased in
        // that locale.
        val native = locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }
        val english = locale.getDisplayName(Locale.ENGLISH)
        return Language(tag, native, english)
    }

    /**
     * Keeps language and script only, e.g. a Serbian locale in Latin script becomes "sr-Latn".
     */
    fun tagOf(locale: Locale): String =
        if (locale.script.isNotEmpty()) "${locale.language}-${locale.script}" else locale.language
}
