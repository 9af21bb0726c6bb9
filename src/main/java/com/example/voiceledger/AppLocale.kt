package com.example.voiceledger

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * The user's chosen country and language, stored in preferences and applied to contexts so
 * translated strings follow the choice.
 */
object AppLocale {
    private const val PREFS = "app_locale"
    private const val COUNTRY = "country"
    private const val LANGUAGE = "language"

    fun isChosen(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LANGUAGE, null) != null

    fun country(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(COUNTRY, null)

    /**
     * Falls back to [LocaleChoice.DEFAULT] until a language is saved, while isChosen still reports false.
     */
    fun language(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LANGUAGE, null)
            ?: LocaleChoice.DEFAULT

    fun save(context: Context, country: String, language: String) {
        // commit blocks until both values are written, unlike apply.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(COUNTRY, country).putString(LANGUAGE, language).commit()
    }

    /**
     * A context derived from [base] that applies the chosen language, and the chosen country as
     * region when it is a two-letter code.
     */
    fun wrap(base: Context): Context {
        val tag = language(base)
        val country = country(base) ?: ""
        // The builder throws on a malformed tag or region; the fallback parses the tag leniently
        // and drops the region.
        val locale = runCatching {
            Locale.Builder().setLanguageTag(tag).apply {
                if (country.length == 2) setRegion(country)
            }.build()
        }.getOrElse { Locale.forLanguageTag(tag) }
        // Copies the current configuration so that only the locale and layout direction change.
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(locale)
        // Follows the locale so right-to-left languages mirror the layout.
        configuration.setLayoutDirection(locale)
        return base.createConfigurationContext(configuration)
    }
}
