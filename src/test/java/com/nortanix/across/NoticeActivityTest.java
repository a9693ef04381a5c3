/*
 * Opens the notice pager through the main screen and checks which notice images it shows, in what
 * order, and which notice id the app remembers afterwards. pages waits for the pager to fill, then
 * reads each page's image name and checks that there is one dot tab per page. setUp saves the
 * server's versions and notices and tearDown puts them back, so that a test which replaces them
 * leaves the TestHost server as it found it.
 */
package com.nortanix.across;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortanix.across.databinding.ActivityNoticeBinding;
import com.nortanix.across.databinding.FragmentProfileBinding;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private StandInServer server;
    private String[][] versions;
    private String[] notices;
    private AcrossApplication app;
    private NoticeActivity notice;
    private ActivityNoticeBinding binding;

    @Before
    public void setUp() {
        server = TestHost.setUp();
        versions = server.versions;
        notices = server.notices;
    }

    @After
    public void tearDown() {
        server.versions = versions;
        server.notices = notices;
    }

    /** The pages' image names in order, once each page in place shows its image and has its dot. */
    private String pages() {
        notice = (NoticeActivity) TestHost.next("notices");
        binding = Session.binding(notice);
        // Done only when the adapter exists, every attached fragment's image view has a drawable,
        // and the number of such fragments equals the page count.
        TestHost.waitFor("images", () -> {
            // Picasso hands its results over in batches after a short delay of the (paused) clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (binding.viewpagerNotice.getAdapter() == null) return false;
            int shown = 0;
            for (Fragment f : notice.getSupportFragmentManager().getFragments()) {
                if (f.getView() == null || ((ImageView) f.getView()).getDrawable() == null) return false;
                shown++;
            }
            return shown == binding.viewpagerNotice.getAdapter().getCount();
        });
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) binding.viewpagerNotice.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            String url = adapter.getItem(i).getArguments().getString("image_url");
            // Keeps the part after the last slash, so an image_url ending in "/2.png" gives
            // "2.png"; the names are joined by spaces and trimmed.
            names.append(url.substring(url.lastIndexOf('/') + 1)).append(' ');
        }
        assertEquals(adapter.getCount(), binding.tablayoutNoticeDots.getTabCount());
        return names.toString().trim();
    }

    private View doNotOpenAgain() {
        // The first view inside the first child of the button row, which the tests use as the "do
        // not open again" control.
        return ((ViewGroup) binding.linearlayoutNoticeButtons.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void theProfileButtonFetchesEveryNotice() throws IOException {
        app = MainActivityTest.signIn(100);
        // Notice 1 counts as seen, yet the profile button still lists every notice, newest first,
        // and hides the dismiss control.
        app.setNoticeLastId(1);
        MainActivity main = MainActivityTest.start(true);
        ((FragmentProfileBinding) MainActivityTest.page(main, ProfileFragment.class)).buttonProfileNotice.performClick();
        assertEquals("2.png 1.png", pages());
        assertFalse(doNotOpenAgain().isShown());
        binding.buttonNoticeClose.performClick();
        assertTrue(notice.isFinishing());
        // Closing without dismissing leaves the seen id as it was.
        assertEquals(1, app.getNoticeLastId());
    }

    @Test
    public void withNoNewerVersionTheNewNoticesOpenNewestFirstAndCanBeDismissedForGood() throws IOException {
        // A single version on the server means there is no newer one, so the new notices open by
        // themselves at start.
        server.versions = new String[][]{{"1.0.0", "First release."}};
        server.notices = new String[]{"One", "Two", "Three"};
        app = MainActivityTest.signIn(100);
        app.setNoticeLastId(1);
        MainActivityTest.start(true);
        // Only the notices above the seen id 1, here 3 and 2, are shown, newest first.
        assertEquals("3.png 2.png", pages());
        // The default of true makes this fail unless the extra is present and false.
        assertFalse(notice.getIntent().getBooleanExtra(Constants.EXTRA_NOTICE_FORCE_ALL, true));
        doNotOpenAgain().performClick();
        notice.onBackPressed();
        assertTrue(notice.isFinishing());
        // Dismissing for good moves the seen id to the newest notice shown, 3.
        assertEquals(3, app.getNoticeLastId());
    }
}
