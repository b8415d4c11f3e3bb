/*
 * Combines the hub and registry roles into one interface and adds operations on a SessionTarget or
 * a SessionView, four for each type.
 */
package app.core.session.session.listener;

import app.core.session.session.session.SessionTarget;
import app.core.session.session.session.SessionView;

public interface SessionController extends SessionHub, SessionRegistry {

    void updateRegistry(SessionTarget target, int duration, int delay);

    void setEnabled(SessionTarget target, boolean enabled);

    void shift(SessionTarget target, int delay, int oldDelay);

    /**
     * Like shift, receives both the new delay and oldDelay, so callers must track the previous
     * value.
     */
    void animate(SessionTarget target, boolean enabled, float alpha, int delay, int duration, int oldDelay);

    void setVisible(SessionView view, boolean enabled);

    void moveTo(SessionView view, int width, int height);

    void fade(SessionView view, boolean enabled, float alpha, int delay, int duration, int oldDelay);

    void resize(SessionView view, int width, int height);
}
