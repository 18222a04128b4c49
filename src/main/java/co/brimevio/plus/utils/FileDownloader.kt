package co.brimevio.plus.utils

import android.content.Context
import java.io.File

class FileDownloader(private val context: Context, private val httpUtils: HttpUtils) {
    /**
     * Downloads url into the app's cache folder and returns the file; blocks, so call it off the
     * UI thread.
     */
    fun download(url: String): File {
        // The same url always maps to the same file, which a repeat download overwrites. toUInt
        // turns a negative hash such as -1 into 4294967295.
        val file = File(context.cacheDir, "brimevio_download_" + url.hashCode().toUInt())
        file.writeBytes(httpUtils.get(url))
        return file
    }
}
