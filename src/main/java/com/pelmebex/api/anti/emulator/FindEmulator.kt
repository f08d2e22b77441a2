package com.pelmebex.api.anti.emulator

import android.os.Build
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class FindEmulator {

  /**
   * Function to check is application running an emulator
   */
  companion object {
    /**
     * Checks short-circuit left to right, so one hit returns true and the later checks (including
     * the netcfg process) never run.
     */
    fun isProbablyAnEmulator(): Boolean {
      return isEmulator() || checkForQEmuDrivers() || checkEmulatorIp() || checkForEmulatorFiles() || checkBuildProperties()
    }

    private fun isEmulator(): Boolean {
      val brand = Build.BRAND
      val device = Build.DEVICE
      val model = Build.MODEL
      val product = Build.PRODUCT

      return (brand.startsWith("generic") || brand.startsWith("unknown"))
          || device.startsWith("generic")
          || model.contains("google_sdk")
          || model.contains("Emulator")
          || model.contains("Android SDK built for x86")
          || product == "google_sdk"
    }

    /**
     * Only existence is tested; the files are never opened or read.
     */
    private fun checkForQEmuDrivers(): Boolean {
      val filePaths = arrayOf(
        "/dev/socket/qemud",
        "/dev/qemu_pipe"
      )

      for (filePath in filePaths) {
        val file = File(filePath)
        if (file.exists()) {
          return true
        }
      }

      return false
    }

    /**
     * These are the default guest and host addresses on the standard Android emulator network. Any
     * exception, such as netcfg being absent, gives false.
     */
    private fun checkEmulatorIp(): Boolean {
      val targetIps = arrayOf(
        "10.0.2.15",
        "10.0.2.2"
      )

      try {
        val process = Runtime.getRuntime().exec("netcfg")
        val input = BufferedReader(
          InputStreamReader(process.inputStream)
        )

        var line = input.readLine()
        while (line != null) {
          for (targetIp in targetIps) {
            if (line.contains(targetIp)) {
              return true
            }
          }
          line = input.readLine()
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }

      return false
    }

    private fun checkForEmulatorFiles(): Boolean {
      val filePaths = arrayOf(
        "/sys/qemu_trace",
        "/system/bin/qemu-props"
      )

      for (filePath in filePaths) {
        val file = File(filePath)
        if (file.exists()) {
          return true
        }
      }

      return false
    }

    /**
     * Substring matches, so any fingerprint containing "sdk" or "vbox" anywhere counts as an
     * emulator.
     */
    private fun checkBuildProperties(): Boolean {
      val fingerprint = Build.FINGERPRINT
      val manufacturer = Build.MANUFACTURER

      return (fingerprint.startsWith("generic")
          || fingerprint.contains("vbox")
          || fingerprint.contains("sdk")
          || manufacturer.contains("Genymotion"))
    }
  }
}
