package com.galdavel.dinggou.utils;

import android.os.SystemClock;

public class FastClickUtil {
    private static final long MIN_INTERVAL = 500;
    /**
     * Shared by all callers, so a click anywhere blocks clicks everywhere for 500 ms.
     */
    private static long sLastClick;

    /**
     * True for a click within MIN_INTERVAL ms after the last one that was let through.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - sLastClick;
        if (gap >= 0 && gap < MIN_INTERVAL) {
            return true;
        }
        // Only a click that is let through moves the window.
        sLastClick = now;
        return false;
    }
}
