/*
 * Tests the BackupCodec round trip, the Problem that each broken file reports, and the rules of
 * BackupImport and BackupSchedule. The shared backup pairs a head (time, version text, counts)
 * with one settings group. That group holds a string, int, long, float, boolean and string set, so
 * an equal round trip shows each type comes back as itself.
 */
package com.example.voiceledger

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

/** J18: backups. */
class BackupTest {
    private val backup = BackupCodec.Backup(
        BackupCodec.Head(1767205800000L, "2.4", mapOf("bills" to 7)),
        mapOf("shop" to mapOf("name" to "Gupta Store", "bills" to 7, "since" to 3L, "rate" to 1.5f, "gst" to true, "tags" to setOf("a", "b"))),
    )

    @Test
    fun settingsKeepTheirTypesThroughABackup() {
        val text = BackupCodec.encode(backup)
        // Decoding ignores trailing blank lines after the data line.
        assertEquals(backup, BackupCodec.decode(text + "\n\n"))
        assertEquals(backup.head, BackupCodec.readHead(text))
    }

    private fun problem(text: String) =
        runCatching { BackupCodec.decode(text) }.exceptionOrNull().let { (it as BackupCodec.FormatException).problem }

    @Test
    fun eachBrokenFileTellsItsProblem() {
        // The first line of the encoded text is the head and the second is the data; the cases
        // below rebuild broken files from these two lines.
        val (head, data) = BackupCodec.encode(backup).lines()
        assertEquals(BackupCodec.Problem.NOT_A_BACKUP, problem(""))
        assertEquals(BackupCodec.Problem.NOT_A_BACKUP, problem("hello\n$data"))
        // A head version above 1 reads as coming from a newer build, while version 0 reads as
        // damaged.
        assertEquals(BackupCodec.Problem.FROM_A_NEWER_BILLBOOK, problem(head.replace("\"version\":1", "\"version\":2") + "\n{}"))
        assertEquals(BackupCodec.Problem.DAMAGED, problem(head.replace("\"version\":1", "\"version\":0") + "\n{}"))
        // A second data line, a value that is not in the encoded typed form, a value tagged "q",
        // and unparsable JSON are each reported as damaged.
        assertEquals(BackupCodec.Problem.DAMAGED, problem("$head\n$data\n$data"))
        assertEquals(BackupCodec.Problem.DAMAGED, problem("$head\n{\"shop\":{\"name\":\"x\"}}"))
        assertEquals(BackupCodec.Problem.DAMAGED, problem("$head\n{\"shop\":{\"name\":{\"t\":\"q\",\"v\":1}}}"))
        assertEquals(BackupCodec.Problem.DAMAGED, problem("$head\n{oops"))
    }

    @Test
    fun restoreLossesAndTheSchedule() {
        // Only keys where the second map exceeds the first appear, with the difference. Bills give
        // 10 - 7 = 3; jama is left out because 2 is below 9.
        assertEquals(mapOf("bills" to 3), BackupImport.losses(mapOf("bills" to 7, "jama" to 9), mapOf("bills" to 10, "jama" to 2)))
        val ist = TimeZone.getTimeZone("Asia/Kolkata")
        val midnight = 1767205800000L
        // A last backup of 0 is always due here. A backup one millisecond before local midnight is
        // due five minutes after midnight, but one taken exactly at midnight is not.
        assertTrue(BackupSchedule.isDue(0L, midnight, ist))
        assertTrue(BackupSchedule.isDue(midnight - 1, midnight + 300_000, ist))
        assertFalse(BackupSchedule.isDue(midnight, midnight + 300_000, ist))
        // With 2 kept, the names left after the two highest are returned in ascending order. A
        // single name leaves nothing to prune.
        assertEquals(listOf("b-01", "b-02"), BackupSchedule.toPrune(listOf("b-03", "b-01", "b-04", "b-02"), 2))
        assertEquals(emptyList<String>(), BackupSchedule.toPrune(listOf("b-01"), 2))
    }
}
