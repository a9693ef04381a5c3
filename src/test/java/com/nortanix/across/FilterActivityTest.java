/*
 * Robolectric tests of FilterActivity opened from the explore page: the gender switches, the
 * exclude-both option, the distance seek bar, the shown price, and saving the filter through the
 * server. open() signs in and taps the explore page's gender button to capture the result intent.
 * It then builds FilterActivity from a copy of that intent with the promotion flag added. The
 * form's widgets are found by child position, so a layout change shifts these indexes. setUp saves
 * the server's minimum distance and tearDown restores it, because one test raises it.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortanix.across.databinding.ActivityFilterBinding;
import com.nortanix.across.databinding.FragmentExploreBinding;
import com.nortanix.across.models.UserFilter;
import com.nortanix.across.network.RestClient;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    private StandInServer server;
    /**
     * The server's minimum distance before the test, restored in tearDown.
     */
    private int distanceMin;
    private MainActivity main;
    private FragmentExploreBinding explore;
    private ShadowActivity.IntentForResult opened;
    private FilterActivity filter;
    private ActivityFilterBinding binding;
    private ViewGroup form;
    private CompoundButton female, male, noBoth;
    private SeekBar seekBar;

    @Before
    public void setUp() {
        server = TestHost.setUp();
        distanceMin = server.distanceMin;
    }

    @After
    public void tearDown() {
        server.distanceMin = distanceMin;
    }

    /** Opens the filter from the explore page's gender button, as the app does. */
    private void open(boolean promotion) throws IOException {
        MainActivityTest.signIn(100);
        main = MainActivityTest.start(true);
        explore = MainActivityTest.page(main, ExploreFragment.class);
        TestHost.waitFor("filter loaded", () -> explore.getVm().getFilterConfig() != null);
        explore.buttonExploreGender.performClick();
        opened = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric records the started activity without creating it, so the test builds it from
        // the recorded intent.
        filter = Robolectric.buildActivity(FilterActivity.class,
                new Intent(opened.intent).putExtra(Constants.EXTRA_IS_PROMOTION_ACTIVE, promotion)).setup().get();
        binding = Session.binding(filter);
        // The form sits under the root's second child. Inside it, index 0 is the price text, 2 and
        // 3 are the female and male switches, 4 is a group holding the exclude-both switch, and 7
        // is the distance seek bar.
        form = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(1)).getChildAt(0)).getChildAt(0);
        female = (CompoundButton) form.getChildAt(2);
        male = (CompoundButton) form.getChildAt(3);
        noBoth = (CompoundButton) ((ViewGroup) form.getChildAt(4)).getChildAt(0);
        seekBar = (SeekBar) form.getChildAt(7);
        // A new account starts with both genders checked.
        TestHost.waitFor("bound", () -> female.isChecked() && male.isChecked());
    }

    private String price() {
        // Data binding updates views lazily. Waiting until no bindings are pending makes the price
        // text current.
        TestHost.waitFor("bindings", () -> !binding.hasPendingBindings());
        return ((TextView) form.getChildAt(0)).getText().toString();
    }

    @Test
    public void savesTheChangedFilterAndTheExplorePageReloadsIt() throws IOException {
        open(false);
        // With both genders chosen and no promotion, the price shows as free.
        assertEquals(filter.getString(R.string.filter_price_free), price());
        // The exclude-both option stays hidden while both genders are on.
        assertFalse(noBoth.isShown());

        // Turning women off leaves men on.
        female.performClick();
        assertTrue(male.isChecked());
        male.performClick();
        // Never both off: switching men off as well switches women back on.
        TestHost.waitFor("women back on", () -> female.isChecked() && !male.isChecked());
        // Once a single gender is chosen, the exclude-both option appears and the price becomes
        // coinSpecifyGender.
        assertTrue(noBoth.isShown());
        assertEquals(filter.getString(R.string.filter_price_format, server.coinSpecifyGender), price());
        noBoth.performClick();
        assertEquals(filter.getString(R.string.filter_price_format, server.coinSpecifyGender + server.coinExcludeBoth), price());
        // The progress is added to the server's minimum, so the stored distance is distanceMin +
        // 20.
        seekBar.setProgress(20);

        // After a change, the cancel button saves and finishes with RESULT_OK and
        // EXTRA_FILTER_UPDATED set.
        binding.buttonFilterCancel.performClick();
        TestHost.waitFor("saved", filter::isFinishing);
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertTrue(result.getBooleanExtra(Constants.EXTRA_FILTER_UPDATED, false));
        // Reads the filter back from the server to check what was saved.
        UserFilter stored = RestClient.getApi().getUserFilter().execute().body().result.user_filter;
        assertTrue(stored.female && !stored.male && stored.no_both);
        assertEquals(server.distanceMin + 20, stored.distance);
        // The explore page reloads the filter stored from the server's answer.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, result);
        // The gender button then shows the female label.
        TestHost.waitFor("explore reloaded", () -> main.getString(R.string.all_gender_female).contentEquals(explore.buttonExploreGender.getText()));
    }

    @Test
    public void unchangedClosesWithoutSavingAndAPromotionMakesMatchesFree() throws IOException {
        // With a promotion active, even a single gender is free.
        open(true);
        female.performClick();
        assertEquals(filter.getString(R.string.filter_price_free), price());
        // The second tap restores the original filter. Back then closes with EXTRA_FILTER_UPDATED
        // false, and the default of true catches a missing extra.
        female.performClick();
        filter.onBackPressed();
        assertTrue(filter.isFinishing());
        assertFalse(shadowOf(filter).getResultIntent().getBooleanExtra(Constants.EXTRA_FILTER_UPDATED, true));
    }

    @Test
    public void aRefusedSaveStaysOpenWithTheError() throws IOException {
        open(false);
        // Raising the server's minimum to 50 after the form has loaded makes the server refuse the
        // save.
        server.distanceMin = 50;
        seekBar.setProgress(10);
        binding.buttonFilterCancel.performClick();
        TestHost.waitFor("refused", () -> filter.getString(R.string.error_filter).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(filter.isFinishing());
        // The loading overlay is hidden again and the activity stays open.
        assertEquals(View.INVISIBLE, binding.framelayoutFilterLoading.getVisibility());
    }
}
