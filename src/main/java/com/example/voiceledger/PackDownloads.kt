/*
 * Downloads a hosted pack index and any newer packs over HTTPS, caches them as JSON under the
 * app's "shop-packs" directory, and installs what is cached through HostedPacks. refresh allows
 * one attempt per day, fetches each pack whose offered version is above the installed one, writes
 * each file through a temporary copy, writes the index, and then calls load. As a result,
 * installation reads from the files on disk rather than from the responses in memory. load skips
 * any cached file that is too large or fails to parse, and install errors are swallowed.
 */
package com.example.voiceledger

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer

/**
 * Downloads shop packs from the hosted source and installs the cached copies.
 *
 * Every cached file is size-bounded before it is decoded, and the pack files
 * are bounded in count.
 */
object PackDownloads {
    /**
     * 1 shl 20 is 1,048,576 bytes, the limit for both downloads and cached files.
     */
    private const val MAX_BYTES = 1 shl 20
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private const val MISS_BACKOFF_MS = 24 * 60 * 60 * 1000L

    /** Installs the cached index and the cached packs whose file names match their ids. */
    fun load(context: Context) {
        val directory = File(context.filesDir, "shop-packs")

        // A missing, oversized or malformed index leaves the offers empty instead of stopping the
        // load.
        val offers = runCatching { HostedPacks.parseIndex(read(File(directory, "index.json"))) }.getOrElse { emptyList() }
        val packs =
            directory.listFiles()
                .orEmpty()
                .filter { it.extension == "json" && it.name != "index.json" }
                .take(100)
                .mapNotNull { file ->
                    runCatching { HostedPacks.parsePack(read(file)) }
                        .getOrNull()
                        ?.takeIf { file.name == it.id + ".json" }
                }

        HostedPacks.runCatching { install(offers, packs) }
    }

    private fun read(file: File): String {
        require(file.length() <= MAX_BYTES)
        return file.readText(Charsets.UTF_8)
    }

    @Synchronized
    fun refresh(context: Context): Boolean {
        val preferences = context.getSharedPreferences("pack_downloads", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val key = "attempt:https://packs.example/"
        val last = preferences.getLong(key, 0)
        // If the clock has moved back so that now is below last, the wait does not apply and the
        // attempt goes ahead.
        if (now >= last && now - last < MISS_BACKOFF_MS) return false
        // The attempt time is saved before any network work, so a failed fetch also waits a day.
        preferences.edit().putLong(key, now).commit()

        return runCatching {
            val base = URL("https://packs.example/")
            require(base.protocol == "https" && base.userInfo == null && base.query == null && base.ref == null)

            val directory = File(context.filesDir, "shop-packs")
            directory.mkdirs()

            var changed = false
            val index = fetch(URL(base, "packs/index.json"))
            HostedPacks.parseIndex(index).forEach { offer ->
                val current = HostedPacks.pack(offer.id)?.version ?: if (ShopPacks.ALL.any { it.id == offer.id }) 1 else 0
                if (offer.version > current) {
                    runCatching {
                        val pack = HostedPacks.parsePack(fetch(URL(base, offer.file)))
                        require(pack.id == offer.id && pack.version == offer.version)
                        val cached = HostedPacks.encode(HostedPacks.merged(pack))
                        // The merged text is parsed again so that only text which parses is
                        // written to the cache.
                        HostedPacks.parsePack(cached)
                        write(File(directory, "${offer.id}.json"), cached)
                        changed = true
                    }
                }
            }

            // The index is written after the newer packs it names have been tried.
            write(File(directory, "index.json"), index)
            load(context)
            changed
        }.getOrElse { false }
    }

    private fun write(file: File, text: String) {
        val temporary = File(file.parentFile, "${file.name}.tmp")
        // The temporary file is written and synced, then renamed over the target; finally removes
        // any leftover temporary file.
        try {
            temporary.outputStream().use { output ->
                output.write(text.toByteArray(Charsets.UTF_8))
                output.fd.sync()
            }
            check(temporary.renameTo(file))
        } finally {
            temporary.delete()
        }
    }

    private fun fetch(url: URL): String {
        require(url.protocol == "https")
        val connection = url.openConnection() as HttpURLConnection
        return try {
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            // Redirects are off, so a 3xx response fails here.
            require(connection.responseCode == HttpURLConnection.HTTP_OK)
            // An unknown length is reported as -1 and passes this check, so the read loop enforces
            // the limit.
            require(connection.contentLengthLong <= MAX_BYTES)
            val buffer = ByteArrayOutputStream()
            val chunk = ByteArray(8192)
            connection.inputStream.use { input ->
                while (true) {
                    val read = input.read(chunk)
                    if (read < 0) break
                    require(buffer.size() + read <= MAX_BYTES)
                    buffer.write(chunk, 0, read)
                }
            }
            val bytes = buffer.toByteArray()
            require(bytes.size <= MAX_BYTES)
            // A fresh decoder reports malformed UTF-8 by throwing rather than replacing bytes.
            Charsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString()
        } finally {
            connection.disconnect()
        }
    }
}
