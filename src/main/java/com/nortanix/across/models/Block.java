/*
 * Block record returned at login, holding its reason and creation and deletion times.
 */
package com.nortanix.across.models;

import java.util.Date;

public class Block {
    public long id;
    public long user_id;
    public String facebook_id;
    public Date created_at;
    public String reason;
    public Date deleted_at;
}
