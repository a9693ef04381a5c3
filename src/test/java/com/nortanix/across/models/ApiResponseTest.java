/*
 * A fresh response fails for lack of a result. With a result it passes under the default code, and
 * ResponseCode.DUPLICATED makes it fail again.
 */
package com.nortanix.across.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApiResponseTest {
    @Test
    public void successNeedsCodeZeroAndAResult() {
        ApiResponse<EmptyResult> response = new ApiResponse<>();
        assertFalse(response.isSuccess());
        response.result = new EmptyResult();
        assertTrue(response.isSuccess());
        response.code = ResponseCode.DUPLICATED;
        assertFalse(response.isSuccess());
    }
}
