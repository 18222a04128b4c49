package co.brimevio.plus.utils

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpUtils {
    /**
     * Fetches the content at url with a GET request; a status other than 2xx throws IOException.
     */
    fun get(url: String): ByteArray {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            // Reading responseCode sends the request, so the timeouts must be set before it.
            if (connection.responseCode !in 200..299) {
                throw IOException("Request to $url failed with status ${connection.responseCode}")
            }
            // The whole body is read into memory.
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}
