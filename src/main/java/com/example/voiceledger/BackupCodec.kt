/*
 * Converts named groups of settings to a two-line text backup and parses them back. encode writes
 * a JSON header line and a JSON settings line, wrapping every value with typed. decode runs
 * parseHead before anything else, then requires exactly two non-blank lines and unwraps each value
 * with untyped. readHead reuses parseHead on the first line alone, so the header can be read
 * without parsing the settings. Every format failure from decoding is a FormatException carrying a
 * Problem.
 */
package com.example.voiceledger

import org.json.JSONArray
import org.json.JSONObject

/**
 * How settings are written to a backup file, and how one is read back.
 *
 * A backup is two lines: a header with format, version, creation time, app version and counts, then
 * the settings, where every value carries its own type tag.
 */
object BackupCodec {

    /**
     * parseHead reports NOT_A_BACKUP when the header's format differs from this value.
     */
    const val FORMAT = "billbook.backup"
    /**
     * A header with a higher version is FROM_A_NEWER_BILLBOOK, and one below 1 is DAMAGED.
     */
    const val VERSION = 1

    /**
     * The outer key names a settings group and the inner map holds its values. encode accepts only
     * String, Int, Long, Float, Boolean or Set values.
     */
    data class Backup(val head: Head, val prefs: Map<String, Map<String, Any>>)

    data class Head(val createdAtMillis: Long, val appVersion: String, val counts: Map<String, Int>)

    enum class Problem { NOT_A_BACKUP, FROM_A_NEWER_BILLBOOK, DAMAGED }

    class FormatException(val problem: Problem) : Exception(problem.name)

    /** Writes the header line, then the settings line. */
    fun encode(backup: Backup): String {
        val head = JSONObject().apply {
            put("format", FORMAT)
            put("version", VERSION)
            put("created_at_millis", backup.head.createdAtMillis)
            put("app_version", backup.head.appVersion)
            put("counts", JSONObject().apply {
                backup.head.counts.forEach { (table, rows) -> put(table, rows) }
            })
        }

        val data = JSONObject().apply {
            backup.prefs.forEach { (name, values) ->
                put(name, JSONObject().apply { values.forEach { (key, value) -> put(key, typed(value)) } })
            }
        }

        /**
         * The trailing newline is harmless, because decode drops blank lines.
         */
        return head.toString() + "\n" + data.toString() + "\n"
    }

    /** Reads only the header from the first line. */
    fun readHead(text: String): Head = parseHead(text.lineSequence().firstOrNull().orEmpty())

    fun decode(text: String): Backup {
        // Blank lines are removed first, so the empty piece after the final newline does not count
        // toward the two lines.
        val lines = text.lines().filter { it.isNotBlank() }
        if (lines.isEmpty()) throw FormatException(Problem.NOT_A_BACKUP)

        val head = parseHead(lines[0])
        // The header is checked before the line count, so unrelated text reports NOT_A_BACKUP
        // rather than DAMAGED. A valid header with no settings line is DAMAGED.
        if (lines.size != 2) throw FormatException(Problem.DAMAGED)

        val json = runCatching { JSONObject(lines[1]) }.getOrElse { throw FormatException(Problem.DAMAGED) }
        val prefs = linkedMapOf<String, MutableMap<String, Any>>()

        json.keys().forEach { name ->
            val values = json.optJSONObject(name) ?: throw FormatException(Problem.DAMAGED)
            val parsed = linkedMapOf<String, Any>()
            // Each value must be a tagged object, so a bare JSON value makes the whole backup
            // DAMAGED.
            values.keys().forEach { key -> parsed[key] = untyped(values.optJSONObject(key) ?: throw FormatException(Problem.DAMAGED)) }
            prefs[name] = parsed
        }

        return Backup(head, prefs)
    }

    private fun parseHead(line: String): Head {
        val head = runCatching { JSONObject(line) }.getOrNull()
        if (head == null || head.optString("format") != FORMAT) throw FormatException(Problem.NOT_A_BACKUP)

        // A missing version reads as 0 and is rejected as DAMAGED.
        val version = head.optInt("version", 0)
        if (version > VERSION) throw FormatException(Problem.FROM_A_NEWER_BILLBOOK)
        if (version < 1) throw FormatException(Problem.DAMAGED)

        val counts = linkedMapOf<String, Int>()
        // A missing counts object gives an empty map, and a non-numeric count reads as 0.
        head.optJSONObject("counts")?.let { table ->
            table.keys().forEach { counts[it] = table.optInt(it) }
        }

        return Head(head.optLong("created_at_millis"), head.optString("app_version"), counts)
    }

    private fun typed(value: Any) = JSONObject().apply {
        when (value) {
            is String -> {
                put("t", "s")
                put("v", value)
            }
            is Int -> {
                put("t", "i")
                put("v", value)
            }
            is Long -> {
                put("t", "l")
                put("v", value)
            }
            is Float -> {
                put("t", "f")
                // The value is widened to a double here and narrowed back by toFloat in untyped.
                put("v", value.toDouble())
            }
            is Boolean -> {
                put("t", "b")
                put("v", value)
            }
            is Set<*> -> {
                put("t", "set")
                // Elements are stored through toString, so a set always comes back as a set of
                // strings, in array order.
                put("v", JSONArray(value.map { it.toString() }))
            }
            else -> throw IllegalArgumentException("Unsupported setting type: ${value.javaClass.simpleName}")
        }
    }

    /**
     * A missing tag reads as an empty string and falls to the DAMAGED branch.
     */
    private fun untyped(cell: JSONObject): Any = when (cell.optString("t")) {
        "s" -> cell.optString("v")
        "i" -> cell.optInt("v")
        "l" -> cell.optLong("v")
        "f" -> cell.optDouble("v").toFloat()
        "b" -> cell.optBoolean("v")
        "set" -> {
            val array = cell.optJSONArray("v") ?: throw FormatException(Problem.DAMAGED)
            (0 until array.length()).mapTo(linkedSetOf()) { array.optString(it) }
        }
        else -> throw FormatException(Problem.DAMAGED) // unknown type tag
    }
}
