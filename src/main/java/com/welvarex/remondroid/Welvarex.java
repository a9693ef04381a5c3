/*
 * Builds and drives one call session. A constructor checks the Config, creates a WelvarexContext,
 * attaches the shared EGL context and a MediaManager, and prepares the local and remote renderers.
 * The three-argument constructor also does the work of init: it creates the PeerConnectionManager,
 * binds the observer, runs the REST init and queues PeerConnectionFactory creation on a private
 * single-thread executor. After the two-argument constructor, init must run before any channel or
 * media call. Channel calls go through the context's WebSocketClient and media calls through its
 * managers, and close or softClose tears these down and nulls the fields.
 */
package com.welvarex.remondroid;

import android.content.Context;

import com.welvarex.remondroid.core.MediaManager;
import com.welvarex.remondroid.core.PeerConnectionClient;
import com.welvarex.remondroid.core.PeerConnectionManager;
import com.welvarex.remondroid.network.RestServiceHandler;
import com.welvarex.remondroid.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;

/**
 * Entry object for one session. It builds a WelvarexContext, wires the media manager, peer connection
 * manager and observer into it, and forwards channel and media calls to them.
 */
public class Welvarex {
	public final String TAG = "WELVAREX";

	/**
	 * Static, so it is shared by every Welvarex in the process. The first constructor creates it and
	 * later instances reuse the same EGL context for their renderers.
	 */
	public static EglBase rootEglBase;

	private PeerConnectionFactory.Options options = null;
	private PeerConnectionManager pcMgr = null;

    private WelvarexContext recon = null;
    private MediaManager mediaManager = null;

	public static final String version = "0.3.19";
	/**
	 * Each instance has its own single thread for factory creation, and close or softClose shuts
	 * it down.
	 */
	private final ScheduledExecutorService executor;

	/**
	 * A null observer is replaced by a new WelvarexObserver, so parameter errors go to onError
	 * instead of being thrown. With a null context or config the constructor returns early, and
	 * every field but the executor stays null.
	 */
	public Welvarex(final Context context, final Config config, WelvarexObserver observer) throws WelvarexException {
		super();
		executor = Executors.newSingleThreadScheduledExecutor();
		if (observer == null) {
			observer = new WelvarexObserver();
		}
		validateInitParameter(context, config, observer);
		if (context == null || config == null) {
			// Already reported to the observer; there is nothing to build.
			return;
		}
		// Logger is set up from the config before the first log call below.
		Logger.initialize(config);

		if (rootEglBase == null) {
			rootEglBase = EglBase.create();
		}

		//start init process
		recon = new WelvarexContext(context, config);
		recon.setEglBase(rootEglBase);

		mediaManager = new MediaManager(recon);
		mediaManager.setEglBase(rootEglBase);
		recon.setMediaManager(mediaManager);

		// Remote and local views are bound only for video calls; the remote view is initialized
		// only when isActivated() reports false.
		if (config.isVideoCall() && config.getRemoteView() != null) {                //set remoteview
			mediaManager.setRemoteView(config.remoteView);
			if(!config.getRemoteView().isActivated()) {
				config.getRemoteView().init(rootEglBase.getEglBaseContext(), null);
				Logger.v(TAG, "remote view init is completed");
			}
		}

		if (config.isVideoCall() && config.getLocalView() != null) {                //set localview
			mediaManager.setLocalView(config.getLocalView());
			try {
				// The local view is initialized only while MediaManager's static localMediaStream
				// is null, and an IllegalStateException from init goes to the observer.
				if (MediaManager.localMediaStream == null)
					config.getLocalView().init(rootEglBase.getEglBaseContext(), null);
			} catch (IllegalStateException e) {
				if (observer == null) {
					throw new WelvarexException(e);
				} else {
					observer.onError(new WelvarexException(e));
				}
			}
		}

		mediaManager.createAudioManager();

		// These are the same steps as init(observer). The observer gets references to this object,
		// the context and the manager before it is stored on the context, and the REST init runs
		// before the manager is stored.
		pcMgr = new PeerConnectionManager(recon, new PeerConnectionClient());
		Logger.v(TAG, "createAudioManager is completed");
		observer.setWelvarex(this);
		observer.setRecon(recon);
		observer.setPeerConnectionManager(pcMgr);
		recon.setObserver(observer);
		Logger.v(TAG, "observer setting is completed");

		new RestServiceHandler(recon).init();
		Logger.v(TAG, "init service init is completed");
		Logger.i(TAG, "peerConnectionManager creating is completed");
		recon.setPeerConnectionManager(pcMgr);
		//PeerConnectionFactory 생성
		executor.execute(new Runnable() {
			public void run() {
				pcMgr.createPeerConnectionFactory();
				Logger.i(TAG, "Create PeerConnectionFactory");
			}
		});

	}

