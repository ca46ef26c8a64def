/*
 * Suspends and returns whether the repository reports the setting as enabled.
 */
package app.history

suspend fun SettingFetchJob(session: SessionRepository) =
    session.isEnabled()
