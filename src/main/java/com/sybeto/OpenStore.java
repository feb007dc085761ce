/*
 * Supplies the store-link prefixes, one for the market app scheme and one for the web page, and
 * reports a fixed non-pro flag.
 */
package com.sybeto;

@SuppressWarnings("WeakerAccess")
public class OpenStore {

    @SuppressWarnings("SameReturnValue")
    public boolean isProVersion() {
        return false;
    }

    public String GetMarketString() {
        return "market://details?id=";
    }

    public String GetWebString() {
        return "http://play.google.com/store/apps/details?id=";
    }

}
