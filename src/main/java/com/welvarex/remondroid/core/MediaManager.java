/*
 * Owns the local side of a WebRTC call: picking and driving the video capturer, the audio-routing
 * helper, the render views and a local media stream shared by all instances. Stream creation and
 * capture stop or restart run on one single-thread executor, so they execute one at a time in the
 * order they were submitted. createAudioManager() must run before the mute, mode and status
 * methods, because those dereference the helper it builds. close() shuts the executor down, then
 * releases the views, audio helper, audio source and capturer.
 */
package com.welvarex.remondroid.core;

import android.media.AudioManager;
import android.os.Build;

import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.WelvarexException;
import com.welvarex.remondroid.util.Constant;
import com.welvarex.remondroid.util.Logger;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.FileVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class MediaManager {
	
	/**
	 * Static, so every instance shares it; createLocalMediaStream writes it on the executor thread
	 * and close() clears it.
	 */
	public static MediaStream localMediaStream = null;
	
	public static MediaStream getLocalMediaStream() {
		return localMediaStream;
	}

	public static void setLocalMediaStream(MediaStream localStream) {
		localMediaStream = localStream;
	}

	private String TAG = "MediaManager";
	private PeerConnectionFactory factory = null;
	WelvarexContext ctx = null;
	VideoCapturer videoCapturer = null;
	private AudioSource audioSource = null;
	private MediaConstraints audioConstraints = null;
	
	private AppRTCAudioManager audioManager = null;
	/**
	 * True only between a stopVideoSource task and the next startVideoSource task. It starts
	 * false, so startVideoSource does nothing until capture has been stopped once.
	 */
	private boolean videoCapturerStopped = false;
	
	private SurfaceViewRenderer localView = null;
	private SurfaceViewRenderer remoteView = null;
	private EglBase eglBase = null;

	//Audio Manager prev state
	private int savedAudioMode = AudioManager.MODE_INVALID;
	private boolean savedIsSpeakerPhoneOn = false;
	private boolean savedIsMicrophoneMute = false;
	
	private final String useSpeakerphone = "auto";
	
	public MediaManager(WelvarexContext ctx) {
		this.ctx = ctx;
		// A single thread keeps stream creation and capture stop/restart tasks serialized in
		// submission order.
		executor = Executors.newSingleThreadScheduledExecutor();
	}
	
	public void setFactory(PeerConnectionFactory f) {
		this.factory = f;
	}
	
	public void createAudioManager() {
		// The device-change callback is empty, so audio route changes trigger nothing in this
		// class.
		audioManager = AppRTCAudioManager.create(this.ctx.getContext(), ctx, new Runnable() { // This method will be called each time the audio state (number and
		        // type of devices) has been changed.
			@Override
			 public void run() {
		        }
		      });
		audioManager.init();
	}
	
	public void setAudioEnabled(boolean enable) {
		ctx.getPeerConnectionManager().setAudioEnabled(enable);
	}
	
	public void setVideoEnabled(boolean enable) {
		ctx.getPeerConnectionManager().setVideoEnabled(enable);
	}
	
	public void printAudioManagerStatus() {
		audioManager.printAudioStatus();
	}
	
	public AudioManager getAudioManager() {
		return audioManager.getAudioManager();
	}
	
	public void setAudioMode(int audioMode) {
		audioManager.getAudioManager().setMode(audioMode);
	}
	
	public void setRemoteView(SurfaceViewRenderer remoteView) {
		this.remoteView = remoteView;
	}
	
	public SurfaceViewRenderer getRemoteView() {
		return this.remoteView;
	}
	
	public void setLocalView(SurfaceViewRenderer localView) {
		this.localView = localView;
	}
	
	public SurfaceViewRenderer getLocalView() {
		return this.localView;
	}
	
	public void setEglBase(EglBase eglBase) {
		this.eglBase = eglBase;
	}
	
	public EglBase getEglBase() {
		return this.eglBase;
	}

	/**
	 * Returns at once and builds the stream later on the executor, so localMediaStream may still
	 * hold its old value right after this call. The view is stored now, before the task runs.
	 */
	public void createLocalMediaStream(final EglBase.Context eglContext, final SurfaceViewRenderer localView) {
		this.localView = localView;

		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					localMediaStream = ctx.getPeerConnectionManager().createMediaStream();
				} catch (WelvarexException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	// Creates the local AudioTrack from the peer connection factory.
	private AudioTrack createLocalAudioTrack() {
		audioConstraints = new MediaConstraints();
		// Uses default, empty constraints; the source is kept in the field so close() can dispose
		// it.
		audioSource = factory.createAudioSource(audioConstraints);
		AudioTrack localAudioTrack = factory.createAudioTrack(Constant.AUDIO_TRACK_ID.getValue(), audioSource);
	    localAudioTrack.setEnabled(true);
		return localAudioTrack;
	}

	private VideoTrack createVideoTrack(VideoCapturer videoCapturer, SurfaceViewRenderer localView, boolean enable) {
		VideoSource videoSource = factory.createVideoSource(videoCapturer);
    	// Capture starts at the client's fixed width, height and frame rate before the track
    	// exists, so frames feed the source at once.
    	videoCapturer.startCapture(PeerConnectionClient.VIDEO_WIDTH, PeerConnectionClient.VIDEO_HEIGHT, PeerConnectionClient.VIDEO_FPS);
		VideoTrack localVideoTrack = factory.createVideoTrack(Constant.VIDEO_TRACK_ID.getValue(), videoSource);
		localVideoTrack.setEnabled(enable);
		// Frames from this track are drawn into the given local view.
		localVideoTrack.addRenderer(new VideoRenderer(localView));
		return localVideoTrack;
	}

	/**
	 * Returns the cached capturer if there is one. Otherwise it tries, in order, a video file,
	 * screen capture, camera2 and camera1, and caches the result. It returns null on any failure;
	 * because a null result leaves the cache empty, the next call tries again.
	 */
	public VideoCapturer createVideoCapturer() {
		VideoCapturer videoCapturer = null;
		if (this.videoCapturer != null) {
			videoCapturer = this.videoCapturer;
		} else {
			// Camera2 with texture capture is chosen from Lollipop on; below that, camera1 is used
			// without texture capture.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ctx.getConfig().setCamera2(true);
				ctx.getConfig().setCaptureToTexture(true);
			} else {
				ctx.getConfig().setCamera2(false);
				ctx.getConfig().setCaptureToTexture(false);
			}

			String videoFileAsCamera = ctx.getConfig().getVideoFileAsCamera();
			// A configured video file takes priority over every camera.
			if (videoFileAsCamera != null) {
				try {
					videoCapturer = new FileVideoCapturer(videoFileAsCamera);
					this.videoCapturer = videoCapturer;
				} catch (IOException e) {
					Logger.e(TAG, "Failed to open video file for emulated camera");
					return null;
				}
			} else if (ctx.getConfig().isScreenCapturer()) {
				// Screen capture is not built here, so the caller gets null.
				return null;
			} else if (ctx.getConfig().isCamera2()) {
				if (!ctx.getConfig().isCaptureToTexture()) {
					Logger.e(TAG, "camera2 is support only texture mode");
					return null;
				}

				Logging.d(TAG, "Creating capturer using camera2 API.");
				videoCapturer = createCameraCapturer(new Camera2Enumerator(ctx.getContext()));
				this.videoCapturer = videoCapturer;
			} else {
				Logging.d(TAG, "Creating capturer using camera1 API.");
				videoCapturer =
						createCameraCapturer(new Camera1Enumerator(false));
				this.videoCapturer = videoCapturer;
			}
			if (videoCapturer == null) {
				Logger.e(TAG, "Failed to open camera");
				return null;
			}
		}
		return videoCapturer;
	}

	/**
	 * Makes two passes over the enumerated names: the first tries front-facing cameras, the second
	 * tries all others. For example, if a back camera is listed before a front one, the front one
	 * is still returned; if its capturer comes back null, the back camera is tried next. Returns
	 * null when no camera yields a capturer.
	 */
	private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
		final String[] deviceNames = enumerator.getDeviceNames();

		// First, try to find front facing camera
		Logging.d(TAG, "Looking for front facing cameras.");
		for (String deviceName : deviceNames) {
			if (enumerator.isFrontFacing(deviceName)) {
				Logging.d(TAG, "Creating front facing camera capturer.");
				VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

				if (videoCapturer != null) {
					return videoCapturer;
				}
			}
		}

		// Front facing camera not found, try something else
		Logging.d(TAG, "Looking for other cameras.");
		for (String deviceName : deviceNames) {
			if (!enumerator.isFrontFacing(deviceName)) {
				Logging.d(TAG, "Creating other camera capturer.");
				VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

				if (videoCapturer != null) {
					return videoCapturer;
				}
			}
		}

		return null;
	}
	
    /**
     * Assigned in the constructor and shut down in close(); with the default policy, tasks
     * submitted after close() are rejected.
     */
    private final ScheduledExecutorService executor;

    // Stops capturing on the executor thread.
	public void stopVideoSource() {
		// Asynchronous; skipped when there is no capturer or it is already stopped.
		executor.execute(new Runnable() {
		      @Override
		      public void run() {
				  if (videoCapturer != null && !videoCapturerStopped) {
					  Logger.d(TAG, "Stop video source.");
					  // An interrupted stop is ignored, and the capturer is still marked stopped.
					  try {
						  videoCapturer.stopCapture();
					  } catch (InterruptedException e) {
					  }
					  videoCapturerStopped = true;
				  }
		      }
		    });

	}
	
	// Restarts capturing on the executor thread.
	public void startVideoSource() {
		executor.execute(new Runnable() {
		      @Override
		      public void run() {
		        // Restarts only a capturer that stopVideoSource stopped, at the same size and rate
		        // used when the track was created.
		        if (videoCapturer != null && videoCapturerStopped) {
		          Logger.d(TAG, "Restart video source.");
		          videoCapturer.startCapture(PeerConnectionClient.VIDEO_WIDTH, PeerConnectionClient.VIDEO_HEIGHT, PeerConnectionClient.VIDEO_FPS);
		          videoCapturerStopped = false;
		        }
		      }
		    });
	}
	
	public void setMicMute(boolean micMute) {
		audioManager.setMicMute(micMute);
	}
	
	/**
	 * Releases only the remote view; local capture, audio and the executor are left as they are.
	 */
	public void softClose() {
		if (this.remoteView != null) {
        	this.remoteView.release();
        	this.remoteView = null;
        }
	}

	/**
	 * Runs on the calling thread, not the executor. The executor takes no new task, and the queued
	 * stream and capture tasks end before anything is released. Each resource is released once
	 * and then nulled, so a second call skips it.
	 */
	public void close() {
		// After shutdown, tasks already queued still run but no new ones are accepted.
		executor.shutdown();
		try {
			// Waits at most five seconds for queued tasks before anything is released.
			executor.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}

		if (this.localView != null) {
        	this.localView.release();
        	this.localView = null;
        }
        
        if (this.remoteView != null) {
        	this.remoteView.release();
        	this.remoteView = null;
        }

		if (audioManager != null) {
			audioManager.close();
			audioManager = null;
		}

		// Clears the static stream shared by all instances.
		localMediaStream = null;

		if (this.audioSource != null) {
			this.audioSource.dispose();
			this.audioSource = null;
		}

		if (this.videoCapturer != null) {
			try {
				// Capture is stopped before dispose. An interruption here is rethrown unchecked,
				// which leaves the capturer undisposed and the field set.
				videoCapturer.stopCapture();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}

			videoCapturer.dispose();
			videoCapturer = null;
		}
		
		Logger.d(TAG, "MediaManager close is done");
	}		
}
