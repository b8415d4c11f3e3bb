/*
 * Declares registration of a Session together with two non-null SessionCallback instances; the
 * annotation limits use to library and subclass code.
 */
package app.core.session.session.listener;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.core.session.session.callback.SessionCallback;
import app.core.session.session.session.Session;

public interface SessionRegistry {
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void registerSession(@NonNull Session session, @NonNull SessionCallback first, @NonNull SessionCallback second);
}
