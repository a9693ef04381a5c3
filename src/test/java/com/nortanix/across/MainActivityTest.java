package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortanix.across.databinding.ActivityMainBinding;
import com.nortanix.across.models.CoinResult;
import com.nortanix.across.models.LoginRequest;
import com.nortanix.across.models.LoginResult;
import com.nortanix.across.models.PremiumResult;
import com.nortanix.across.models.User;
import com.nortanix.across.models.UserRequest;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import io.realm.Realm;

import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};
    private StandInServer server;

    /**
     * A new account made registered and welcomed (with the given welcome coins) through the server,
     * its session stored with the app's setters and the rows LaunchActivity and WelcomeActivity keep.
     */
    static AcrossApplication signIn(StandInServer server, long coins) throws IOException {
        AcrossApplication app = (AcrossApplication) RuntimeEnvironment.getApplication();
        RestApi api = RestClient.getApi();
        LoginRequest login = new LoginRequest();
        login.token = "main-" + UUID.randomUUID();
        LoginResult session = api.loginWithFacebook(login).execute().body().result;
        app.setJwt(session.jwt);
        app.setUserId(session.user.id);
        UserRequest me = new UserRequest();
        me.name = "Mina";
        me.gender = "female";
        me.birth = new Date(0);
        me.face_file = new byte[]{(byte) 0x89, 'P', 'N', 'G'};
        User user = api.postMyProfile(me).execute().body().result.user;
        long welcomeCoins = server.welcomeCoins;
        server.welcomeCoins = coins;
        CoinResult coin = api.postWelcome().execute().body().result;
        server.welcomeCoins = welcomeCoins;
        user.welcomed = true;
        PremiumResult premium = api.getUserPremium().execute().body().result;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                r.copyToRealmOrUpdate(user);
                r.copyToRealmOrUpdate(coin.user_coin);
                r.copyToRealmOrUpdate(coin.coin_history);
                r.copyToRealmOrUpdate(premium.user_premium);
                r.copyToRealm(premium.premium_config);
            });
        }
        return app;
    }

    static MainActivity start(boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        TestHost.waitFor("the pages", () -> main.getSupportFragmentManager().getFragments().size() == 2);
        return main;
    }

    static <T extends ViewDataBinding> T binding(Activity activity) {
        return DataBindingUtil.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The binding of the main pager's page of that class. */
    static <T extends ViewDataBinding> T page(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return DataBindingUtil.bind(f.getView());
        }
        throw new AssertionError(cls.getSimpleName());
    }

    static MaterialDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (MaterialDialog) dialog;
    }

    static String title() {
        return dialog().getTitleView().getText().toString();
    }

    @Before
    public void setUp() {
        server = TestHost.setUp();
    }

    @Test
    public void opensOnExploreWithTabsAndShowsTheNewerVersions() throws IOException {
        signIn(server, 100);
        MainActivity main = start(true);
        ActivityMainBinding binding = binding(main);
        ViewPager pager = binding.viewpagerMain;
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof ProfileFragment
                && pager.getAdapter().instantiateItem(pager, 1) instanceof ExploreFragment);

        binding.buttonMainTabProfile.performClick();
        TestHost.waitFor("profile page", () -> pager.getCurrentItem() == 0);
        binding.buttonMainTabExplore.performClick();
        TestHost.waitFor("explore page", () -> pager.getCurrentItem() == 1);

        // The app is 1.0.0; the server lists 1.0.0 and 1.1.0.
        TestHost.waitFor("what's new", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(main.getString(R.string.dialog_whats_new_title), title());
        String content = dialog().getContentView().getText().toString();
        assertTrue(content, content.contains("[1.1.0]") && content.contains("Faster matching."));
        assertFalse(content, content.contains("[1.0.0]"));
    }

    @Test
    public void asksForPermissionsAndSendsToSettingsWhenDeniedForGood() throws IOException {
        signIn(server, 100);
        MainActivity main = start(false);
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        // Denied once, with a rationale to show: asked again.
        for (String p : PERMISSIONS) shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        deny(shadow);
        assertTrue(request != shadow.getLastRequestedPermission());

        // Denied for good: the dialog leads to this app's settings page.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        deny(shadow);
        assertEquals(main.getString(R.string.dialog_permission_title), title());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestHost.waitFor("settings", () -> {
            Intent next = shadow.peekNextStartedActivity();
            return next != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction());
        });
        assertEquals("package:com.nortanix.across", shadow.getNextStartedActivity().getData().toString());
    }

    /** Both permissions denied, delivered the way the system answers a request. */
    private static void deny(ShadowActivity shadow) {
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", 0, Activity.RESULT_OK, result);
    }

    @Test
    public void backWhileMatchingAsksFirst() throws IOException {
        signIn(server, 100);
        MainActivity main = start(true);
        MatchService.isRunning = true;
        main.onBackPressed();
        assertEquals(main.getString(R.string.dialog_quit_matching_title), title());
        assertFalse(main.isFinishing());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }
}
