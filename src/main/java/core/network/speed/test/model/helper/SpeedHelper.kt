/*
 * Tracks the peak and the final rate of one test; nothing here resets them.
 */
package core.network.speed.test.model.helper

/** Keeps the peak and the final speed of one test (bytes per second). */
class SpeedHelper {

    private var max = 0L
    var finalValue = 0L
        private set

    fun setMaxValue(value: Long) {
        max = value
    }

    fun maxValue() = max

    fun setLastValue(value: Long) {
        // Keeps the larger of the peak and the new value: a peak of 500 and a value of 300 leave
        // 500. setMaxValue, by contrast, overwrites the peak.
        max = maxOf(max, value)
    }

    fun record(value: Long) {
        finalValue = value
    }
}
