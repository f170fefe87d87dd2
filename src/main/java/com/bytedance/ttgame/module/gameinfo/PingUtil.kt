package com.bytedance.ttgame.module.gameinfo

import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Pings through the system's ping command (reachability checks where there is none): the mean round
 * trip in ms as decimal text, or "" when no reply came.
 */
object PingUtil {
    /**
     * Captures the number after each "time=" in the ping output, for example 12.3 from "time=12.3
     * ms".
     */
    private val TIME = Regex("time=([0-9.]+)")

    @JvmStatic
    fun pingNative(host: String, count: Int, timeoutMs: Int): String {
        // A host starting with "-" is refused, since ping would read it as an option.
        if (host.isEmpty() || host.startsWith("-")) return ""
        return try {
            // A count below 1 still sends one ping.
            val n = maxOf(count, 1)
            val process = try {
                // -W takes whole seconds, so the timeout rounds up: 1500 ms becomes 2, and 0 or
                // less becomes 1.
                ProcessBuilder("ping", "-c", "$n", "-W", "${maxOf((timeoutMs + 999) / 1000, 1)}", host)
                    .redirectErrorStream(true).start()
            } catch (e: IOException) {
                val address = InetAddress.getByName(host)
                val times = (1..n).mapNotNull {
                    val start = System.nanoTime()
                    // A failed attempt yields null, so the mean covers only the tries that were
                    // answered.
                    if (address.isReachable(timeoutMs)) (System.nanoTime() - start) / 1e6 else null
                }
                return if (times.isEmpty()) "" else times.average().toString()
            }
            // The wait is n times the per-ping timeout (at least 1000 ms each) plus 1000 ms, so 4
            // pings at 500 ms wait 5000 ms. After a timeout the process is destroyed and its
            // output is still read.
            if (!process.waitFor(n.toLong() * maxOf(timeoutMs, 1000) + 1000, TimeUnit.MILLISECONDS)) {
                process.destroy()
            }
            val times = TIME.findAll(process.inputStream.bufferedReader().readText())
                .map { it.groupValues[1].toDouble() }.toList()
            if (times.isEmpty()) "" else times.average().toString()
        } catch (e: Exception) {
            // Any other failure is logged and gives "", the same as no reply.
            Timber.tag("PingUtil").w("ping $host failed: $e")
            ""
        }
    }
}
