/*
 * Runs under Robolectric against the test application's context, whose saved choice starts empty.
 * The first test drives AppLocale through its defaults, a save and wrap; the second checks
 * LocaleChoice's pure lookups of tags, per-country language lists and sorted country names.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** J21: country and language. */
@RunWith(RobolectricTestRunner::class)
class LocaleTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theChosenLanguageAndCountryApplyToAContext() {
        // Before any save, no choice is recorded and the language falls back to Hinglish, tag
        // hi-Latn.
        assertFalse(AppLocale.isChosen(context))
        assertEquals("hi-Latn", AppLocale.language(context))
        AppLocale.save(context, "IN", "ta")
        assertTrue(AppLocale.isChosen(context))
        assertEquals("IN", AppLocale.country(context))
        assertEquals(Locale("ta", "IN"), AppLocale.wrap(context).resources.configuration.locales[0])
        // 'India' is not a two-letter code, and the wrapped locale's tag is then bare 'ar' with no
        // region, still right-to-left.
        AppLocale.save(context, "India", "ar")
        val arabic = AppLocale.wrap(context).resources.configuration
        assertEquals("ar", arabic.locales[0].toLanguageTag())
        assertEquals(android.view.View.LAYOUT_DIRECTION_RTL, arabic.layoutDirection)
    }

    @Test
    fun translatedLanguagesComeFirstForACountry() {
        assertTrue(LocaleChoice.isTranslated("hi-Latn"))
        assertTrue(LocaleChoice.isTranslated("ta-IN"))
        assertFalse(LocaleChoice.isTranslated("hi-Latn-IN"))
        assertFalse(LocaleChoice.isTranslated("fr"))
        assertEquals(LocaleChoice.HINGLISH, LocaleChoice.DEFAULT)

        val available = listOf(Locale("ur", "IN"), Locale("hi", "IN"), Locale("ta", "IN"), Locale("ta", "LK"), Locale("fr", "FR"))
        // For 'in', matched regardless of case, only Indian locales count: en leads, hi-Latn is
        // added though not available, and ta-LK and fr-FR drop out.
        assertEquals(listOf("en", "hi", "hi-Latn", "ta", "ur"), LocaleChoice.languagesFor("in", available).map { it.tag })
        assertEquals(listOf("en", "fr"), LocaleChoice.languagesFor("FR", available).map { it.tag })
        assertEquals("Hinglish", LocaleChoice.language("hi-Latn").englishName)
        assertEquals("sr-Latn", LocaleChoice.tagOf(Locale.forLanguageTag("sr-Latn-RS")))
        assertEquals(listOf("Germany", "India"), LocaleChoice.countries(Locale.ENGLISH, arrayOf("IN", "DE")).map { it.name })
    }
}
