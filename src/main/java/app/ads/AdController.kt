/*
 * Keeps a small set of values in this app's private files (a counter, an enabled flag, a booster
 * flag, a fast-app-killing flag and an ad-cycle counter) and decides whether to show an ad. The
 * counter and two of the flags are encrypted with CipherUtil under a fixed key, while the booster
 * flag and the ad-cycle counter are stored as plain text. The constructor seeds missing files so
 * that later reads find values. The enabled flag is cached in shared companion state, and
 * setEnabledFlag marks it stale so the next isEnabled call rereads the file. showAd takes its mode
 * and threshold from ConfigFetcher.
 */
package app.ads

import android.content.Context
import android.util.Log
import app.booster.ConfigFetcher
import app.util.CipherUtil
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Random

class AdController(private val appContext: Context) {

    /**
     * Reads use these paths and writes go through openFileOutput by name: both are this app's
     * files directory.
     */
    private val countFile = File(appContext.filesDir, "ugmc")
    private val enabledFile = File(appContext.filesDir, "pur")
    private val boosterFile = File(appContext.filesDir, "fe")
    private val fastAppKillingFile = File(appContext.filesDir, "fk")
    private val thresholdFile = File(appContext.filesDir, "adc")

    private val key = "KEY_PLACEHOLDER"

    private val store = ConfigFetcher(appContext)

    /**
     * Fallback used when the ad-cycle file can't be parsed; in counter mode showAd overwrites it
     * with the remote threshold.
     */
    private var threshold = 3

    companion object {
        // Shared by every instance, so a flag set through one is read again by all the others.
        private var cachedEnabled = false
        private var stale = false
    }

    init {
        if (!enabledFile.exists()) {
            setEnabledFlag(false)
            cachedEnabled = false
        } else {
            // Forces isEnabled to reread the file and fill the shared cache.
            stale = true
            isEnabled()
        }

        // getCount returns 0 for a missing file, so this writes an encrypted 1.
        if (!countFile.exists()) incrementCount()
        if (!boosterFile.exists()) setBoosterEnabled(false)
        if (!thresholdFile.exists()) writeThreshold(1)
    }

    private fun readThreshold(): Int {
        return try {
            readFile(thresholdFile).toInt()
        } catch (e: Exception) {
            threshold
        }
    }

    private fun decrypt(s: String) = try {
        CipherUtil.decrypt(key, s)
    } catch (e: Exception) {
        null
    }

    private fun encrypt(value: String) = try {
        CipherUtil.encrypt(key, value)
    } catch (e: Exception) {
        null
    }

    /**
     * Joins lines with no separators; on any read error it returns whatever was read so far, and
     * an empty string for a missing file.
     */
    private fun readFile(file: File): String {
        val builder = StringBuilder()
        try {
            val reader = BufferedReader(FileReader(file))
            reader.lines().forEach { builder.append(it) }
            reader.close()
        } catch (e: Exception) {
        }
        return builder.toString()
    }

    private fun writeThreshold(value: Int) {
        writeFile(value.toString(), "adc", false)
    }

    private fun writeFile(value: String, filename: String, encrypt: Boolean) {
        try {
            val stream = appContext.openFileOutput(filename, Context.MODE_PRIVATE)
            val bytes = if (encrypt) encrypt(value)!!.toByteArray() else value.toByteArray()
            stream.write(bytes)
            stream.flush()
            stream.close()
        } catch (e: Exception) {
        }
    }

    /**
     * Read-modify-write with no lower bound: a count of 2 decreased by 5 stores -3.
     */
    fun decreaseCount(by: Int) {
        writeFile((getCount() - by).toString(), "ugmc", true)
    }

    /**
     * Throws if the file exists but can't be decrypted or parsed, because the null is forced with
     * !!.
     */
    fun getCount() = if (countFile.exists()) decrypt(readFile(countFile))!!.toInt() else 0

    fun incrementCount() {
        writeFile((getCount() + 1).toString(), "ugmc", true)
    }

    fun isBoosterEnabled() = readFile(boosterFile) == "true"

    /**
     * A missing file is created holding an encrypted false.
     */
    fun isFastAppKillingEnabled(): Boolean {
        return if (fastAppKillingFile.exists()) {
            decrypt(readFile(fastAppKillingFile)) == "true"
        } else {
            setFastAppKillingEnabled(false)
            false
        }
    }

    /**
     * Decryption failure yields null, so the comparison gives false; the catch handles other
     * exceptions and recreates a missing file.
     */
    fun isEnabled(): Boolean {
        return if (stale) {
            try {
                val v = decrypt(readFile(enabledFile)) == "true"
                cachedEnabled = v
                stale = false
                v
            } catch (e: Exception) {
                if (!enabledFile.exists()) {
                    setEnabledFlag(false)
                }
                cachedEnabled = false
                stale = false
                false
            }
        } else {
            cachedEnabled
        }
    }

    fun setBoosterEnabled(value: Boolean) {
        writeFile(value.toString(), "fe", false)
    }

    fun setFastAppKillingEnabled(value: Boolean) {
        writeFile(value.toString(), "fk", true)
    }

    fun setEnabledFlag(value: Boolean) {
        // Set before writing, so the next isEnabled call reads the new value.
        stale = true
        writeFile(value.toString(), "pur", true)
    }

    fun isBoosterNeeded(): Boolean {
        return isFastAppKillingEnabled() || isBoosterEnabled()
    }

    suspend fun showAd(): Boolean {
        val ads = store.fetchAdConfig()
        val value = ads.threshold
        Log.d("value", value.toString())
        var show = false
        // Random mode: a draw in 0..99 below the threshold shows an ad, so a threshold of 30 shows
        // one about 30% of the time.
        if (ads.mode == "r") {
            val result = Random().nextInt(100)
            Log.d("result", result.toString())
            if (result < value) {
                show = true
            }
        } else {
            // Counter cycles from 1 up to the threshold; an ad is shown when it reaches it
            val current = readThreshold()
            // With threshold 3, a stored 1 becomes 2 and shows nothing, while a stored 3 resets to
            // 1 and shows an ad; a stored 5 also resets to 1 without showing.
            threshold = value
            writeThreshold(if (current < threshold) current + 1 else 1)
            show = current == threshold
        }
        return show
    }

}
