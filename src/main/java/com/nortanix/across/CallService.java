/*
 * Setup in onCreate is followed by onBind, which reads the match id and asks the REST API to start
 * the match. Connecting waits for two separate events: the start response carrying the room id,
 * and the Welvarex observer reporting INIT. A shared AtomicInteger counts these down. The COMPLETE
 * state then starts a half-second timer that pushes whole elapsed seconds to the bound client and
 * the notification. Ending goes through tryEndMatch, which refuses until a minimum time since
 * creation has passed, then endMatch and stopSelfSafe. The static isRunning flag makes late
 * callbacks do nothing after onDestroy.
 */
package com.nortanix.across;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.nortanix.across.helper.FormatHelper;
import com.nortanix.across.models.ApiResponse;
import com.nortanix.across.models.EmptyResult;
import com.nortanix.across.models.MatchStartResult;
import com.nortanix.across.models.User;
import com.nortanix.across.network.RestApi;
import com.nortanix.across.network.RestClient;
import com.welvarex.remondroid.Config;
import com.welvarex.remondroid.Welvarex;
import com.welvarex.remondroid.WelvarexException;
import com.welvarex.remondroid.WelvarexObserver;
import com.welvarex.remondroid.WelvarexState;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.nortanix.across.Constants.ACTION_STOP_CALLING;
import static com.nortanix.across.Constants.CALL_SERVICE_MIN_DURATION;
import static com.nortanix.across.Constants.INVALID_DISTANCE;
import static com.nortanix.across.Constants.NOTIFICATION_ID_MATCH;

/**
 * Foreground service that runs one voice call: it starts the match, connects the Welvarex channel,
 * tracks call time and keeps the notification updated. Its setup steps in onCreate are
 * order-dependent.
 */
public class CallService extends BaseService {
	private static final String TAG = "CallService";

	/**
	 * Static, so it can be read without a bound instance. It is set true at the start of onCreate
	 * and false at the end of onDestroy, and the network callbacks, the timer task, the
	 * minimum-duration runnable and stopSelfSafe check it to drop work that arrives after
	 * teardown.
	 */
	public static boolean isRunning = false;

	private final IBinder binder = new CallBinder();
	/**
	 * Returned from onBind so a bound client can reach this service instance directly through
	 * getService.
	 */
	public class CallBinder extends Binder {
		CallService getService() { return CallService.this; }
	}

	/**
	 * Null until the bound client sets it; distance, user and call-time pushes and
	 * showErrorAndStop skip the client while it is null.
	 */
	private CallServiceCallbacks serviceCallbacks;
	public void setServiceCallbacks(CallServiceCallbacks serviceCallbacks) {
		this.serviceCallbacks = serviceCallbacks;
	}

	/**
	 * Stays null when the proximity wake lock level cannot be found or is reported unsupported,
	 * and then no proximity listener is registered either.
	 */
	private PowerManager.WakeLock wakeLock;
	private SensorEventListener proximityListener;
	private boolean isMuted;
	private boolean isSpeaker;

	private Welvarex welvarex;

	@Override
	public void onCreate() {
		isRunning = true;

		// Shown without the stop action, since the minimum duration has only just begun.
		runAsForeground();
		registerDozeReceiver();
		// Must run before registerSensorListeners, which registers the proximity listener only
		// when wakeLock is non-null.
		createWakeLock();
		registerSensorListeners();
		setAudioMode(true);
		// Welvarex reaching INIT is one of the two events that doBeforeConnect waits for. The
		// startMatch response, triggered from onBind, is the other.
		initWelvarex();
		// Starts the clock that tryEndMatch measures against and that later adds the stop action
		// to the notification.
		ensureMinDuration();
	}

