package app.core.session.session.session

interface Session

interface SessionTarget

interface SessionView
