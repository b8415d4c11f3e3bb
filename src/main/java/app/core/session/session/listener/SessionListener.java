/*
 * Declares a single callback that receives a non-null Session.
 */
package app.core.session.session.listener;

import androidx.annotation.NonNull;

import app.core.session.session.session.Session;

public interface SessionListener {
    void onSession(@NonNull Session session);
}
