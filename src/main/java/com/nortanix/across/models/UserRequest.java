/*
 * Profile update body; birth goes out as an RFC 3339 string and face_file as Base64.
 */
package com.nortanix.across.models;

import java.util.Date;

public class UserRequest {
    public String gender;
    public String name;
    public Date birth;
    public byte[] face_file;
}
