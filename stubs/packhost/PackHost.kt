// Stand-in for the pack host (https://packs.example/, which PackDownloads names), which can't be
// had here: it serves the files of stubs/packhost by their path, 200 with the bytes and 404 when
// absent. Its first use points every https URL of this JVM at it.
package packhost

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

object PackHost {
    /** The folder served: packs/index.json and packs/<id>.v<version>.json. */
    val folder = File("stubs/packhost")

    init {
        // A JVM takes one factory; this object is set up once.
        URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") Handler() else null }
    }

    /** Serves [folder] from now on. */
    fun install() = Unit

    private class Handler : URLStreamHandler() {
        override fun openConnection(url: URL): URLConnection = Connection(url)
    }

    private class Connection(url: URL) : HttpURLConnection(url) {
        private val file = File(folder, url.path)

        override fun connect() {
            connected = true
        }

        override fun disconnect() = Unit

        override fun usingProxy() = false

        override fun getResponseCode() = if (file.isFile) HTTP_OK else HTTP_NOT_FOUND

        override fun getContentLengthLong() = if (file.isFile) file.length() else -1

        override fun getInputStream(): InputStream =
            if (file.isFile) file.inputStream() else throw FileNotFoundException(url.toString())
    }
}
