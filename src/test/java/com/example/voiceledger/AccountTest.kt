/*
 * Checks Account's mobile normalisation and its sign-in test against fixed inputs.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J22: account checks. */
class AccountTest {

    @Test
    fun mobilesReduceToTenDigitsStartingSixToNine() {
        // The +91 prefix or a leading 0 is dropped along with spaces and dashes, leaving ten
        // digits.
        assertEquals("9876543210", Account.normalizeMobile("+91 98765 43210"))
        assertEquals("9876543210", Account.normalizeMobile("09876543210"))
        assertEquals("6123456789", Account.normalizeMobile("612-345-6789"))
        // Ten digits starting with 5, too few digits, and a twelve-digit number followed by an
        // extra digit all normalise to null.
        assertNull(Account.normalizeMobile("5876543210"))
        assertNull(Account.normalizeMobile("98765"))
        assertNull(Account.normalizeMobile("919876543210 1"))
    }

    @Test
    fun signInNeedsAnEmailAndThePolicyHasItsPage() {
        assertTrue(Account.isSignedIn("a@b.in"))
        assertFalse(Account.isSignedIn("  "))
        assertFalse(Account.isSignedIn("ramesh"))
        assertFalse(Account.isSignedIn(null))
        assertEquals("https://privacy-pages.example/privacy.html", Account.PRIVACY_URL)
    }
}
