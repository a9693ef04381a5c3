package com.nortanix.across;

import android.view.View;
import android.view.ViewGroup;

import com.nortanix.across.models.Gender;
import com.nortanix.across.models.LoginRequest;
import com.nortanix.across.models.LoginResult;
import com.nortanix.across.models.UserCoin;
import com.nortanix.across.models.UserRequest;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Calendar;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A new account on the stand-in server, registered and welcomed, signed in as the app does it. */
final class Accounts {
    static final byte[] FACE = png(320, 240);

    private Accounts() {
    }

    static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static AcrossApplication app() {
        return (AcrossApplication) RuntimeEnvironment.getApplication();
    }

    /** Makes the account over the API, then runs LaunchActivity to the main screen; coins stored. */
    static MainActivity signIn() throws IOException {
        RestApi api = RestClient.getApi();
        LoginRequest login = new LoginRequest();
        login.token = UUID.randomUUID().toString();
        LoginResult result = api.loginWithFacebook(login).execute().body().result;
        app().setJwt(result.jwt);
        app().setUserId(result.user.id);
        UserRequest user = new UserRequest();
        user.name = "Mina";
        user.gender = Gender.FEMALE;
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.MONTH, -2);
        user.birth = birth.getTime();
        user.face_file = FACE;
        api.postMyProfile(user).execute();
        api.postWelcome().execute();

        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainActivity main = (MainActivity) TestHost.next("main screen");
        TestHost.waitFor("coins stored", () -> coin(main) != null);
        return main;
    }

    static UserCoin coin(BaseActivity activity) {
        return activity.getRealm().where(UserCoin.class).equalTo("user_id", app().getUserId_2()).findFirst();
    }

    /** The binding of an activity's content view. */
    static <T extends android.databinding.ViewDataBinding> T binding(BaseActivity activity) {
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return android.databinding.DataBindingUtil.bind(root);
    }
}
