/*
 * A process-wide singleton with one mutable speed value; every getInstance call returns the same
 * object.
 */
package core.common.ext

/** The last measured speed (Mbps), shared by the speed-test screens. */
class SpeedResult private constructor() {

    var speed = 0f

    companion object {
        private val instance = SpeedResult()

        fun getInstance() = instance
    }
}
