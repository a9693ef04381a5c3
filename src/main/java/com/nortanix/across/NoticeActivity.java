/*
 * Shows a swipeable set of notice images, taken either from the server or from notices cached in
 * Realm, and lets the user stop cached notices from opening again. The force-all flag from the
 * launching intent picks the source in onCreate: true fetches every notice with Retrofit, and
 * false runs an async Realm query. Both paths end in fillNotice, which records the first notice's
 * id and installs a pager of image fragments. Closing by button or back key goes through
 * onClickClose, which saves that id only in cached mode with the opt-out set.
 */
package com.nortanix.across;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.nortanix.across.databinding.ActivityNoticeBinding;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.Notice;
import com.nortanix.across.models.NoticeListResult;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeActivity extends BaseActivity {

    private static final String TAG = "NoticeActivity";

    private ViewModel vm;
    private ActivityNoticeBinding binding;
    /**
     * Id of the first notice shown. It stays 0 until fillNotice gets a non-empty array, and 0
     * means nothing is saved on close.
     */
    private long lastId;
    // Holds the cached query, so its listener lives as long as this screen.
    private RealmResults<Notice> cachedNotices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vm = new ViewModel();

        // A missing extra defaults to true, so a plain launch fetches from the server. The flag is
        // copied into the view model so the layout can read it.
        boolean forceAll = getIntent().getBooleanExtra(Constants.EXTRA_NOTICE_FORCE_ALL, true);
        vm.forceAll = forceAll;

        binding = DataBindingUtil.setContentView(this, R.layout.activity_notice);
        binding.setVm(vm);
        binding.buttonNoticeClose.setOnClickListener(v -> onClickClose());

        // fetch latest notice from server
        if (forceAll)
            fetchNotice();
            // load cached notice
        else
            loadNotice();
    }

    @Override
    public void onBackPressed() {
        // back key behaves like the close button
        onClickClose();
    }

    private void onClickClose() {
        // All three must hold, so in server mode the id is never stored. Example: in cached mode
        // with the box checked and first notice id 42, closing saves 42; unchecked saves nothing.
        if (!vm.forceAll && vm.doNotOpenAgain && lastId != 0) {
            AcrossApplication app = getMyApp();
            app.setNoticeLastId(lastId);
        }
        finish();
    }

    private void fetchNotice() {
        // Raises the loading count. Each outcome below lowers it once, so one request goes from 0
        // to 1 and back to 0.
        vm.incLoadingCount();
        RestApi api = RestClient.getApi();
        String lang = Locale.getDefault().getLanguage();
        // do not specify last id to fetch all
        api.getNotice(lang, 0L).enqueue(new Callback<ApiResponse<NoticeListResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<NoticeListResult>> call, @NonNull Response<ApiResponse<NoticeListResult>> response) {
                vm.decLoadingCount();

                // Something is wrong
                if (!response.isSuccessful()) {
                    showToast(R.string.error_notice);
                    return;
                }

                ApiResponse<NoticeListResult> body = response.body();
                // A 2xx reply can still carry a null body or an unsuccessful API flag; both get
                // the same toast as an HTTP error.
                if (body == null || !body.isSuccess()) {
                    showToast(R.string.error_notice);
                    return;
                }

                fillNotice(body.result.notice_list);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<NoticeListResult>> call, @NonNull Throwable t) {
                vm.decLoadingCount();
                Log.e(TAG, "Fail to fetch notice", t);
                showToast(R.string.error_network);
            }
        });
    }

    private void loadNotice() {
        vm.incLoadingCount();
        cachedNotices = getRealm()
                .where(Notice.class)
                .findAllSortedAsync("id", Sort.DESCENDING);
        // Fires when the async query completes and again whenever stored notices change. Each
        // firing rebuilds the pager, and later decrements stop at 0.
        cachedNotices.addChangeListener((data) -> {
            vm.decLoadingCount();

            // change to array
            Notice[] notices = new Notice[data.size()];
            // Copies the live results into a plain array so both load paths hand fillNotice the
            // same type.
            for (int i = 0; i < data.size(); ++i) {
                notices[i] = data.get(i);
            }

            fillNotice(notices);
        });
    }

    private void fillNotice(Notice[] notices) {
        // Null or empty input leaves the pager and lastId untouched, so an empty cache shows no
        // pages and closing saves nothing.
        if (notices == null || notices.length == 0) {
            return;
        }

        // The first element is taken as the newest. Cached results are sorted by id descending, so
        // there notices[0] holds the highest id.
        lastId = notices[0].id;
        binding.viewpagerNotice.setAdapter(new PagerAdapter(getSupportFragmentManager(), notices));
        binding.tablayoutNoticeDots.setupWithViewPager(binding.viewpagerNotice, true);
    }

    public class ViewModel extends BaseObservable {

        private boolean forceAll;
        private boolean doNotOpenAgain;
        private int loadingCount;

        @Bindable
        public int getLoadingCount() {
            return loadingCount;
        }

        public void setLoadingCount(int loadingCount) {
            this.loadingCount = loadingCount;
            notifyPropertyChanged(BR.loadingCount);
        }

        public void incLoadingCount() {
            setLoadingCount(loadingCount + 1);
        }

        /**
         * Never drops below zero, so an extra decrement, such as a second listener firing, leaves
         * the count at 0.
         */
        public void decLoadingCount() {
            if (loadingCount > 0)
                setLoadingCount(loadingCount - 1);
        }

        @Bindable
        public boolean getForceAll() {
            return forceAll;
        }

        public void setForceAll(boolean forceAll) {
            this.forceAll = forceAll;
            notifyPropertyChanged(BR.forceAll);
        }

        @Bindable
        public boolean getDoNotOpenAgain() {
            return doNotOpenAgain;
        }

        public void setDoNotOpenAgain(boolean doNotOpenAgain) {
            this.doNotOpenAgain = doNotOpenAgain;
            notifyPropertyChanged(BR.doNotOpenAgain);
        }
    }

    /**
     * Builds one fragment per notice and passes only its image URL under the image_url key. The
     * state-saving base class can destroy off-screen pages and rebuild them from those arguments.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private Notice[] notices;

        public PagerAdapter(FragmentManager fm, Notice[] notices) {
            super(fm);
            this.notices = notices;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment frag = new NoticeFragment();
            Bundle args = new Bundle();
            args.putString("image_url", notices[position].image_url);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public int getCount() {
            return notices.length;
        }
    }
}