	/**
	 * With no observer, parameter errors are thrown here. No PeerConnectionManager, observer
	 * binding or REST init happens in this constructor, so init must follow.
	 */
	public Welvarex(final Context context, final Config config) throws WelvarexException {
		super();
		executor = Executors.newSingleThreadScheduledExecutor();

		validateInitParameter(context, config, null);
		Logger.initialize(config);

		if (rootEglBase == null) {
			rootEglBase = EglBase.create();
		}

		//start init process
		recon = new WelvarexContext(context, config);
		recon.setEglBase(rootEglBase);

		mediaManager = new MediaManager(recon);
		mediaManager.setEglBase(rootEglBase);
		recon.setMediaManager(mediaManager);

		if (config.isVideoCall() && config.getRemoteView() != null) {                //set remoteview
			mediaManager.setRemoteView(config.getRemoteView());
			if(!config.getRemoteView().isActivated()) {
				// Any exception from the remote view init is only logged, and construction goes
				// on.
				try {
					config.getRemoteView().init(rootEglBase.getEglBaseContext(), null);
					Logger.v(TAG, "remote view init is completed");
				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(TAG,"Remote view is already initialized");
				}
			}
		}

		if (config.isVideoCall() && config.getLocalView() != null) {                //set localview
			mediaManager.setLocalView(config.getLocalView());
			try {
				if (MediaManager.localMediaStream == null)
					config.getLocalView().init(rootEglBase.getEglBaseContext(), null);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Logger.e(TAG,"Local/Remote view is already initialized");
			}
		}

		mediaManager.createAudioManager();
		Logger.v(TAG, "createAudioManager is completed");
	}

	/**
	 * Reuses whichever observer the context holds at this moment.
	 */
	public void init() {
		init(recon.getObserver());
	}

	/**
	 * Each run creates a new PeerConnectionManager and points the observer and context at it; the
	 * factory is then built on the executor.
	 */
	public void init(final WelvarexObserver observer) {

		pcMgr = new PeerConnectionManager(recon, new PeerConnectionClient());
		observer.setWelvarex(this);
		observer.setRecon(recon);
		observer.setPeerConnectionManager(pcMgr);
		recon.setObserver(observer);
		Logger.v(TAG, "observer setting is completed");

		new RestServiceHandler(recon).init();
		Logger.v(TAG, "init service init is completed");
		Logger.i(TAG, "peerConnectionManager creating is completed");
		recon.setPeerConnectionManager(pcMgr);
		//PeerConnectionFactory 생성
		executor.execute(new Runnable() {
			public void run() {
				pcMgr.createPeerConnectionFactory();
				Logger.i(TAG, "Create PeerConnectionFactory");
			}
		});

	}

