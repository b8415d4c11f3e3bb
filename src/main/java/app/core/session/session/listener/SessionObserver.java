/*
 * Declares one callback for session updates; the Session argument is non-null.
 */
package app.core.session.session.listener;

import androidx.annotation.NonNull;

import app.core.session.session.session.Session;

public interface SessionObserver {
    void onSessionUpdate(@NonNull Session session);
}
