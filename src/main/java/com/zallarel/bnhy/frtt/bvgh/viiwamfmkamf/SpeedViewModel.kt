package com.zallarel.bnhy.frtt.bvgh.viiwamfmkamf

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import kotlin.concurrent.thread

/** One step of a speed test: state 3 started, 5 a sample, 6 done; speed in bytes per second. */
class SpeedStepInfo(val state: Int, val speed: Long)

/**
 * Download speed test: reads the file at the `speedtest.url` setting (a system property) on a
 * background thread for at most 8 s and posts each step on the main thread.
 */
class SpeedViewModel : ViewModel() {

    val speedTestStepInfoMutableLiveData = MutableLiveData<SpeedStepInfo>()

    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var running = false

    fun prepareTest() {
        if (running) return
        running = true
        val address = System.getProperty(URL_SETTING) ?: DEFAULT_URL
        thread(isDaemon = true, name = "speed-test") { download(address) }
    }

    fun stopTest() {
        running = false
    }

    override fun onCleared() = stopTest()

    private fun download(address: String) {
        var bytes = 0L
        val start = now()
        try {
            val connection = URL(address).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.inputStream.use { input ->
                post(3, 0)
                val buffer = ByteArray(16384)
                var sampled = start
                while (running && now() - start < MAX_MILLIS) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    bytes += n
                    if (now() - sampled >= SAMPLE_MILLIS) {
                        sampled = now()
                        post(5, speed(bytes, start))
                    }
                }
            }
            connection.disconnect()
        } catch (e: IOException) {
            Log.w("SpeedViewModel", "download failed: $e")
        }
        // Left by stopTest: nothing more is posted.
        if (!running) return
        running = false
        val average = speed(bytes, start)
        post(5, average)
        post(6, average)
    }

    private fun speed(bytes: Long, start: Long) = bytes * 1000 / maxOf(1L, now() - start)

    // Wall-clock time: the transfer is timed in real milliseconds.
    private fun now() = Date().time

    private fun post(state: Int, speed: Long) {
        main.post { speedTestStepInfoMutableLiveData.value = SpeedStepInfo(state, speed) }
    }

    companion object {
        const val URL_SETTING = "speedtest.url"
        const val DEFAULT_URL = "https://proof.ovh.net/files/10Mb.dat"
        const val MAX_MILLIS = 8000L
        const val SAMPLE_MILLIS = 200L
    }
}
