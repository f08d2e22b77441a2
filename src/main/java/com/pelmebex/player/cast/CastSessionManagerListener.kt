/*
 * Mirrors the Cast framework's session lifecycle into CastManager's shared current-session holder,
 * mCurrentCastSession. Start and resume callbacks store the session, while end, suspend and
 * failure callbacks clear the holder only when the session is the one stored. Ending also notifies
 * CastManager, and a failed resume recreates the cast context from the application context when it
 * is still available. The starting, ending and resuming callbacks only log.
 */
package com.pelmebex.player.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.pelmebex.player.MangoPlayerApplication
import com.pelmebex.player.utils.UtilMethodsExo

class CastSessionManagerListener : SessionManagerListener<CastSession> {
    override fun onSessionEnded(session: CastSession, error: Int) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionEnded")
        // onCastSessionEnd runs before the holder is cleared, so the ended session is still stored
        // while it runs if it was the current one.
        CastManager.onCastSessionEnd()
        // The identity check keeps a late callback for an older session from wiping out a newer
        // stored session.
        if (session == CastManager.mCurrentCastSession.value) CastManager.mCurrentCastSession.value = null
    }
    override fun onSessionEnding(session: CastSession) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionEnding")
    }
    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionResumeFailed")
        if (session == CastManager.mCurrentCastSession.value) CastManager.mCurrentCastSession.value = null
        // Recreate the cast context if the application context is still available
        val context: Context? = MangoPlayerApplication.context.get()
        if (context != null) {
            CastManager.createCastContext(context)
        }
    }
    override fun onSessionResumed(session: CastSession, error: Boolean) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionResumed")
        CastManager.mCurrentCastSession.value = session
    }
    override fun onSessionResuming(session: CastSession, error: String) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionResuming")
    }
    override fun onSessionStartFailed(session: CastSession, error: Int) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionStartFailed")
        if (session == CastManager.mCurrentCastSession.value)
            CastManager.mCurrentCastSession.value = null
    }
    override fun onSessionStarted(session: CastSession, error: String) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionStarted")
        // The session is stored before onStartCastSession runs, so it is already current when that
        // call happens.
        CastManager.mCurrentCastSession.value = session
        CastManager.onStartCastSession()
    }
    override fun onSessionStarting(session: CastSession) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionStarting")
    }
    override fun onSessionSuspended(session: CastSession, error: Int) {
        UtilMethodsExo.logMethodExo("cast1234_","onSessionSuspended")
        if (session == CastManager.mCurrentCastSession.value) CastManager.mCurrentCastSession.value = null
    }
}
