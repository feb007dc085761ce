/*
 * Wraps a list of WifiItem entries, storing the given list reference as is.
 */
package com.sybeto.youbluereact.models;

import java.util.List;

public class WifiItems {
    public List<WifiItem> mItemList;

    public WifiItems (List<WifiItem> list) {
        mItemList = list;
    }
}
