package com.nortanix.across.models;

public class CoinHistoryReason {
    /**
     * A known value of the reason string in coin history entries.
     */
    public static final String WELCOME = "welcome";
}
