/*
 * Suspends and returns the token that the session repository loads.
 */
package app.history

suspend fun SessionFetchJob(session: SessionRepository) =
    session.loadToken()
