/*
 * States reported by the Welvarex context, each holding a string label that starts equal to its
 * constant name.
 */
package com.welvarex.remondroid;

public enum WelvarexState {
    INIT("INIT"),
    WAIT("WAIT"),
    CONNECT("CONNECT"),
    COMPLETE("COMPLETE"),
    FAIL("FAIL"),
    EXIT("EXIT"),
    CLOSE("CLOSE");

    String state;

    public String getState() {
        return state;
    }

    /**
     * Constants are shared, so this changes the label everywhere.
     */
    public void setState(String state) {
        this.state = state;
    }

    WelvarexState(String state) {
        this.state = state;
    }
}
