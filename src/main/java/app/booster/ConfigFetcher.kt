/*
 * Fetches an ad config of the form network:frequency from a remote text resource on the IO
 * dispatcher and caches it in a private file. On any download or parse failure it reads the cached
 * copy instead, and if that copy can't be read it returns a fixed default; writeCachedConfig and
 * readCachedConfig share one colon-separated format.
 */
package app.booster

import android.content.Context
import app.config.AdConfig
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.InputStreamReader
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConfigFetcher(private val context: Context) {
    /**
     * Same file that openFileOutput("cp") writes, since both resolve inside filesDir.
     */
    private val configFile: File = File(context.filesDir, "cp")

    /** Downloads the ad config and caches it; falls back to the cached copy on any failure. */
    suspend fun fetchAdConfig(): AdConfig {
        return withContext(Dispatchers.IO) {
            try {
                val url = URL("https://config.example/Data/config.txt?flush_cache=True")
                val connection = url.openConnection()
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.connect()
                val inputStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inputStream))
                val stringBuilder = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                inputStream.close()
                // Lines are joined without separators and then split on colons, so "abc:5" gives
                // network "abc" and frequency 5; any parts past the second are ignored.
                val config = stringBuilder.toString().split(":").let { 
                    AdConfig(it[0], it[1].toInt()) }
                // Runs only after a successful parse, so an unparsable response never overwrites
                // the cache.
                writeCachedConfig(config)
                config
            } catch (ex: Exception) {
                readCachedConfig()
            }
        }
    }

    private fun readCachedConfig(): AdConfig {
        val stringBuilder = StringBuilder()
        try {
            val reader = BufferedReader(FileReader(configFile))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            reader.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // Default used when the cache file is missing or unreadable, for instance before any
            // fetch has written it.
            return AdConfig("p", 3)
        }
        return stringBuilder.toString().split(":").let {
            AdConfig(it[0], it[1].toInt())
        }
    }

    private fun writeCachedConfig(config: AdConfig) {
        try {
            // MODE_PRIVATE replaces the previous contents; a failure here is swallowed, and the
            // caller still gets the fetched config.
            val fileOutputStream = context.openFileOutput("cp", Context.MODE_PRIVATE)
            val configString = "${config.network}:${config.frequency}"
            fileOutputStream.write(configString.toByteArray())
            fileOutputStream.flush()
            fileOutputStream.close()
        } catch (ex: Exception) {
        }
    }
}
