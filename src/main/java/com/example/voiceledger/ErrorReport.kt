package com.example.voiceledger

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * One crash, reduced to what is needed to group it: the root exception class name and its
 * top stack frames, never the exception message.
 */
data class ErrorReport(
    /** The group key: "<day>_<8 hex>". Day-prefixed so reports are browsable by date. */
    val id: String,
    /** Fully-qualified exception class. Never a message — that is where labels hide. */
    val kind: String,
    /**
     * Top frames of the root cause, at most [MAX_FRAMES] deep:
     * "com.example.voiceledger.MainActivity.onCreate:142|…"
     */
    val where: String,
    val appVersion: String,
    val androidSdk: Int,
    val day: String,
) {
    companion object {
        /** Stack frames kept per report. */
        private const val MAX_FRAMES = 8

        /**
         * Allows '<', '>' and '-' so frame names like <init> survive cleaning.
         */
        private val UNSAFE = Regex("[^A-Za-z0-9_.$<>-]")

        @Throws(NoSuchAlgorithmException::class)
        fun of(
            error: Throwable,
            appVersion: String,
            androidSdk: Int,
            day: String,
        ): ErrorReport {
            // Group by the root cause: the framework wrapper is rarely the bug.
            var root = error
            // Stops when a cause points to itself.
            while (root.cause != null && root.cause != root) {
                root = root.cause!!
            }

            // Capped at 120 characters.
            val kind = root.javaClass.name.replace(Regex("[^A-Za-z0-9_.$]"), "_").take(120)

            // Line numbers are clamped to 0..999999, so negative frame line numbers become 0. An
            // empty trace becomes "unknown:0".
            val where = root.stackTrace
                .take(MAX_FRAMES)
                .joinToString("|") { "${clean("${it.className}.${it.methodName}").take(200)}:${it.lineNumber.coerceIn(0, 999999)}" }
                .ifEmpty { "unknown:0" }

            // Only kind and frames are hashed. The same crash keeps the same tail across versions,
            // SDKs and days, and only the day prefix changes.
            val sha = MessageDigest.getInstance("SHA-256")
                .digest("$kind|$where".toByteArray())
            // Four bytes give eight hex characters, two per byte.
            val tail = sha.take(4).joinToString("") { "%02x".format(it) }

            return ErrorReport(
                id = "${day}_$tail",
                kind = kind.ifEmpty { "unknown" },
                where = where,
                appVersion = appVersion.take(30),
                androidSdk = androidSdk,
                day = day,
            )
        }

        /** Replaces every character outside a conservative identifier set with '_'. */
        private fun clean(s: String): String = s.replace(UNSAFE, "_")
    }
}
