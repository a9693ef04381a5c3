package com.nortanix.across;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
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
import java.util.Calendar;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A new account on the stand-in server, registered and welcomed, signed in as the app does it. */
final class Accounts {
    private Accounts() {
    }

    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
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
        birth.add(Calendar.MONTH, -362);
        user.birth = birth.getTime();
        user.face_file = png(320, 240);
        api.postMyProfile(user).execute();
        api.postWelcome().execute();

        Robolectric.buildActivity(LaunchActivity.class).setup();
        MainActivity main = (MainActivity) TestHost.next("main screen");
        TestHost.waitFor("coins stored", () -> coin(main) != null);
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    static UserCoin coin(BaseActivity activity) {
        return activity.getRealm().where(UserCoin.class).equalTo("user_id", app().getUserId_2()).findFirst();
    }

    /** The next intent the app started, once it has started one. */
    static Intent nextStarted(String what) {
        Intent[] started = new Intent[1];
        TestHost.waitFor(what, () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The binding of an activity's content view. */
    static <T extends ViewDataBinding> T binding(BaseActivity activity) {
        return DataBindingUtil.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The text of a view's sibling. */
    static String text(View view, int siblingIndex) {
        return ((TextView) ((ViewGroup) view.getParent()).getChildAt(siblingIndex)).getText().toString();
    }

    /** The store as another client of it sees it (the billing stand-in, set paid by the test). */
    static BillingClient store(PurchasesUpdatedListener listener) {
        BillingClient store = BillingClient.newBuilder(app()).setListener(listener).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        return store;
    }
}
