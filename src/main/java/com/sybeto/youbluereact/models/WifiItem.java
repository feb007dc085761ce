/*
 * Holds a named entry with an enabled flag.
 */
package com.sybeto.youbluereact.models;

public class WifiItem {
    public String name;
    public boolean enabled = true;

    public WifiItem (String xName, boolean xEnabled) {
        name = xName;
        enabled = xEnabled;
    }
}
