/*
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The vibra motor is a
 * device: here it does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    /**
     * Stops the vibra motor; there is none here.
     */
    public static void stopVibra() {
    }
}
