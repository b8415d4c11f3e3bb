/*
 * Merges the observer and listener callbacks, so implementers receive both update and session
 * notifications.
 */
package app.core.session.session.listener;

public interface SessionHub extends SessionObserver, SessionListener {
}