	private String matchId;
	private User otherUser;
	private String roomId;
	@Override
	public IBinder onBind(Intent intent) {
		// Kept for endMatch; if the extra is missing this is null, and endMatch then stops without
		// calling the API.
		matchId = intent.getStringExtra(Constants.EXTRA_MATCH_ID);
		startMatch(matchId);

		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Passing true closes Welvarex if it is still open but never calls finishActivity from here.
		stopSelfSafe(true);
		// Undoes the remaining onCreate steps: audio mode back to normal, proximity listener and
		// held wake lock, timers, doze receiver and the notification.
		setAudioMode(false);
		unregisterSensorListeners();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		// Only non-null once Welvarex has reached COMPLETE.
		if (callTimer != null) {
			callTimer.cancel();
		}
		if (minDurationHandler != null) {
			minDurationHandler.removeCallbacks(minDurationAction);
		}
		unregisterDozeReceiver();
		clearNotification();

		isRunning = false;
	}

	/**
	 * Whole seconds since COMPLETE; it only grows, because updateCallTime ignores values that are
	 * not larger.
	 */
	private int callTime;
	public int getCallTime() {
		return callTime;
	}

	/**
	 * Stays INVALID_DISTANCE until the start-match response supplies a value.
	 */
	private int distance = INVALID_DISTANCE;
	public int getDistance() {
		return distance;
	}

	public User getOtherUser() {
		return otherUser;
	}



	private void createWakeLock() {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		if (powerManager == null) {
			Log.e(TAG, "createWakeLock: power manager is null");
			return;
		}

		boolean proximityAvailable = false;
		// This starting value never reaches newWakeLock: if the field lookup fails,
		// proximityAvailable stays false, and if it succeeds the value is overwritten.
		int proximityLevel = 32;
		try {
			// trying to reflectively get value of PROXIMITY_SCREEN_OFF_WAKE_LOCK.
			proximityLevel = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
			// Also looked up reflectively; an exception in any of these three steps leaves
			// proximityAvailable false and wakeLock null.
			Method checkProximity = PowerManager.class.getDeclaredMethod("isWakeLockLevelSupported", int.class);
			proximityAvailable = (boolean) checkProximity.invoke(powerManager, proximityLevel);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		if (proximityAvailable) {
			wakeLock = powerManager.newWakeLock(proximityLevel, TAG);
		}
	}

	private void registerSensorListeners() {
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensorManager == null) {
			Log.e(TAG, "registerSensorListeners: sensor manager is null");
			return;
		}

		if (wakeLock != null) {
			Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			proximityListener = new SensorEventListener() {
				@Override
				public void onSensorChanged(SensorEvent sensorEvent) {
					float distance = sensorEvent.values[0];
					// A reading below the sensor's maximum range counts as something near the
					// screen. Example: with a maximum range of 5, a reading of 0 acquires the lock
					// and a reading of 5 releases it.
					if (distance < sensorEvent.sensor.getMaximumRange()) {
						// The isHeld checks keep acquire and release paired even when the sensor
						// repeats the same reading.
						if (wakeLock != null && !wakeLock.isHeld()) {
							wakeLock.acquire();
						}
					} else {
						if (wakeLock != null && wakeLock.isHeld()) {
							wakeLock.release();
						}
					}
				}

				@Override
				public void onAccuracyChanged(Sensor sensor, int i) {
					// nothing to do
				}
			};

			sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	private void unregisterSensorListeners() {
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensorManager == null) {
			Log.e(TAG, "registerSensorListeners: sensor manager is null");
			return;
		}

		// Null when no wake lock was created, because then no listener was ever registered.
		if (proximityListener != null) {
			sensorManager.unregisterListener(proximityListener);
		}
	}

	/**
	 * Returns the resulting mute state; isMuted starts false, so the first call mutes.
	 */
	public boolean toggleMute() {
		// Without a Welvarex instance the mute state is left as it is.
		if (welvarex == null) return isMuted;

		isMuted = !isMuted;
		welvarex.setMicMute(isMuted);

		return isMuted;
	}

	private void setAudioMode(boolean isCalling) {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager == null) {
			Log.e(TAG, "setAudioMode: audio manager is null");
			return;
		}

		if (isCalling) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}

	/**
	 * The flag flips only when AudioManager is available; either way the returned value is the
	 * current speaker state, which starts off to match the Welvarex config.
	 */
	public boolean toggleSpeaker() {
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioManager == null) {
			Log.e(TAG, "toggleSpeaker: audio manager is null");
			return isSpeaker;
		}

