/*
 * Reports whether an automated test monkey drives the device, delegating straight to
 * ActivityManager.isUserAMonkey.
 */
package com.pelmebex.api.anti.monkey;

import android.app.ActivityManager;

public class FindMonkey {
    public static boolean isUserAMonkey() {
        return ActivityManager.isUserAMonkey();
    }
}
