/*
 * Holds two fixed media track identifier strings, one video and one audio, readable through
 * getValue and turned back into a constant by fromString.
 */
package com.welvarex.remondroid.util;

public enum Constant {
    VIDEO_TRACK_ID("ARDAMSv0"),
    AUDIO_TRACK_ID("ARDAMSa0");


    private String value = null;

    Constant(String type) {
        this.value = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Matches the stored value without regard to case; null or an unknown string returns null.
     */
    public static Constant fromString(String value) {
        if (value != null) {
            for (Constant constant : Constant.values()) {
                if (value.equalsIgnoreCase(constant.value)) {
                    return constant;
                }
            }
        }
        return null;
    }
}
