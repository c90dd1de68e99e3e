/*
 * Resolves the reflected field once under double-checked locking, then reads it on every call
 * without locking.
 */
package me.odin.ascendracore.fix;

import java.lang.reflect.Field;

/**
 * Optional-dependency bridge that reads EndingLib's time-stop flag by reflection. Reports
 * {@code false} when EndingLib or the flag is not available.
 */
public final class EndingLibCompat {
    /**
     * Set after timeStopField is written, so a thread that sees true also sees the lookup result;
     * a failed lookup is not retried.
     */
    private static volatile boolean resolved;
    private static volatile Field timeStopField;

    private EndingLibCompat() {
    }

    public static boolean isTimeStopActive() {
        if (!resolved) {
            synchronized (EndingLibCompat.class) {
                if (!resolved) {
                    try {
                        Class<?> timeStopUtils = Class.forName("com.mega.endinglib.util.time.TimeStopUtils");
                        timeStopField = timeStopUtils.getField("isTimeStop");
                    } catch (Throwable ignored) {
                        timeStopField = null;
                    }
                    resolved = true;
                }
            }
        }

        Field currentField = timeStopField;
        if (currentField == null) {
            return false;
        }

        try {
            // Reads the field as a static with a null receiver; any read failure becomes false.
            return currentField.getBoolean(null);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
