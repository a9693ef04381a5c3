/*
 * Tracks a Bluetooth headset's connection and its SCO audio link, and keeps asking the headset to
 * open that link until it does. start() requests the headset profile proxy. Once the proxy
 * arrives, BluetoothProfileObserve stores it, adopts an already-connected device and registers
 * HeadsetBroadcastReceiver for connection and audio-state broadcasts. A connection from either
 * path starts ScoAudioConnectTimer, which calls startVoiceRecognition about once a second until
 * the audio-connected broadcast cancels it or ten seconds pass. Audio-state changes update
 * isOnHeadsetSco() and reach the observer; stop(), which also runs when the proxy service drops,
 * cancels the timer, unregisters the receiver and closes the proxy.
 */
package com.welvarex.remondroid.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;

import com.welvarex.remondroid.util.Logger;

import java.util.List;

/**
 * Manages the Bluetooth headset connection and its SCO audio state.
 */
public class BluetoothHeadsetManager {
	
	private static final String TAG = "BTManager";

    private Context mContext = null;
    private AudioManager mAudioManager = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Profile proxy; null until onServiceConnected stores it, and null again after stop(). The
     * timer ticks and the audio-disconnected branch call it directly.
     */
    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothProfileObserve mHeadsetProfileListener = null;
    /**
     * Device passed to every headset call; it is set from the first already-connected device or
     * from the connection broadcast, and cleared on disconnect.
     */
    private BluetoothDevice mConnectedHeadset;
    
    private HeadsetBroadcastReceiver mHeadsetBroadcastReceiver = null;
    private BluetoothHeadsetObserver mObserver = null;
    
    private ScoAudioConnectTimer mScoAudioTimer = null;
    /**
     * True while the retry timer runs; it guards each cancel() so only a running timer is
     * cancelled, and it is cleared by onFinish, audio connect, disconnect and stop().
     */
    private boolean mIsScoAudioTimerOn = false;

    /**
     * Set only by the audio-state broadcast: true on STATE_AUDIO_CONNECTED, false on
     * STATE_AUDIO_DISCONNECTED.
     */
    private boolean mIsOnHeadsetSco = false;
    /**
     * Keeps start() from requesting a second proxy and stop() from tearing down twice.
     */
    private boolean mIsStarted = false;

    /**
     * Package-private factory; the constructor does no Bluetooth work, so nothing is requested
     * until start() is called.
     */
    static BluetoothHeadsetManager create(Context context, AudioManager audioManager, BluetoothHeadsetObserver observer) {
		return new BluetoothHeadsetManager(context, audioManager, observer);
	}
    
    private BluetoothHeadsetManager(Context context, AudioManager audioManager, BluetoothHeadsetObserver observer) {
    	mObserver = observer;
		mContext = context;
		mAudioManager = audioManager;
		// May be null on a device without Bluetooth; start() then skips the proxy request.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mHeadsetProfileListener = new BluetoothProfileObserve();
        // Ten tries: a 10 × 1000 = 10000 ms countdown that ticks every 1000 ms.
        mScoAudioTimer = new ScoAudioConnectTimer(10);
	}
    
    public interface BluetoothHeadsetObserver {
    	public void onHeadsetConnected();
    	public void onHeadsetDisconnected();
    	public void onScoAudioConnected();
    	public void onScoAudioDisconnected();
    }
    
    /**
     * Countdown used as a retry loop: its total length is tryCount ticks of one second each, and
     * onTick fires about once per second until cancel() or the end.
     */
    private class ScoAudioConnectTimer extends CountDownTimer {

        private static final int tickInterval = 1000;

