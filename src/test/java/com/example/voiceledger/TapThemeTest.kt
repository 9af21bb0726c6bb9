/*
 * Checks TapTheme's look lookup by id and per-tile fills, and iconFor's name-to-emoji matching,
 * first on built-in names and then with a hosted pack whose category and item join in.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** J17: keypad looks and item icons. */
class TapThemeTest {

    @Test
    fun looksFallBackToKhuliAndTilesCycle() {
        assertEquals(TapTheme.DARK, TapTheme.byId("dark"))
        assertEquals(TapTheme.KHULI, TapTheme.byId(null))
        assertEquals(TapTheme.KHULI, TapTheme.byId("gone"))
        // Fills repeat by index: KHULI's tile 5 is its plain tile, and RANGEEN's tile 9 wraps
        // round to fill 1.
        assertEquals(TapTheme.KHULI.tile, TapTheme.KHULI.tileFill(5))
        assertEquals(TapTheme.RANGEEN.tileFills[1], TapTheme.RANGEEN.tileFill(9))
    }

    @Test
    fun iconsMatchWholeWordsInOrderAndEnglishNames() {
        HostedPacks.install(emptyList(), emptyList())
        assertEquals("🥔", TapTheme.iconFor("Aloo"))
        assertEquals("🥔", TapTheme.iconFor(" potato "))
        // 'milk chocolate' gives chocolate, not milk, and 'garam masala' gives chilli though
        // 'masala' alone gives herb; 'steam' has no icon though it contains 'tea'.
        assertEquals("🍫", TapTheme.iconFor("milk chocolate"))
        assertEquals("🥛", TapTheme.iconFor("Amul Doodh 500ml"))
        assertEquals("🌶️", TapTheme.iconFor("garam masala"))
        assertEquals("🌿", TapTheme.iconFor("masala"))
        assertEquals("🥛", TapTheme.iconFor("दूध"))
        assertNull(TapTheme.iconFor("steam"))
        assertEquals("🔨", TapTheme.iconFor("Hathoda"))
        listOf("Kaju", "Badam", "Haldi", "Jeera", "Angoor", "Shimla Mirch").forEach { assertNotNull(it, TapTheme.iconFor(it)) }

        HostedPacks.install(emptyList(), listOf(HostedPacks.parsePack(PackData.pack("p", 1, "cat_p", "P", "pk:tea", "Chai"))))
        assertEquals("📦", TapTheme.iconFor("P"))
        assertEquals("🍵", TapTheme.iconFor("Chai"))
    }
}
