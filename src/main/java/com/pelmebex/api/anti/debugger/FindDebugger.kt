package com.pelmebex.api.anti.debugger

import android.os.Debug

class FindDebugger {

  /**
   * Function to check is application being debugged
   */
  companion object {
    /**
     * True when a debugger is attached, or when the app was started to wait for one.
     */
    fun isDebugged(): Boolean {
      return Debug.isDebuggerConnected() || Debug.waitingForDebugger()
    }
  }
}
