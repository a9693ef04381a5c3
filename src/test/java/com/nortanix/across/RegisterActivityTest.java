/*
 * Walks an unregistered account through the four registration scenes: name, birth date, gender and
 * face. Scene changes animate, so settle runs the paused main looper for a second before
 * assertScene checks which scene is shown. pickFace acts the cropper's part in place of the user
 * and feeds its result back to RegisterActivity. The main test then checks the saved user in Realm
 * and that the server holds the exact bytes of the cropped face.
 */
package com.nortanix.across;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.nortanix.across.databinding.ActivityRegisterBinding;
import com.nortanix.across.models.User;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private Activity register;
    private ActivityRegisterBinding b;

    @Before
    public void setUp() {
        TestHost.setUp();
        register = Session.launch(Session.account(null, -1));
        assertTrue(register instanceof RegisterActivity); // registered=false
        b = Session.binding(register);
    }

    /** Runs the looper past the scene animations. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void assertScene(View scene) {
        settle();
        for (View s : new View[] {b.layoutRegisterName, b.layoutRegisterBirth, b.layoutRegisterGender, b.layoutRegisterFace}) {
            // Passes only if the given scene alone is visible; another visible scene, or the given
            // one hidden, fails.
            assertEquals(s == scene, s.getVisibility() == View.VISIBLE);
        }
    }

    /** Leaves the name step with the action key that the field asks the keyboard for. */
    private void enterName() {
        // Keeps only the action bits of the IME options, so the key pressed is the one a keyboard
        // would show.
        int action = b.edittextRegisterName.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        assertFalse(b.buttonRegisterNext.isEnabled());
        b.edittextRegisterName.onEditorAction(action);
        // While the name is empty, the action keeps the wizard on the name scene.
        assertScene(b.layoutRegisterName);
        b.edittextRegisterName.setText("Mina");
        TestHost.waitFor("next enabled", b.buttonRegisterNext::isEnabled);
        b.edittextRegisterName.onEditorAction(action);
        assertScene(b.layoutRegisterBirth);
    }

    /** Picks the file as the face: the cropper's result goes back to the app as it would. */
    private Intent pickFace(File picked) {
        b.imageRegisterFace.performClick();
        // Read from the application's shadow, which records the start of the crop.
        Intent started = shadowOf(register.getApplication()).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class,
                new Intent(started).setData(Uri.fromFile(picked))).create().get();
        Intent cropped = shadowOf(crop).getResultIntent();
        // The result goes back with the intent that started the crop, because Robolectric delivers
        // no results by itself.
        shadowOf(register).receiveResult(started, shadowOf(crop).getResultCode(), cropped);
        return cropped;
    }

    @Test
    public void wizardPostsTheProfileWithTheCroppedFaceAndOpensWelcome() throws Exception {
        enterName();
        b.edittextRegisterBirth.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 here is May, which the check below expects as
        // 1995-05-20.
        picker.updateDate(1995, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertScene(b.layoutRegisterGender);
        b.buttonRegisterGenderFemale.performClick();
        settle();
        b.buttonRegisterNext.performClick();
        assertScene(b.layoutRegisterFace);
        // Next stays disabled until a face is picked.
        assertFalse(b.buttonRegisterNext.isEnabled());

        // A text file ends in the crop error: the app logs it and keeps no face.
        File text = new File(register.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not a picture".getBytes());
        Exception error = CropImage.getActivityResult(pickFace(text)).getError();
        // The log entry under the RegisterActivity tag must carry the crop error's exact message.
        assertTrue(ShadowLog.getLogsForTag("RegisterActivity").stream().anyMatch(l -> error.getMessage().equals(l.msg)));
        assertNull(b.getVm().getUserFaceUri());
        assertFalse(b.buttonRegisterNext.isEnabled());

        File picked = new File(register.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 640 by 400 bitmap saved as PNG is enough for the cropper to produce a face.
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri face = CropImage.getActivityResult(pickFace(picked)).getUri();
        TestHost.waitFor("next enabled", b.buttonRegisterNext::isEnabled);

        b.buttonRegisterNext.performClick();
        assertTrue(TestHost.next("welcome") instanceof WelcomeActivity);
        try (Realm realm = Realm.getDefaultInstance()) {
            User user = realm.where(User.class).equalTo("id", Session.app().getSessionUserId()).findFirst();
            assertTrue(user.registered);
            assertEquals("Mina", user.name);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Formats the stored birth in UTC, where it must come out as 1995-05-20.
            day.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals("1995-05-20", day.format(user.birth));
            assertEquals("female", user.gender);
            try (InputStream served = new URL(user.face_url).openStream()) {
                // The uploaded face must match the cropped file byte for byte, not the picked PNG.
                assertArrayEquals(Files.readAllBytes(new File(face.getPath()).toPath()), served.readAllBytes());
            }
        }
    }

    @Test
    public void backStepsBackAScene() {
        enterName();
        // Back from the birth scene returns to the name scene and keeps the typed name.
        register.onBackPressed();
        assertScene(b.layoutRegisterName);
        assertEquals("Mina", b.edittextRegisterName.getText().toString());
        assertFalse(register.isFinishing());
        register.onBackPressed();
        // From the first scene, back leaves the activity.
        assertTrue(register.isFinishing());
    }
}
