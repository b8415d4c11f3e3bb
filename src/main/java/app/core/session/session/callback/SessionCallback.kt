package app.core.session.session.callback

interface SessionCallback
