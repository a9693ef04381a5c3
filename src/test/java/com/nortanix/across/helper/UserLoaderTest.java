/*
 * Checks that UserLoader returns only the rows of the session's user id from a service's Realm,
 * and null when that user has no row. TestService is a bare BaseService, so the test gets getMyApp
 * and getRealm without any of the app's services.
 */
package com.nortanix.across.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.IBinder;

import com.nortanix.across.BaseService;
import com.nortanix.across.models.User;
import com.nortanix.across.models.UserCoin;
import com.nortanix.across.models.UserFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLoaderTest {
    public static class TestService extends BaseService {
        @Override
        public IBinder onBind(Intent intent) { return null; }
    }

    private static User user(long id) {
        User user = new User();
        user.id = id;
        return user;
    }

    private static UserCoin coin(long userId, long amount) {
        UserCoin coin = new UserCoin();
        coin.user_id = userId;
        coin.coin = amount;
        return coin;
    }

    @Test
    public void findsTheCurrentUsersRowsOnly() {
        TestService service = Robolectric.buildService(TestService.class).create().get();
        // The session user is 7. User 8's rows are written first, so a lookup that just took the
        // first row would fail.
        service.getMyApp().setUserId(7);
        UserFilter otherFilter = new UserFilter();
        // This filter belongs only to user 8, so getUserFilter must return null for user 7.
        otherFilter.user_id = 8;
        service.getRealm().executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(user(8));
            realm.copyToRealmOrUpdate(user(7));
            realm.copyToRealmOrUpdate(coin(8, 100));
            realm.copyToRealmOrUpdate(coin(7, 10));
            realm.copyToRealmOrUpdate(otherFilter);
        });

        // Each loader result is checked against user 7's values: id 7 and 10 coins, not user 8's
        // 100.
        assertEquals(7, UserLoader.getUser(service).id);
        UserCoin stored = UserLoader.getUserCoin(service);
        assertEquals(10, stored.coin);
        assertNull(UserLoader.getUserFilter(service));

        // A newer row for the same user replaces the stored one, which the earlier result shows too.
        service.getRealm().executeTransaction(realm -> realm.copyToRealmOrUpdate(coin(7, 30)));
        // assertSame shows a repeated lookup hands back the same object, and that object now reads
        // 30, as a live Realm result does.
        assertSame(stored, UserLoader.getUserCoin(service));
        assertEquals(30, stored.coin);
    }
}