	/**
	 * A null context or config is thrown when there is no observer; with an observer it is
	 * reported and the method returns. If either the key or the service id is null or too short
	 * (key under 3, id under 2 characters), both are replaced with fixed defaults, so a key of
	 * "ab" also resets a valid service id. Lengths over 100 are then rejected the same way, except
	 * that with an observer the method returns normally after onError.
	 */
	private void validateInitParameter(Context context, Config config, WelvarexObserver observer) throws WelvarexException {
		if (context == null || config == null) {
			WelvarexException e = new WelvarexException(WelvarexErrorCode.invalidParameterError, "null parameter");
            if (observer == null) {
				throw e;
			} else {
				observer.onError(e);
				return;
			}
		}

		if (config.getKey() == null || config.getKey().length() < 3 ||
            config.getServiceId() == null || config.getServiceId().length() < 2) {
			config.setKey("1234567890");
			config.setServiceId("SERVICEID1");
		}

		if (config.getKey().length() > 100 || config.getServiceId().length() > 100) {
			WelvarexException e = new WelvarexException(WelvarexErrorCode.invalidParameterError, "key length is too long");
			if (observer == null) {
				throw e;
			} else {
				observer.onError(e);
			}
		}
	}
	

	private void setMediaView(SurfaceViewRenderer localView, SurfaceViewRenderer remoteView) {
		mediaManager.setRemoteView(remoteView);
		mediaManager.setLocalView(localView);
	}

	public void searchChannels(String filter) {
		recon.getWebSocketClient().searchChannels(filter);
	}

	public void sendMessage(String message) {
		recon.getWebSocketClient().sendMessage(message);
	}

	public void sendMessage(String header, String message) {
		recon.getWebSocketClient().sendMessage(header, message);
	}