        public ScoAudioConnectTimer(int tryCount) {
            super(tryCount * tickInterval, tickInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Logs the current audio connection state and retries
            // startVoiceRecognition() on every tick.
        	Logger.e(TAG, "ScoAudioConnect onTick BluetoothHeadset = " + mBluetoothHeadset);
        	Logger.e(TAG, "ScoAudioConnect onTick ConnectedHeadset = " + mConnectedHeadset);
            // The proxy is non-null here because the timer is started only after
            // onServiceConnected has stored it, and stop() cancels the timer before nulling it.
            boolean isConn = mBluetoothHeadset.isAudioConnected(mConnectedHeadset);
            Logger.e(TAG, "ScoAudioConnect onTick BluetoothHeadset.isAudioConnected = " + isConn);
            
            Logger.e(TAG, "ScoAudioConnect onTick BluetoothHeadset.startVoiceRecognition....");
            // Asking for voice recognition makes the headset open its SCO audio link; a failure is
            // only printed, so the next tick simply tries again.
            try {
            	mBluetoothHeadset.startVoiceRecognition(mConnectedHeadset);
            } catch (Exception e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onFinish() {
            // Reached after the full ten seconds pass without an audio-connected broadcast;
            // clearing the flag makes later guarded cancel() calls skip the timer.
            mIsScoAudioTimerOn = false;
            Logger.e(TAG, "\nScoAudioConnect onFinish fail to connect to headset audio" );
        }
    }
    
    /**
     * Registered in onServiceConnected for exactly two actions, so any intent that is not a
     * connection-state change is handled as an audio-state change.
     */
    private class HeadsetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing state extra counts as disconnected. Intermediate states such as
                // connecting match neither branch below and change nothing, though they are logged
                // as disconnected.
                final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                String sStat = "STATE_CONNECTED";
                if(state != BluetoothHeadset.STATE_CONNECTED){
                	sStat = "STATE_DISCONNECTED";
                }
                Logger.e(TAG, "\nHeadsetBroadcastReceiver Action = " + action + "\nState = " + sStat);
                if (state == BluetoothHeadset.STATE_CONNECTED) {
                	mConnectedHeadset = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                	Logger.e(TAG, "\nHeadsetBroadcastReceiver Headset connected...mConnectedHeadset="+mConnectedHeadset);

                    // Starts the ten-second retry loop for the newly connected headset.
                    mIsScoAudioTimerOn = true;
                    mScoAudioTimer.start();
                    onHeadsetConnected();
                    Logger.e(TAG, "Start count down mConnectedHeadset:" + mConnectedHeadset);
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    if (mIsScoAudioTimerOn) {
                        mIsScoAudioTimerOn = false;
                        mScoAudioTimer.cancel();
                    }
                    mConnectedHeadset = null;
                    onHeadsetDisconnected();
                    // With the headset gone, playback is routed to the loudspeaker.
                    mAudioManager.setSpeakerphoneOn(true);
                    Logger.e(TAG, "nHeadsetBroadcastReceiver disconnected");
                }
            } else {
            	// A missing state extra counts as audio disconnected.
            	final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE,
            			BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
            	if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
            		Logger.e(TAG, "\nAction = " + action + "\nState = BluetoothHeadset.STATE_AUDIO_CONNECTED");
            		Logger.e(TAG, "\nHeadset audio connected");
            		mIsOnHeadsetSco = true;
            		
            		// Audio is up, so the remaining startVoiceRecognition retries are stopped.
            		if (mIsScoAudioTimerOn) {
            			mIsScoAudioTimerOn = false;
            			mScoAudioTimer.cancel();
            		}
            		onScoAudioConnected();
            	} else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
            		Logger.e(TAG, "\nAction = " + action + "\nState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED" );
            		mIsOnHeadsetSco = false;
            		mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset);
            		onScoAudioDisconnected();
            		Logger.e(TAG, "Headset audio disconnected");
            	}
            }
        }
    }
    
    private class BluetoothProfileObserve implements BluetoothProfile.ServiceListener {
    	
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {

            Logger.e(TAG, "Profile listener onServiceConnected");
            // start() requests only the HEADSET profile, so the proxy is cast to BluetoothHeadset.
            mBluetoothHeadset = (BluetoothHeadset) proxy;

            // Update the device list
            List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
            // A headset that was connected before the proxy arrived sends no connection broadcast,
            // so it is adopted here; if there are several, only the first is used.
            if (devices.size() > 0) {
                Logger.e(TAG, "BluetoothProfile devices = " + devices);
                mConnectedHeadset = devices.get(0);
                
                onHeadsetConnected();

                mIsScoAudioTimerOn = true;
                mScoAudioTimer.start();
                Logger.e(TAG, "Start count down");
            }

            // If a receiver from an earlier call is still registered, it is removed first so each
            // broadcast is handled once.
            if (mHeadsetBroadcastReceiver != null) {
            	mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
            }
            
            mHeadsetBroadcastReceiver = new HeadsetBroadcastReceiver();
            // One receiver instance is registered twice, once per action; the single
            // unregisterReceiver call in stop() removes both registrations.
            mContext.registerReceiver(mHeadsetBroadcastReceiver,
            		new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
            mContext.registerReceiver(mHeadsetBroadcastReceiver,
            		new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED));
		}

		@Override
		public void onServiceDisconnected(int profile) {
			 Logger.w(TAG, "BluetoothProfile listener onServiceDisconnected");

	            // Losing the headset service tears everything down through stop(); start() must be
	            // called again to resume.
	            if (profile == BluetoothProfile.HEADSET) {
	                stop();
	            }
		} 
    }
    
    public boolean isOnHeadsetSco(){
    	return mIsOnHeadsetSco;
    }
    
    /**
     * Returns whether the proxy request was accepted; the proxy itself arrives later in
     * onServiceConnected. A repeated call returns the current flag without asking again.
     */
    public boolean start() {
    	Logger.w(TAG, "startReceiver");
    	
    	if (!mIsStarted) {

            mIsStarted = true;

            // Below Honeycomb the flag is reset and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                // The proxy is requested only when an adapter exists and the platform allows SCO
                // outside a call.
                if (mBluetoothAdapter != null && mAudioManager.isBluetoothScoAvailableOffCall()) {
                	Logger.e(TAG, "mBluetoothAdapter.getProfileProxy.....");
                    if (mBluetoothAdapter.getProfileProxy(mContext, mHeadsetProfileListener,
                            BluetoothProfile.HEADSET)) {
	                      mIsStarted = true;
                    } else {
                        mIsStarted = false;

                    }
                }
                return mIsStarted;
            }

            mIsStarted = false;

            return false;

        } else {
        	
            return mIsStarted;
        }
    }

    /**
     * Acts only after start(). The timer is cancelled before the proxy is nulled, so no tick can
     * run against a null proxy.
     */
    public void stop() {
    	Logger.w(TAG, "stopReceiver");
    	
        if (mIsStarted) {
            mIsStarted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (mIsScoAudioTimerOn) {
                    mIsScoAudioTimerOn = false;
                    mScoAudioTimer.cancel();
                }                

                // If the proxy never arrived, there is no receiver or proxy to release.
                if (mBluetoothHeadset != null) {
                	mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset);
                	mContext.unregisterReceiver(mHeadsetBroadcastReceiver);
                	mHeadsetBroadcastReceiver = null;
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
                    mBluetoothHeadset = null;
                }
            }
        }
    }
    
    private void onHeadsetConnected() {
    	Logger.e(TAG, "onHeadsetConnected......");
    	if (mObserver != null) {
    	}
    }
    
    private void onHeadsetDisconnected() {
    	Logger.e(TAG, "onHeadsetDisconnected......");
    	if (mObserver != null) {
    	}
    }
    
    private void onScoAudioConnected() {
    	Logger.e(TAG, "onScoAudioConnected......" );
    	if (mObserver != null) {
    		mObserver.onScoAudioConnected();
    	}
    }
    
    private void onScoAudioDisconnected() {
    	Logger.e(TAG, "onScoAudioDisconnected......" );
    	if (mObserver != null) {
    		mObserver.onScoAudioDisconnected();
    	}
    }
}
