package com.welvarex.remondroid.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.util.Logger;

/**
 * Puts the device audio in call mode for a session and restores it afterwards. The speakerphone
 * follows config.getSpeakerPhone(): "true" on, "false" off, "auto" on unless a wired headset is
 * plugged in. onStateChange runs each time a headset is plugged in or out.
 */
class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    private final Context context;
    private final WelvarexContext ctx;
    private final Runnable onStateChange;
    private final AudioManager audioManager;

    private boolean initialized = false;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn = false;
    private boolean savedIsMicrophoneMute = false;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSpeakerphone(intent.getIntExtra("state", 0) == 1);
            onStateChange.run();
        }
    };

    static AppRTCAudioManager create(Context context, WelvarexContext ctx, Runnable onStateChange) {
        return new AppRTCAudioManager(context, ctx, onStateChange);
    }

    private AppRTCAudioManager(Context context, WelvarexContext ctx, Runnable onStateChange) {
        this.context = context;
        this.ctx = ctx;
        this.onStateChange = onStateChange;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    void init() {
        if (initialized) {
            return;
        }
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setMicMute(false);
        updateSpeakerphone(audioManager.isWiredHeadsetOn());
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        initialized = true;
    }

    private void updateSpeakerphone(boolean wiredHeadset) {
        String mode = ctx.getConfig().getSpeakerPhone();
        boolean on = "true".equals(mode) || ("auto".equals(mode) && !wiredHeadset);
        if (audioManager.isSpeakerphoneOn() != on) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    void printAudioStatus() {
        Logger.d(TAG, "AudioManager: mode=" + audioManager.getMode()
                + ", speakerphone=" + audioManager.isSpeakerphoneOn()
                + ", micMute=" + audioManager.isMicrophoneMute()
                + ", wiredHeadset=" + audioManager.isWiredHeadsetOn());
    }

    AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * true mutes the microphone.
     */
    void setMicMute(boolean mute) {
        if (audioManager.isMicrophoneMute() != mute) {
            audioManager.setMicrophoneMute(mute);
        }
    }

    void close() {
        if (!initialized) {
            return;
        }
        context.unregisterReceiver(headsetReceiver);
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMicrophoneMute(savedIsMicrophoneMute);
        audioManager.setMode(savedAudioMode);
        initialized = false;
    }
}
