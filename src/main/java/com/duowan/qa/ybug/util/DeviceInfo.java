/*
 * Holds device model, OS name and OS version; toString appends them to Object's class-and-hash
 * text.
 */
package com.duowan.qa.ybug.util;

public class DeviceInfo {
    private String model;
    private String osName;
    private String osVersion;

    @Override
    public String toString() {
        return super.toString() + " model: " + model + " osName: " + osName + " osVersion: " + osVersion;
    }
}
