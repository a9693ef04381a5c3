/*
 * Non-zero API codes the app checks; ApiResponse treats any non-zero code as failure.
 */
package com.nortanix.across.models;

public class ResponseCode {
    public static final int DUPLICATED = 4;
    public static final int NOT_ENOUGH_COIN = 5;
    public static final int BLOCKED = 6;
}
