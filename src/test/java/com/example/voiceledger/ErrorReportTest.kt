/*
 * Tests that ErrorReport.of groups crashes by their root cause's frames, so that message text, app
 * version and the other arguments do not change the group id. It also checks the limits on the
 * recorded frames and on the version text.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J19: crash report grouping. */
class ErrorReportTest {
    /**
     * The root cause gets ten frames numbered from line upward, plus one frame with a negative
     * line, and is wrapped in a RuntimeException; the class name contains a space.
     */
    private fun crash(message: String, line: Int = 42): Throwable {
        val root = IllegalStateException(message)
        root.stackTrace = Array(10) { StackTraceElement("com.example.voiceledger.Main Activity", "on\$Create", "f", line + it) } +
            StackTraceElement("x", "y", "f", -5)
        return RuntimeException("wrapper", root)
    }

    @Test
    fun theSameRootCrashGroupsUnderOneId() {
        val report = ErrorReport.of(crash("secret label"), "2.4", 35, "2026-03-01")
        val again = ErrorReport.of(crash("other text"), "2.5", 34, "2026-03-02")
        // The kind is the root cause's class, not the wrapper's.
        assertEquals("java.lang.IllegalStateException", report.kind)
        // Eight frames are kept and joined by '|', and the space in the class name becomes '_'.
        assertEquals(8, report.where.split("|").size)
        assertTrue(report.where.startsWith("com.example.voiceledger.Main_Activity.on\$Create:42|"))
        // The id is the date, '_' and eight hex digits. The hex part does not change with message,
        // version or the number argument, but it does when the frame lines start at 43 instead of
        // 42.
        assertTrue(report.id.matches(Regex("2026-03-01_[0-9a-f]{8}")))
        assertEquals(report.id.substringAfter('_'), again.id.substringAfter('_'))
        assertNotEquals(report.id.substringAfter('_'), ErrorReport.of(crash("x", 43), "2.4", 35, "d").id.substringAfter('_'))

        val bare = IllegalArgumentException().apply { stackTrace = emptyArray() }
        // With no frames, where is "unknown:0", and a 40-character version is cut to 30.
        assertEquals("unknown:0", ErrorReport.of(bare, "v".repeat(40), 35, "d").where)
        assertEquals(30, ErrorReport.of(bare, "v".repeat(40), 35, "d").appVersion.length)
    }
}
