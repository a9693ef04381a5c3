/*
 * Result of a face upload, holding the URL the server returns.
 */
package com.nortanix.across.models;

public class UserFaceResult extends BaseResult {
    public String face_url;
}