	/**
	 * A null name passes. Only a name over 100 characters fails: for example, a 101-character id
	 * is reported as invalidParameterError and returns false.
	 */
	private boolean checkValidChannelName(String channelName){
		boolean isValid = true;
		if(channelName != null && channelName.length() > 100) {
			WelvarexException e = new WelvarexException(WelvarexErrorCode.invalidParameterError, "channelId is invalid :" + channelName);
			recon.getObserver().onError(e);
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Uses the id as the channel name too, and applies no length check.
	 */
	public void createCastChannel(String channelId) {
		createCastChannel(channelId, channelId);
	}

	/**
	 * Takes the channel id from the context's room id. The config's room name is the channel name
	 * when it is set; otherwise the id is used for both.
	 */
	public void createCastChannel() {
		if(recon.getConfig().getRoomName() != null ) {
			createCastChannel(recon.getRoomid(), recon.getConfig().getRoomName());
		} else {
			createCastChannel(recon.getRoomid());
		}
	}

	private void createCastChannel(String channelId, String channelName) {
		recon.isMaster = true;
		recon.getWebSocketClient().createBroadcastChannel(channelId, channelName, "BROADCAST");
	}

	/**
	 * The room id and master flag are set before the socket-client check, so they stay changed
	 * even when wsError is reported.
	 */
	public void viewChannel(String channelId){
		if(checkValidChannelName(channelId)){
			recon.setRoomid(channelId);
			recon.isMaster = true;
			if(recon.getWebSocketClient() == null){
				recon.getObserver().onError(new WelvarexException(WelvarexErrorCode.wsError,"WebSocketClient is null"));
				return;
			}
			recon.getWebSocketClient().createBroadcastChannel(channelId, "VIEWER");
		}
	}

	/**
	 * Reads the room id from the config, not the one viewChannel stores on the context.
	 */
	public void viewChannel(){
		viewChannel(recon.getConfig().getRoomId());
	}

	/**
	 * Joins as a non-master, and unlike viewChannel does not store the id as the room id.
	 */
	public void connectChannel(String channelId) {
		if(checkValidChannelName(channelId)){
			recon.isMaster = false;
			if(recon.getWebSocketClient() == null){
				recon.getObserver().onError(new WelvarexException(WelvarexErrorCode.wsError,
					"WebSocketClient is null"));
				return;
			}
			recon.getWebSocketClient().connectChannel(channelId);
		}

	}

	public void setAudioEnabled(final boolean enabled) {
		recon.getPeerConnectionManager().setAudioEnabled(enabled);
	}

	public void setVideoEnabled(final boolean enabled) {
		recon.getPeerConnectionManager().setVideoEnabled(enabled);
	}

	public void setLocalVideoEnabled(final boolean enabled) {
		recon.getPeerConnectionManager().setLocalVideoEnabled(enabled);
	}

	public void setRemoteVideoEnabled(final boolean enabled) {
		recon.getPeerConnectionManager().setRemoteVideoEnabled(enabled);
	}

	/**
	 * These guarded calls do nothing once close or softClose has set the context to null.
	 */
	public void pauseLocalVideo() {
		if(recon != null)
			recon.getPeerConnectionManager().pauseLocalVideo();
	}

	public void setMicMute(boolean micMute) {
		if(recon != null)
			recon.getMediaManager().setMicMute(micMute);
	}

	public void startLocalVideo() {
		if(recon != null)
			recon.getPeerConnectionManager().startLocalVideo();
	}

	/**
	 * Acts only while the context is in INIT: it creates the capturer, then the media stream. It
	 * returns true only if createMediaStream does not throw; in any other state, or on failure, it
	 * returns false.
	 */
	public boolean showLocalvideo() {
		boolean result = false;
		if (getWelvarexContext().getState() == WelvarexState.INIT) {
			getWelvarexContext().getMediaManager().createVideoCapturer();
			Logger.d(TAG,"capturer is created");
			try {
				getWelvarexContext().getPeerConnectionManager().createMediaStream();
				result = true;
			} catch (WelvarexException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void switchCamera() {
		recon.getPeerConnectionManager().switchCamera();
	}

	public WelvarexContext getWelvarexContext() {
		return recon;
	}

	/**
	 * Releases nothing when the context is gone, still in INIT, or has no socket client. Otherwise
	 * it leaves the channel first, then closes the peer connection manager, media manager and
	 * context in that order, and then shuts down the executor.
	 */
	public void close() {
		Logger.d(TAG, "welvarex close is called");
		if(recon == null || recon.getState() == WelvarexState.INIT || recon.getWebSocketClient() == null)
			return;

		if(recon.getWebSocketClient() != null)
			recon.getWebSocketClient().disconnectionChannel();

		if (pcMgr != null) {
			pcMgr.close();
			pcMgr = null;
		}
		if (mediaManager != null) {
			mediaManager.close();
			mediaManager = null;
		}

		if (recon != null) {
			recon.close();
			recon = null;
		}
		options = null;
		executor.shutdown();
		Logger.d(TAG, "welvarex close is done");
	}
	
	public void stopVideoSource(){ mediaManager.stopVideoSource();
	}

	public void startVideoSource(){
		mediaManager.startVideoSource();

	}
	/**
	 * TAG holds the same text in every instance, so equality depends on recon alone, and hashCode
	 * hashes the same two fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Welvarex welvarex = (Welvarex) o;

		if (!TAG.equals(welvarex.TAG)) return false;
		return recon.equals(welvarex.recon);

	}

	@Override
	public int hashCode() {
		int result = TAG.hashCode();
		result = 31 * result + recon.hashCode();
		return result;
	}

	/**
	 * Like close, but with no INIT check and with softClose calls instead. pcMgr keeps its
	 * reference, while mediaManager and the context are nulled.
	 */
	public void softClose() {
		if(recon == null || recon.getWebSocketClient() == null ) return;
		recon.getWebSocketClient().disconnectionChannel();

		if(pcMgr != null) pcMgr.softClose();
		if (mediaManager != null) {
			mediaManager.softClose();
			mediaManager = null;
		}
		if(recon != null) {
			recon.softClose();
			recon = null;
		}
		options = null;
		executor.shutdown();
	}
}
