package com.nortanix.across.models;

// just for convert string values to constants
public class Gender {
    /**
     * Compared with equals, so the text must match exactly.
     */
    public static final String MALE = "male";
    public static final String FEMALE = "female";
}
