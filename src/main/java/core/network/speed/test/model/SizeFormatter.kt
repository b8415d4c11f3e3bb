/*
 * Converts byte rates to megabits per second and formats numbers for display.
 */
package core.network.speed.test.model

import java.util.Locale

/** A speed as a number and its unit. */
class SizeEntry(val value: Double, val unit: String)

/**
 * Uses decimal megabits: 1,048,576 B/s × 8 / 1,000,000 is about 8.39 Mbps. Locale.US keeps the dot
 * as the decimal separator.
 */
object SizeFormatter {

    /** Bytes per second as megabits per second. */
    fun toMbps(bytesPerSecond: Long) = SizeEntry(bytesPerSecond * 8 / 1_000_000.0, "Mbps")

    /** Two decimals, e.g. 3.14159 -> "3.14". */
    fun formatDouble(value: Double): String = String.format(Locale.US, "%.2f", value)
}
