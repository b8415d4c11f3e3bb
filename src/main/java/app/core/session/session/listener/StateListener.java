/*
 * Declares one callback carrying two boolean flags on each state change.
 */
package app.core.session.session.listener;

public interface StateListener {
     void onStateChanged(boolean mode, boolean hasStarted);
}
