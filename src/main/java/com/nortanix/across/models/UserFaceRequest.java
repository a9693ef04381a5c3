/*
 * Request body carrying a face image, sent as a Base64 string.
 */
package com.nortanix.across.models;

public class UserFaceRequest {
    public byte[] face_file;
}
