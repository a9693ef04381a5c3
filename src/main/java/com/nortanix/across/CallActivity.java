/*
 * Runs the call screen on top of a bound CallService. onCreate binds the service with the match
 * id, and until onServiceConnected arrives the service field is null and every button does
 * nothing. Once connected, the activity registers itself as the service's callbacks: state flows
 * from service to callbacks to ViewModel to layout, and user actions flow back to the service.
 * Hang-up, back and the notification's stop action all go through tryEndMatch, which the service
 * may refuse with a wait time. onDestroy clears the callbacks before unbinding, so the service
 * stops calling into a dead screen.
 */
package com.nortanix.across;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortanix.across.databinding.ActivityCallBinding;
import com.nortanix.across.helper.FormatHelper;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.EmptyResult;
import com.nortanix.across.models.ReportRequest;
import com.nortanix.across.models.User;
import com.nortanix.across.network.RestClient;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.nortanix.across.Constants.ACTION_STOP_CALLING;
import static com.nortanix.across.Constants.INVALID_DISTANCE;

/**
 * The call screen. It binds CallService with the match id, shows what the service reports and
 * hands mute, speaker, hang-up and report to it.
 */
public class CallActivity extends BaseActivity implements CallServiceCallbacks {
    private static final String TAG = "CallActivity";

