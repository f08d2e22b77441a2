package com.pelmebex.api.anti.taint

import android.content.Context
import android.content.pm.PackageManager

class FindTaint {

  /**
   * Functions to check is application running under a taint-tracking framework (TaintDroid)
   */
  companion object {
    private const val TAINT_ANALYSIS_PACKAGE = "org.appanalysis"
    private const val TAINT_CLASS = "dalvik.system.Taint"

    /**
     * True when the app-analysis package that ships with the taint-tracking build is installed.
     */
    fun hasAppAnalysisPackage(context: Context): Boolean {
      return try {
        context.packageManager.getPackageInfo(TAINT_ANALYSIS_PACKAGE, 0)
        true
      } catch (e: PackageManager.NameNotFoundException) {
        false
      }
    }

    /**
     * True when the framework's taint class can be loaded.
     */
    fun hasTaintClass(): Boolean {
      return try {
        Class.forName(TAINT_CLASS)
        true
      } catch (e: ClassNotFoundException) {
        false
      }
    }

    /**
     * The framework adds public members to core classes: a name field to java.io.FileDescriptor
     * and a key field to javax.crypto.Cipher. Either one found counts.
     */
    fun hasTaintMemberVariables(): Boolean {
      return hasPublicField("java.io.FileDescriptor", "name") || hasPublicField("javax.crypto.Cipher", "key")
    }

    private fun hasPublicField(className: String, fieldName: String): Boolean {
      return try {
        Class.forName(className).getField(fieldName)
        true
      } catch (e: ClassNotFoundException) {
        false
      } catch (e: NoSuchFieldException) {
        false
      }
    }
  }
}
