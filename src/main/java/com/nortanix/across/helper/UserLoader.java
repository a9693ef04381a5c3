/*
 * Looks up the signed-in user's records in Realm: the user itself plus its coin balance, filter,
 * premium state and push setting. Each record type has three public entry points, from a fragment,
 * an activity or a service, and all of them narrow down to one private query that takes the
 * application, for the session user id, and the caller's Realm. The fragment form goes through its
 * host activity, so it uses that activity's Realm. User rows are matched on their own id, the
 * other four types on user_id. Each query returns the first match, or null when none is stored.
 */
package com.nortanix.across.helper;

import android.support.annotation.NonNull;

import com.nortanix.across.AcrossApplication;
import com.nortanix.across.BaseActivity;
import com.nortanix.across.BaseFragment;
import com.nortanix.across.BaseService;
import com.nortanix.across.models.PushSetting;
import com.nortanix.across.models.User;
import com.nortanix.across.models.UserCoin;
import com.nortanix.across.models.UserFilter;
import com.nortanix.across.models.UserPremium;

import io.realm.Realm;

public class UserLoader {
    private static final String TAG = "UserLoader";

    /**
     * Column names handed to Realm queries; they must match the field names declared in the
     * models, or the query throws.
     */
    private static final String FIELD_ID = "id";
    private static final String FIELD_USER_ID = "user_id";

    /**
     * The returned object belongs to the host activity's Realm, so it is only usable on that
     * thread and while that Realm stays open.
     */
    public static User getUser(@NonNull final BaseFragment fragment) {
        BaseActivity activity = fragment.getMyActivity();
        return getUser(activity);
    }

    public static User getUser(@NonNull final BaseActivity activity) {
        AcrossApplication app = activity.getMyApp();
        return getUser(app, activity.getRealm());
    }

    /**
     * Services pass their own Realm, so background code can use the same lookups without an
     * activity.
     */
    public static User getUser(@NonNull final BaseService service) {
        AcrossApplication app = service.getMyApp();
        return getUser(app, service.getRealm());
    }

    /**
     * The session id is read on every call, not cached, so a change of session is seen by the next
     * lookup; null comes back if no User row has that id.
     */
    private static User getUser(@NonNull final AcrossApplication app, @NonNull final Realm realm) {
        long userId = app.getSessionUserId();
        return realm.where(User.class)
            .equalTo(FIELD_ID, userId)
            .findFirst();
    }

    public static UserCoin getUserCoin(@NonNull final BaseFragment fragment) {
        BaseActivity activity = fragment.getMyActivity();
        return getUserCoin(activity);
    }

    public static UserCoin getUserCoin(@NonNull final BaseActivity activity) {
        AcrossApplication app = activity.getMyApp();
        return getUserCoin(app, activity.getRealm());
    }

    public static UserCoin getUserCoin(@NonNull final BaseService service) {
        AcrossApplication app = service.getMyApp();
        return getUserCoin(app, service.getRealm());
    }

    /**
     * Same query shape as the user lookup but keyed on user_id, since these rows point at their
     * owner.
     */
    private static UserCoin getUserCoin(@NonNull final AcrossApplication app, @NonNull final Realm realm) {
        long userId = app.getSessionUserId();
        return realm.where(UserCoin.class)
            .equalTo(FIELD_USER_ID, userId)
            .findFirst();
    }

    public static UserFilter getUserFilter(@NonNull final BaseFragment fragment) {
        BaseActivity activity = fragment.getMyActivity();
        return getUserFilter(activity);
    }

    public static UserFilter getUserFilter(@NonNull final BaseActivity activity) {
        AcrossApplication app = activity.getMyApp();
        return getUserFilter(app, activity.getRealm());
    }

    public static UserFilter getUserFilter(@NonNull final BaseService service) {
        AcrossApplication app = service.getMyApp();
        return getUserFilter(app, service.getRealm());
    }

    /**
     * Keyed on user_id like the coin lookup; null when the filter has not been stored yet.
     */
    private static UserFilter getUserFilter(@NonNull final AcrossApplication app, @NonNull final Realm realm) {
        long userId = app.getSessionUserId();
        return realm.where(UserFilter.class)
            .equalTo(FIELD_USER_ID, userId)
            .findFirst();
    }

    public static UserPremium getUserPremium(@NonNull final BaseFragment fragment) {
        BaseActivity activity = fragment.getMyActivity();
        return getUserPremium(activity);
    }

    public static UserPremium getUserPremium(@NonNull final BaseActivity activity) {
        AcrossApplication app = activity.getMyApp();
        return getUserPremium(app, activity.getRealm());
    }

    public static UserPremium getUserPremium(@NonNull final BaseService service) {
        AcrossApplication app = service.getMyApp();
        return getUserPremium(app, service.getRealm());
    }

    /**
     * Keyed on user_id; null when no premium row is stored for the session user.
     */
    private static UserPremium getUserPremium(@NonNull final AcrossApplication app, @NonNull final Realm realm) {
        long userId = app.getSessionUserId();
        return realm.where(UserPremium.class)
            .equalTo(FIELD_USER_ID, userId)
            .findFirst();
    }

    public static PushSetting getPushSetting(@NonNull final BaseFragment fragment) {
        BaseActivity activity = fragment.getMyActivity();
        return getPushSetting(activity);
    }

    public static PushSetting getPushSetting(@NonNull final BaseActivity activity) {
        AcrossApplication app = activity.getMyApp();
        return getPushSetting(app, activity.getRealm());
    }

    public static PushSetting getPushSetting(@NonNull final BaseService service) {
        AcrossApplication app = service.getMyApp();
        return getPushSetting(app, service.getRealm());
    }

    /**
     * PushSetting uses user_id as its primary key, so at most one row can match here.
     */
    private static PushSetting getPushSetting(@NonNull final AcrossApplication app, @NonNull final Realm realm) {
        long userId = app.getSessionUserId();
        return realm.where(PushSetting.class)
            .equalTo(FIELD_USER_ID, userId)
            .findFirst();
    }
}
