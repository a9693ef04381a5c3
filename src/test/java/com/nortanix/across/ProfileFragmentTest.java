/*
 * Tests the main screen's profile page against the TestHost server: the user shown, a new face set
 * through the cropper, and where each button leads. setUp signs in and takes the profile page's
 * binding. user reads the session user from Realm again on every call, so the waits see new
 * values. next takes started activities off the application's shadow one at a time and gives null
 * when nothing new was started.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.nortanix.across.databinding.FragmentProfileBinding;
import com.nortanix.across.models.User;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private StandInServer server;
    private MainActivity main;
    private FragmentProfileBinding b;

    @Before
    public void setUp() throws Exception {
        server = TestHost.setUp();
        main = Session.launch();
        b = MainActivityTest.page(main, ProfileFragment.class);
    }

    private User user() {
        return main.getRealm().where(User.class).equalTo("id", Session.app().getSessionUserId()).findFirst();
    }

    @Test
    public void showsTheUserAndUploadsACroppedFace() throws Exception {
        assertEquals("Mina, 30, F", Session.text(b.imageProfileFace, 1));
        String oldFace = user().face_url;
        assertEquals(Uri.parse(oldFace), b.getVm().getUserFaceUri());
        // Picasso hands its results over in batches after 200 ms of the (paused) clock.
        TestHost.waitFor("face shown", () -> {
            // Each round moves the clock 250 ms and retries until the view holds a BitmapDrawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return b.imageProfileFace.getDrawable() instanceof BitmapDrawable;
        });

        b.imageProfileFace.performClick();
        // Tapping the face makes MainActivity start the cropper for a result.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        File picked = new File(main.getCacheDir(), "picked.png");
        // A 640 by 480 PNG is written as the file the user picks.
        Files.write(picked.toPath(), Session.png(640, 480));
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        // The cropper's pick request gets the file back, then the crop result goes to
        // MainActivity, because Robolectric passes neither result on by itself.
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        TestHost.waitFor("new face stored", () -> !oldFace.equals(user().face_url));
        assertEquals(Uri.parse(user().face_url), b.getVm().getUserFaceUri());
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(user().face_url).build()).execute().body().bytes();
        // Joins the first two bytes, read unsigned, high byte first, so bytes FF and D8 give
        // 0xFFD8.
        assertEquals(0xFFD8, (served[0] & 0xFF) << 8 | served[1] & 0xFF); // the cropper's JPEG
    }

    private static Intent next() {
        return shadowOf(Session.app()).getNextStartedActivity();
    }

    @Test
    public void opensPremiumWhileExpiredAllNoticesAndSettings() {
        b.buttonProfileStartPremium.performClick();
        assertEquals(PremiumGhostActivity.class.getName(), next().getComponent().getClassName());
        // Realm objects can be changed only inside a transaction.
        main.getRealm().executeTransaction(r -> b.getVm().getUserPremium().is_expired = false);
        b.buttonProfileStartPremium.performClick();
        // While premium is active, the button starts nothing.
        assertNull(next());
        b.getVm().setUserPremium(null); // as loadUserPremium leaves it when none is stored
        b.buttonProfileStartPremium.performClick();
        assertNull(next());

        // Every notice counts as seen, yet the button must still load all of them.
        Session.app().setNoticeLastId(server.notices.length);
        b.buttonProfileNotice.performClick();
        ViewPager pager = TestHost.next("notices").findViewById(R.id.viewpager_notice);
        TestHost.waitFor("all notices", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == server.notices.length);

        b.buttonProfileSettingInfo.performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void sendRequestOpensTheAppPageOnlyWhenFacebookIsEnabled() {
        String web = "https://www.facebook.com/example.page";
        b.buttonProfileSendRequest.performClick();
        // With the package not installed, the web page opens.
        assertEquals(web, next().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        for (boolean enabled : new boolean[] {false, true}) {
            facebook.applicationInfo.enabled = enabled;
            // Installing the same package again replaces the earlier entry, so the loop tries it
            // disabled and then enabled.
            shadowOf(main.getPackageManager()).installPackage(facebook);
            b.buttonProfileSendRequest.performClick();
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Only an installed and enabled app gets the app link; a disabled one still gets the
            // web page.
            assertEquals(enabled ? "fb://page/000000000000000" : web, view.getDataString());
        }
    }
}
