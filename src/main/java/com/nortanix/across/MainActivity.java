/*
 * Hosts the two-page main screen, with profile at index 0 and explore at index 1, and runs the
 * start-up checks around it. onCreate binds a ViewModel whose page number follows the ViewPager,
 * opens the explore page, may show a welcome-coin dialog read from Realm, and starts a chain of
 * requests. The what's-new list is fetched first; only when it comes back empty are notices
 * fetched, saved to Realm and shown in NoticeActivity. Audio and fine-location permissions are
 * checked on each onStart, and two flags stop a second request or settings dialog while one is
 * pending. While MatchService is running, Back asks for confirmation and onDestroy sends it a
 * stop-matching action.
 */
package com.nortanix.across;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortanix.across.databinding.ActivityMainBinding;
import com.nortanix.across.helper.VersionHelper;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.CoinHistory;
import com.nortanix.across.models.Notice;
import com.nortanix.across.models.NoticeListResult;
import com.nortanix.across.models.Version;
import com.nortanix.across.models.VersionListResult;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    /**
     * Requested together as one batch; checkPermissions treats a single missing entry as a reason
     * to request the whole array.
     */
    private static final String[] requiredPermissions = {
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    private ActivityMainBinding binding;
    private ViewModel vm;

    /**
     * Guards showPermissionDialog against stacking dialogs; cleared by the dialog's dismiss
     * listener.
     */
    private boolean isPermissionDialogOpened;
    /**
     * Set just before requestPermissions and cleared when the result arrives, so a
     * checkPermissions call in between does not issue a duplicate request.
     */
    private boolean isRequestingPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        // vm is assigned before the page listener is added, because that listener writes to it.
        binding.setVm(vm = new ViewModel());
        binding.viewpagerMain.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        binding.viewpagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bound page number in step with swipes as well as tab taps.
                vm.setPageNumber(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        binding.buttonMainTabProfile.setOnClickListener(view -> setPage(0));
        binding.buttonMainTabExplore.setOnClickListener(view -> setPage(1));

        // The pager starts at index 0, so this moves it to explore; setPage does nothing when the
        // requested page is already showing.
        setPage(1);
        if (intent.getBooleanExtra(Constants.EXTRA_FROM_WELCOME, false)) {
            loadCoinHistoryForWelcome();
        }

        fetchWhatsNew();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the explore flag is read when an existing instance receives a new intent; the
        // welcome extra is handled in onCreate alone.
        boolean gotoExplore = intent.getBooleanExtra(Constants.EXTRA_GOTO_EXPLORE, false);
        if (gotoExplore) {
            setPage(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        binding.viewpagerMain.clearOnPageChangeListeners();

        // Matching is stopped by sending the service an intent carrying the stop action instead of
        // stopping the service directly.
        if (MatchService.isRunning) {
            Intent serviceIntent = new Intent(this, MatchService.class);
            serviceIntent.setAction(Constants.ACTION_STOP_MATCHING);
            startService(serviceIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // Ask to cancel matching before finishing the activity
        if (MatchService.isRunning) {
            // Confirming calls the framework's onBackPressed directly, skipping this check;
            // cancelling leaves the activity and the matching running.
            new MaterialDialog.Builder(this)
                    .title(R.string.dialog_quit_matching_title)
                    .content(R.string.dialog_quit_matching_content)
                    .positiveText(R.string.dialog_exit)
                    .negativeText(R.string.dialog_cancel)
                    .onPositive((dialog, action) -> super.onBackPressed())
                    .show();
            return;
        }

        super.onBackPressed();
    }

    private void setPage(int item) {
        int currentItem = binding.viewpagerMain.getCurrentItem();
        if (item != currentItem) {
            binding.viewpagerMain.setCurrentItem(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checking on each start also covers the user coming back from the app settings screen.
        checkPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_CODE_PERMISSION:
                // Cleared before the recheck below so that checkPermissions is allowed to issue a
                // new request.
                isRequestingPermissions = false;

                boolean shouldShowPermissionDialog = false;
                // A permission that is denied and needs no rationale has been refused with "don't
                // ask again", so the system will not prompt again. For example, audio granted and
                // location refused that way opens the settings dialog.
                for (int i = 0; i < permissions.length; ++i) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED &&
                            ! ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        shouldShowPermissionDialog = true;
                        break;
                    }
                }
                // Otherwise the recheck asks again for anything still denied, so a plain denial
                // keeps bringing back the system prompt until it is granted.
                if (shouldShowPermissionDialog) {
                    showPermissionDialog();
                    return;
                }

                // Re-check permissions
                checkPermissions();
                break;
        }
    }

    private void showPermissionDialog() {
        if (isPermissionDialogOpened) {
            return;
        }

        isPermissionDialogOpened = true;

        new MaterialDialog.Builder(this)
                .title(R.string.dialog_permission_title)
                .content(R.string.dialog_permission_content)
                .positiveText(R.string.dialog_ok)
                .dismissListener(dialog -> {
                    // The dismiss listener fires on any dismissal, not only on OK, so every close
                    // of this dialog opens the app settings.
                    isPermissionDialogOpened = false;
                    openAppSettings();
                })
                .show();
    }

    private void checkPermissions() {
        boolean isGranted = true;
        // Stops at the first missing permission; for example, with audio granted and location
        // missing, isGranted ends up false.
        for (String requiredPermission : requiredPermissions) {
            boolean isPermissionGranted =
                    ContextCompat.checkSelfPermission(this, requiredPermission)
                            == PackageManager.PERMISSION_GRANTED;
            if (!isPermissionGranted) {
                isGranted = false;
                break;
            }
        }

        if (!isGranted && !isRequestingPermissions) {
            isRequestingPermissions = true;
            ActivityCompat.requestPermissions(this, requiredPermissions, Constants.REQUEST_CODE_PERMISSION);
        }
    }

    private void loadCoinHistoryForWelcome() {
        AcrossApplication app = getMyApp();
        long userId = app.getSessionUserId();

        Realm realm = getRealm();
        // Finds the current user's first coin-history row with reason "welcome"; without one, no
        // dialog is shown.
        CoinHistory coinHistory = realm.where(CoinHistory.class)
                .equalTo("user_id", userId)
                .equalTo("reason", "welcome")
                .findFirst();

        if (coinHistory == null) {
            return;
        }

        // The coin change amount is inserted into the formatted dialog text.
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_welcome_title)
                .content(R.string.dialog_welcome_content_format, coinHistory.change)
                .positiveText(R.string.dialog_continue)
                .show();
    }

    private void fetchWhatsNew() {
        RestApi api = RestClient.getApi();

        // Sends the installed version name and the device language code, for example "en".
        String version = VersionHelper.getVersionName(this);
        String lang = Locale.getDefault().getLanguage();

        api.getWhatsNew(version, lang).enqueue(new Callback<ApiResponse<VersionListResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<VersionListResult>> call,
                                   @NonNull Response<ApiResponse<VersionListResult>> response) {
                // Any failure ends the chain silently, and no notice fetch follows, because
                // fetchNotice is only reached from showWhatsNew.
                if (! response.isSuccessful()) {
                    return;
                }
                ApiResponse<VersionListResult> body = response.body();
                if (body == null || !body.isSuccess()) {
                    return;
                }

                showWhatsNew(body.result.version_list);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<VersionListResult>> call,
                                  @NonNull Throwable t) {
                Log.e(TAG, "Fail to fetch whats_new", t);
            }
        });
    }

    private void showWhatsNew(Version[] versionList) {
        // Notices are fetched only when there is no what's-new entry, so at most one of the two
        // dialogs appears per launch.
        if (versionList == null || versionList.length == 0) {
            // No info to show
            fetchNotice();
            return;
        }

        // Format text to show
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.dialog_whats_new_content_title));
        sb.append("\n");
        for (Version version : versionList) {
            // A version named 1.2 with notes "Fixes" produces "Title\n\n[1.2]\nFixes\n" after the
            // title line.
            sb.append("\n[").append(version.name).append("]\n");
            sb.append(version.whats_new.trim()).append("\n");
        }
        final String whatsNewContent = sb.toString();

        // OK opens the store listing and Later only dismisses; neither button goes on to fetch
        // notices.
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_whats_new_title)
                .content(whatsNewContent)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_later)
                .onPositive((dialog, action) -> VersionHelper.openMarket(this))
                .show();
    }

    private void fetchNotice() {
        AcrossApplication app = getMyApp();
        RestApi api = RestClient.getApi();

        String lang = Locale.getDefault().getLanguage();
        // The stored last notice id is sent along with the language.
        long lastId = app.getNoticeLastId();

        api.getNotice(lang, lastId).enqueue(new Callback<ApiResponse<NoticeListResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<NoticeListResult>> call,
                                   @NonNull Response<ApiResponse<NoticeListResult>> response) {
                if (! response.isSuccessful()) {
                    return;
                }
                ApiResponse<NoticeListResult> body = response.body();
                if (body == null || !body.isSuccess()) {
                    return;
                }

                showNotice(body.result.notice_list);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<NoticeListResult>> call,
                                  @NonNull Throwable t) {
                Log.e(TAG, "Fail to fetch notice", t);
            }
        });
    }

    private void showNotice(Notice[] noticeList) {
        if (noticeList == null || noticeList.length == 0) {
            return;
        }

        // Save notice info into Realm and finally open NoticeActivity
        Realm realm = getRealm();
        // Every stored Notice row is deleted before the new list is inserted, so Realm holds only
        // this batch. NoticeActivity opens only after the transaction succeeds.
        realm.executeTransactionAsync(r -> {
            r.delete(Notice.class);
            r.copyToRealmOrUpdate(Arrays.asList(noticeList));
        }, () -> {
            Intent intent = new Intent(this, NoticeActivity.class);
            // The force-all flag is false when NoticeActivity is opened from this launch flow.
            intent.putExtra(Constants.EXTRA_NOTICE_FORCE_ALL, false);
            startActivity(intent);
        });
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 would return null, but getCount limits the pager to
            // those two.
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    baseFragment = new ProfileFragment();
                    break;

                case 1:
                    baseFragment = new ExploreFragment();
                    break;
            }

            return baseFragment;
        }

        @Override
        public int getCount() {
            // Must match the indices used by setPage and the tab buttons: 0 for profile, 1 for
            // explore.
            return 2;
        }
    }

    public class ViewModel extends BaseObservable {
        private int pageNumber;

        @Bindable
        public int getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
            // Notifying BR.pageNumber refreshes every view bound to getPageNumber.
            notifyPropertyChanged(BR.pageNumber);
        }
    }
}
