/*
 * An immutable holder that passes one status string along as an event.
 */
package common.wifi.core.manager

class StatusEvent(val status: String)
