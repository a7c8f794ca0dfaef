/*
 * Holds a process-wide device id that any code can set; it stays null until something assigns it.
 */
package com.syledor.tapatalkpro.util;

/**
 * The device id sent with ad requests once it is known (hashed, as the backend gets it); null
 * until then, and callers then derive it from the context.
 */
public final class DeviceInfo {

    public static String deviceId;

    private DeviceInfo() {
    }
}