    private ViewModel vm;
    private ActivityCallBinding binding;
    /**
     * Null before onServiceConnected and again after onServiceDisconnected; every use checks it
     * first.
     */
    private CallService service;
    /**
     * Only non-null users are stored here; showReportDialog needs it for the reported id.
     */
    private User otherUser;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((CallService.CallBinder) binder).getService();
            // From here on the service can reach this screen through the CallServiceCallbacks
            // methods below.
            service.setServiceCallbacks(CallActivity.this);
            // The service may have been running before this activity bound it.
            setOtherUser(service.getOtherUser());
            setDistance(service.getDistance());
            setCallTime(service.getCallTime());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vm = new ViewModel();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_call);
        binding.setVm(vm);
        // toggleMute and toggleSpeaker return the new state and the vm copies it, so the buttons
        // show what the service holds rather than a guess.
        binding.buttonCallMute.setOnClickListener(v -> { if (service != null) vm.setMuteOn(service.toggleMute()); });
        binding.buttonCallSpeaker.setOnClickListener(v -> { if (service != null) vm.setSpeakerOn(service.toggleSpeaker()); });
        binding.buttonCallHangUp.setOnClickListener(v -> tryEndMatch());
        binding.buttonCallReport.setOnClickListener(v -> showReportDialog());

        Intent intent = new Intent(this, CallService.class);
        intent.putExtra(Constants.EXTRA_MATCH_ID, getIntent().getStringExtra(Constants.EXTRA_MATCH_ID));
        // BIND_AUTO_CREATE creates CallService if it is not running; the match id reaches it
        // through this bind intent.
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The notification's stop action reaches the running screen here.
        if (ACTION_STOP_CALLING.equals(intent.getAction())) {
            tryEndMatch();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; the only finish() here
        // is in finishActivity.
        tryEndMatch();
    }

    @Override
    protected void onDestroy() {
        if (service != null) {
            // Dropping the callbacks first keeps the service from calling into this activity after
            // it is gone.
            service.setServiceCallbacks(null);
        }
        unbindService(connection);
        super.onDestroy();
    }

    private void tryEndMatch() {
        if (service == null) return;

        // A positive result is the wait, in milliseconds, before the match may end; zero or less
        // shows nothing here.
        long remainingMs = service.tryEndMatch();
        if (remainingMs > 0) {
            // Rounds up to whole seconds so the toast never reads 0: 1500 ms gives (1500 + 999) /
            // 1000 = 2, 1000 ms gives 1, and 1 ms gives 1.
            long seconds = (remainingMs + 999) / 1000;
            Toast.makeText(this, getString(R.string.call_end_wait_format, seconds), Toast.LENGTH_SHORT).show();
        }
    }

    private void showReportDialog() {
        if (otherUser == null) return;

        // The reason sent is the chosen item's displayed text from call_report_reasons.
        new MaterialDialog.Builder(this)
                .title(R.string.call_report_title)
                .items(R.array.call_report_reasons)
                .itemsCallback((dialog, view, which, text) -> postReport(text.toString()))
                .negativeText(R.string.dialog_cancel)
                .show();
    }

    private void postReport(String reason) {
        ReportRequest request = new ReportRequest();
        request.bad_user_id = otherUser.id;
        request.reason = reason;
        request.detail = "";
        RestClient.getApi().postNewReport(request).enqueue(new Callback<ApiResponse<EmptyResult>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<EmptyResult>> call, @NonNull Response<ApiResponse<EmptyResult>> response) {
                ApiResponse<EmptyResult> body = response.body();
                // A missing body, as Retrofit gives for a non-2xx reply, counts as failure just
                // like isSuccess returning false.
                showToast(body != null && body.isSuccess() ? R.string.call_report_done : R.string.error_report);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<EmptyResult>> call, @NonNull Throwable t) {
                Log.e(TAG, "Fail to report", t);
                showToast(R.string.error_network);
            }
        });
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setDistance(int distance) {
        // INVALID_DISTANCE clears the text to null instead of formatting that value.
        vm.setDistanceStr(distance == INVALID_DISTANCE ? null : FormatHelper.getDistanceStr(this, distance));
    }

    @Override
    public void setOtherUser(User otherUser) {
        // A null user is ignored, so an earlier user, its info and its face stay shown.
        if (otherUser == null) return;

        this.otherUser = otherUser;
        vm.setUserInfo(FormatHelper.getUserInfo(this, otherUser));
        // Without a face URL the image view keeps whatever it showed before.
        if (otherUser.face_url != null) {
            Picasso.with(this).load(otherUser.face_url).into(binding.imageCallFace);
        }
    }

    /**
     * CallService calls this from its timer thread.
     */
    @Override
    public void setCallTime(int callTime) {
        // Zero or negative times leave callTimeStr as it was.
        if (callTime <= 0) return;

        // Also called on the main thread from onServiceConnected, where runOnUiThread runs the
        // update at once.
        runOnUiThread(() -> vm.setCallTimeStr(FormatHelper.getCallTimeStr(this, callTime)));
    }

    /**
     * callTimeStr stays null until the call connects; the "connecting" label shows meanwhile.
     */
    public class ViewModel extends BaseObservable {
        private String callTimeStr;
        private String userInfo;
        private String distanceStr;
        private boolean muteOn;
        private boolean speakerOn;

        @Bindable
        public String getCallTimeStr() {
            return callTimeStr;
        }

        /**
         * Each setter stores its value and then notifies only its own BR id, so the binding
         * re-reads just that one getter.
         */
        public void setCallTimeStr(String callTimeStr) {
            this.callTimeStr = callTimeStr;
            notifyPropertyChanged(BR.callTimeStr);
        }

        @Bindable
        public String getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(String userInfo) {
            this.userInfo = userInfo;
            notifyPropertyChanged(BR.userInfo);
        }

        @Bindable
        public String getDistanceStr() {
            return distanceStr;
        }

        public void setDistanceStr(String distanceStr) {
            this.distanceStr = distanceStr;
            notifyPropertyChanged(BR.distanceStr);
        }

        @Bindable
        public boolean getMuteOn() {
            return muteOn;
        }

        public void setMuteOn(boolean muteOn) {
            this.muteOn = muteOn;
            notifyPropertyChanged(BR.muteOn);
        }

        @Bindable
        public boolean isSpeakerOn() {
            return speakerOn;
        }

        public void setSpeakerOn(boolean speakerOn) {
            this.speakerOn = speakerOn;
            notifyPropertyChanged(BR.speakerOn);
        }
    }
}
