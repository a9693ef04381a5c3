/*
 * Promotion with a daily UTC hour window and start and end dates.
 */
package com.nortanix.across.models;

import java.util.Date;

public class Promotion {
    public long id;
    public String title;
    public int start_hour_utc;
    public int end_hour_utc;
    public Date started_at;
    public Date ended_at;
}
