/*
 * Maps call-progress stages to numeric string codes, from "1" for INIT to "10" for DISCONNECTED,
 * and back again through fromString.
 */
package com.welvarex.remondroid.util;

public enum CallStatusType {
    INIT("1"),
    MEDIA("2"),
    CREATE_CHANNEL("3"),
    CONNECT_CHANNEL("4"),
    RECONNECT("5"),
    SDP("6"),
    ICE("7"),
    ON_CONNECT("8"),
    CONNECT_FAIL("9"),
    DISCONNECTED("10");

    private String type;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    CallStatusType(String type) {
        this.type = type;
    }

    /**
     * Scans every constant and ignores case; "7" yields ICE, while null or an unmatched code such
     * as "11" returns null.
     */
    public static CallStatusType fromString(String text) {
        if (text != null) {
            for (CallStatusType type : CallStatusType.values()) {
                if (text.equalsIgnoreCase(type.type)) {
                    return type;
                }
            }
        }
        return null;
    }
}
