/*
 * Checks PacketNames' pure lookups: unit words by language code, splitting a packet name into name
 * and size, and translating a whole packet name.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** J16: packet names in Indian languages. */
class PacketNamesTest {

    @Test
    fun unitsAndPacketsAreNamedInTheLanguage() {
        assertEquals("किलो", PacketNames.getLocalizedName("kg", "hi", "kg"))
        assertEquals("ଲିଟର", PacketNames.getLocalizedName("L", "or", "L"))
        assertEquals("బ్యాగులు", PacketNames.getLocalizedName("Bags", "te", "Bags"))
        // An unknown unit, the English code and a code that is no language ('h') each give back
        // the fallback argument.
        assertEquals("box", PacketNames.getLocalizedName("box", "hi", "box"))
        assertEquals("kg", PacketNames.getLocalizedName("kg", "en", "kg"))
        assertEquals("kg", PacketNames.getLocalizedName("kg", "h", "kg"))

        assertEquals("Amul Ghee" to "500 ml", PacketNames.split("Amul Ghee 500 ml"))
        assertEquals("Gold Flake Kings" to "20", PacketNames.split("Gold Flake Kings 20"))
        assertEquals("अमूल घी 500 मि.ली.", PacketNames.name("Amul Ghee 500 ml", "hi"))
        assertEquals("ಡಾಲ್ಡಾ ವನಸ್ಪತಿ 1 ಲೀಟರ್", PacketNames.name("Dalda Vanaspati 1 L", "kn"))
        assertEquals(PacketNames.name("Saffola Gold 1 L", "hi"), PacketNames.hindi("Saffola Gold 1 L"))
        // Each of these gives null: no answer for Tata Salt in Hindi, none for English, and none
        // for a size in tins.
        assertNull(PacketNames.name("Tata Salt 1 kg", "hi"))
        assertNull(PacketNames.name("Amul Ghee 1 L", "en"))
        assertNull(PacketNames.name("Amul Ghee 2 tins", "hi"))
    }
}
