/*
 * Robolectric tests of MainActivity's pager of the profile and explore pages, its what's-new
 * dialog, its permission requests, and back while matching. The static helpers here are shared
 * with the other test classes. signIn() creates an account and stores the rows the launch would
 * keep. start() builds MainActivity and waits for both pages to attach. page() returns one page's
 * data binding. Tests call them in that order. Dialogs are read through Session.dialog() and
 * Session.title().
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.nortanix.across.Session.dialog;
import static com.nortanix.across.Session.title;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.nortanix.across.databinding.ActivityMainBinding;
import com.nortanix.across.models.PremiumResult;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two permissions MainActivity requests. start(true) grants both, and deny() refuses both
     * in this order.
     */
    static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};

    /** A new account, welcomed with these coins, signed in with the rows LaunchActivity keeps stored as it does. */
    static AcrossApplication signIn(long coins) throws IOException {
        // Fetches premium, user and coin data from the server with the new session's JWT, and
        // stores them before any activity reads them.
        Session.start(Session.account("female", coins));
        RestApi api = RestClient.getApi();
        PremiumResult premium = api.getUserPremium().execute().body().result;
        Session.store(api.loginWithJwt().execute().body().result.user, api.getUserCoin().execute().body().result.user_coin,
                premium.user_premium, premium.premium_config);
        return Session.app();
    }

    /**
     * With grant true, both permissions are granted first. With false they stay ungranted, so the
     * activity asks for them.
     */
    static MainActivity start(boolean grant) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Returns only once the fragment manager holds exactly two fragments, the two pages.
        TestHost.waitFor("the pages", () -> main.getSupportFragmentManager().getFragments().size() == 2);
        return main;
    }

    /** The binding of the main pager's page of that class. */
    static <T extends ViewDataBinding> T page(MainActivity main, Class<? extends Fragment> cls) {
        // Finds the attached fragment of that class and binds its view, giving tests its views and
        // view model.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return DataBindingUtil.bind(f.getView());
        }
        // Fails the test, naming the class, when no page matches.
        throw new AssertionError(cls.getSimpleName());
    }

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void opensOnExploreWithTabsAndShowsTheNewerVersions() throws IOException {
        signIn(100);
        MainActivity main = start(true);
        ActivityMainBinding binding = Session.binding(main);
        ViewPager pager = binding.viewpagerMain;
        // The pager starts on page 1, explore; page 0 is profile.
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
        // The version the app already runs is left out.
        assertFalse(content, content.contains("[1.0.0]"));
    }

    @Test
    public void asksForPermissionsAndSendsToSettingsWhenDeniedForGood() throws IOException {
        signIn(100);
        MainActivity main = start(false);
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Constants.REQUEST_CODE_PERMISSION, request.requestCode);
        // Both permissions are asked for in one request.
        assertEquals(2, request.requestedPermissions.length);

        // Denied once, with a rationale to show: asked again.
        for (String p : PERMISSIONS) shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        deny(shadow);
        // A new request object shows the activity asked again.
        assertTrue(request != shadow.getLastRequestedPermission());

        // Denied for good: the dialog leads to this app's settings page.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        // Only location lost its rationale just above, which is enough to bring up the permission
        // dialog.
        deny(shadow);
        assertEquals(main.getString(R.string.dialog_permission_title), title());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        TestHost.waitFor("settings", () -> {
            Intent next = shadow.peekNextStartedActivity();
            return next != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction());
        });
        // The settings intent's data is this app's package URI.
        assertEquals("package:com.nortanix.across", shadow.getNextStartedActivity().getData().toString());
    }

    /** Both permissions denied, delivered the way the system answers a request. */
    private static void deny(ShadowActivity shadow) {
        // Names and results line up by index, and both are denied.
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Delivers the result through the activity's result dispatch, under the key the framework
        // uses for permission requests, so it reaches onRequestPermissionsResult.
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", Constants.REQUEST_CODE_PERMISSION, Activity.RESULT_OK, result);
    }

    @Test
    public void backWhileMatchingAsksFirst() throws IOException {
        signIn(100);
        MainActivity main = start(true);
        // Sets the static flag directly instead of starting a search.
        MatchService.isRunning = true;
        main.onBackPressed();
        assertEquals(main.getString(R.string.dialog_quit_matching_title), title());
        // Back only shows the quit dialog. Its positive button then finishes the activity.
        assertFalse(main.isFinishing());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }
}
