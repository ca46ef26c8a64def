package app.history

/**
 * Returns the session's isEnabled() result directly.
 */
suspend fun SessionRefreshJob(session: SessionRepository) =
    session.isEnabled()
