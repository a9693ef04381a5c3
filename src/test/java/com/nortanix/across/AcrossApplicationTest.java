/*
 * Checks under Robolectric that the app starts as AcrossApplication and registers the foreground
 * and push notification channels, looked up by ids from string resources.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AcrossApplicationTest {
    @Test
    public void startsWithBothNotificationChannels() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(AcrossApplication.class, app.getClass());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // getNotificationChannel gives null for an unregistered id, so each assertNotNull proves a
        // channel was created.
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.notification_channel_foreground_id)));
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.notification_channel_push_id)));
    }
}