		isSpeaker = !isSpeaker;
		audioManager.setSpeakerphoneOn(isSpeaker);

		return isSpeaker;
	}

	/**
	 * Does not stop the service itself; it only shows the message and asks a bound client, if any,
	 * to finish.
	 */
	private void showErrorAndStop(int stringId) {
		showToast(stringId);
		// callbacks are not set yet while onCreate runs
		if (serviceCallbacks != null) {
			serviceCallbacks.finishActivity();
		}
	}

	/**
	 * Normal teardown path, used by endMatch and by every Welvarex observer end callback.
	 */
	private void stopSelfSafe() {
		stopSelfSafe(false);
	}

	/**
	 * This is a two-step teardown. While Welvarex is open it is only closed; its observer then sets
	 * isWelvarexClosed and calls back here, which finishes the activity.
	 */
	private void stopSelfSafe(boolean isOnDestroy) {
		// When welvarex was never created, this falls straight through to the else branch.
		if (!isWelvarexClosed && welvarex != null) {
			welvarex.close();
		} else if (!isOnDestroy && isRunning) {
			serviceCallbacks.finishActivity();
		}
	}

	private boolean minDurationPassed;
	private Handler minDurationHandler;
	private Runnable minDurationAction;
	private long minDurationStartTimeMs;
	/**
	 * Example with CALL_SERVICE_MIN_DURATION at 15000: created 9000 ms ago gives 6000, created
	 * 20000 ms ago gives -5000, which is clamped to 0. Before ensureMinDuration has run, the
	 * handler is null and the full 15000 is returned.
	 */
	private long getMinDurationLeftTimeMs() {
		long remainingMs = CALL_SERVICE_MIN_DURATION;
		if (minDurationHandler != null) {
			long nowMs = SystemClock.elapsedRealtime();
			long elapsedMs = nowMs - minDurationStartTimeMs;
			remainingMs = CALL_SERVICE_MIN_DURATION - elapsedMs;
			if (remainingMs < 0) {
				remainingMs = 0;
			}
		}

		return remainingMs;
	}

	private void ensureMinDuration() {
		// elapsedRealtime counts through deep sleep and ignores wall-clock changes, so the elapsed
		// time stays correct.
		minDurationStartTimeMs = SystemClock.elapsedRealtime();
		minDurationHandler = new Handler();
		// Only sets the flag and redraws, which adds the stop action to the notification from then
		// on.
		minDurationAction = () -> {
			if (isRunning) {
				minDurationPassed = true;
				updateNotification();
			}
		};
		minDurationHandler.postDelayed(minDurationAction, CALL_SERVICE_MIN_DURATION);
	}

	private void startMatch(String matchId) {
		RestApi api = RestClient.getApi();
		api.startMatch(matchId).enqueue(new Callback<ApiResponse<MatchStartResult>>() {
			@Override
			public void onResponse(@NonNull Call<ApiResponse<MatchStartResult>> call,
			                       @NonNull Response<ApiResponse<MatchStartResult>> response) {
				// A response that arrives after onDestroy is dropped here.
				if (!isRunning) return;

				if (!response.isSuccessful()) {
					showErrorAndStop(R.string.error_call);
					return;
				}

				ApiResponse<MatchStartResult> body = response.body();
				// A successful HTTP status is not enough; the body's own success flag must also be
				// true.
				if (body == null || !body.isSuccess()) {
					showErrorAndStop(R.string.error_call);
					return;
				}

				// Kept on the service so that getDistance, getOtherUser and updateNotification can
				// use them after the callback.
				distance = body.result.distance;
				otherUser = body.result.other_user;
				if (serviceCallbacks != null) {
					serviceCallbacks.setDistance(distance);
					serviceCallbacks.setOtherUser(otherUser);
				}
				updateNotification();

				// Must be set before doBeforeConnect, because the countdown may reach zero here
				// and connect with this room id.
				roomId = body.result.room_id;
				// One of the two countdowns before connecting. The Welvarex INIT state is the other.
				doBeforeConnect();
			}

			@Override
			public void onFailure(@NonNull Call<ApiResponse<MatchStartResult>> call, @NonNull Throwable t) {
				if (!isRunning) return;

				Log.e(TAG, String.valueOf(t.getMessage()));
				// Failures do not decrement the countdown, so no connect is ever attempted.
				showErrorAndStop(R.string.error_network);
			}
		});
	}

	/**
	 * Returns 0 when ending has started, otherwise the milliseconds still to wait. Example: a call
	 * 10 s after creation returns 5000 and does nothing.
	 */
	public long tryEndMatch() {
		long remainingMs = getMinDurationLeftTimeMs();
		if (remainingMs == 0) {
			endMatch();
		}

		return remainingMs;
	}

	private void endMatch() {
		if (matchId == null) {
			Log.e(TAG, "endMatch: match_id is null");
			stopSelfSafe();
			return;
		}

		RestApi api = RestClient.getApi();
		api.endMatch(matchId).enqueue(new Callback<ApiResponse<EmptyResult>>() {
			@Override
			public void onResponse(@NonNull Call<ApiResponse<EmptyResult>> call,
			                       @NonNull Response<ApiResponse<EmptyResult>> response) {
				// Teardown follows whether or not the server reports success.
				stopSelfSafe();
			}

			@Override
			public void onFailure(@NonNull Call<ApiResponse<EmptyResult>> call, @NonNull Throwable t) {
				Log.e(TAG, String.valueOf(t.getMessage()));
				stopSelfSafe();
			}
		});
	}

	/**
	 * Both PendingIntents use request code 0 but differ in action, so they stay separate, and
	 * FLAG_UPDATE_CURRENT refreshes each one in place.
	 */
	private Notification makeNotification(CharSequence title, CharSequence content, boolean withAction) {
		String notificationChannelId = getString(R.string.notification_channel_foreground_id);
		NotificationCompat.Builder builder =
			new NotificationCompat.Builder(this, notificationChannelId)
				.setColor(ContextCompat.getColor(this, R.color.primary))
				.setContentText(content) // Set the secondary notification text
				.setContentTitle(title)
				.setSmallIcon(R.drawable.ic_notification);
		Intent contentIntent = new Intent(this, CallActivity.class);
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
		PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentPendingIntent);

		if (withAction) {
			Intent stopCallingIntent = new Intent(this, CallActivity.class);
			stopCallingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			stopCallingIntent.setAction(ACTION_STOP_CALLING);
			PendingIntent stopCallingPendingIntent = PendingIntent.getActivity(this, 0, stopCallingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Action stopCallingAction =
				new NotificationCompat.Action.Builder(0, getText(R.string.call_notification_stop), stopCallingPendingIntent).build();
			builder.addAction(stopCallingAction);
		}

		return builder.build();
	}

	private void runAsForeground(){
		Notification notification = makeNotification(getText(R.string.call_notification_title_default),
			getText(R.string.call_notification_content_default), false);
		startForeground(NOTIFICATION_ID_MATCH, notification);
	}

	private void updateNotification() {
		CharSequence title;
		// otherUser and distance are set together from the start response, so the title shows both
		// only after it has arrived.
		if (otherUser == null) {
			title = getText(R.string.call_notification_title_default);
		} else {
			title = FormatHelper.getUserInfo(this, otherUser) + " / " + FormatHelper.getDistanceStr(this, distance);
		}

		CharSequence content;
		// Zero until the call timer has produced its first full second.
		if (callTime <= 0) {
			content = getText(R.string.call_notification_content_default);
		} else {
			content = FormatHelper.getCallTimeStr(this, callTime);
		}

		Notification notification = makeNotification(title, content, minDurationPassed);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			Log.e(TAG, "updateNotification: notification manager is null");
			return;
		}

		notificationManager.notify(NOTIFICATION_ID_MATCH, notification);
	}

	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (notificationManager == null) {
			Log.e(TAG, "clearNotification: notification manager is null");
			return;
		}

		notificationManager.cancel(NOTIFICATION_ID_MATCH);
	}

	private void updateCallTime(int callTime) {
		// The timer fires every 500 ms, but the value changes once per second, so equal values are
		// skipped. Example: ticks at 0, 500 and 1000 ms give 0, 0 and 1, and only 1 updates the
		// client and notification.
		if (callTime > this.callTime) {
			this.callTime = callTime;
			if (serviceCallbacks != null) {
				serviceCallbacks.setCallTime(this.callTime);
			}
			updateNotification();
		}
	}

	private long callStartTimeMs;
	private Timer callTimer;
	private void startCallTimer() {
		// A repeated COMPLETE state would otherwise start a second timer.
		if (callTimer != null) return;

		callTimer = new Timer();
		callStartTimeMs = SystemClock.elapsedRealtime();
		callTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so updateCallTime and the client callback it
				// makes run there too.
				if (!isRunning) return;

				long nowMs = SystemClock.elapsedRealtime();
				// Integer division truncates, so 1499 ms gives 1.
				int delta = (int) ((nowMs - callStartTimeMs) / 1000);
				updateCallTime(delta);
			}
		}, 0, 500);
	}

	// connects once both the match has started and Welvarex is initialized
	private AtomicInteger countToDoBeforeConnect = new AtomicInteger(2);
	/**
	 * Only the call that takes the count from 1 to 0 connects, whichever event arrives second; any
	 * extra call gives a negative value and does nothing.
	 */
	private void doBeforeConnect() {
		int left = countToDoBeforeConnect.decrementAndGet();
		if (left == 0) {
			welvarex.connectChannel(roomId);
		}
	}

	private void initWelvarex() {
		Config config = new Config();
		config.setLogLevel(Log.ERROR);
		config.setServiceId(getString(R.string.welvarex_service_id));
		config.setKey(getString(R.string.welvarex_test_key));
		config.setVideoCall(false);
		// Speaker starts off, matching the initial isSpeaker value of false.
		config.setSpeakerPhone("false");

		try {
			// If this throws, welvarex stays null and the call never connects.
			welvarex = new Welvarex(this, config, new MyWelvarexObserver());
		} catch (WelvarexException e) {
			Log.e(TAG, e.getMessage());
			showErrorAndStop(R.string.error_webrtc);
		}
	}

	/**
	 * Set by every Welvarex end callback before it calls stopSelfSafe, which then takes the
	 * finishActivity branch instead of closing again.
	 */
	private boolean isWelvarexClosed;
	private class MyWelvarexObserver extends WelvarexObserver {
		@Override
		public void onStateChange(WelvarexState welvarexState) {
			super.onStateChange(welvarexState);
			Log.d(TAG, "welvarex.onStateChange: " + welvarexState.name());
			if (welvarexState == WelvarexState.INIT) {
				doBeforeConnect();
			} else if (welvarexState == WelvarexState.COMPLETE) {
				startCallTimer();
			} else if (welvarexState == WelvarexState.CLOSE || welvarexState == WelvarexState.FAIL || welvarexState == WelvarexState.EXIT) {
				// Every terminal state marks Welvarex closed first, so stopSelfSafe finishes the
				// activity instead of closing again.
				isWelvarexClosed = true;
				stopSelfSafe();
			}
		}

		@Override
		public void onClose() {
			super.onClose();
			Log.d(TAG, "welvarex.onClose");
			// Follows the same two-step end as the terminal states in onStateChange.
			isWelvarexClosed = true;
			stopSelfSafe();
		}

		@Override
		public void onDisconnectChannel(String msg) {
			super.onDisconnectChannel(msg);
			Log.d(TAG, "welvarex.onDisconnectChannel: " + msg);
			isWelvarexClosed = true;
			stopSelfSafe();
		}

		@Override
		public void onError(WelvarexException error) {
			super.onError(error);
			Log.e(TAG, "welvarex.onError: " + error.getMessage());
			isWelvarexClosed = true;
			stopSelfSafe();
		}
	}
}
