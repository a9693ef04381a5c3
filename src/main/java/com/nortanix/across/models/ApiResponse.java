/*
 * Wraps each API reply; success needs code 0 and a non-null result payload.
 */
package com.nortanix.across.models;

public class ApiResponse<T extends BaseResult> {
    public int code;
    public String message;
    public T result;

    public boolean isSuccess() {
        return code == 0 && result != null;
    }
}
