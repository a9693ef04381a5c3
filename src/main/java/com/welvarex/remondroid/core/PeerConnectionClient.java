package com.welvarex.remondroid.core;

import android.content.Context;

import com.welvarex.remondroid.Config;
import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.util.Constant;
import com.welvarex.remondroid.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Owns the WebRTC factory, peer connection and local media of one session. Every piece of
 * peer-connection work, and every callback from WebRTC, runs on one executor thread in the order
 * it was asked for. Results go to PeerConnectionEvents. The side that receives an offer answers it
 * here; remote candidates wait until a remote description is set.
 */
public class PeerConnectionClient {
    private static final String TAG = "PCRTCClient";
    private static final String STREAM_ID = "ARDAMS";
    // Capture format; MediaManager starts and restarts the capturer with it too.
    static final int VIDEO_WIDTH = 480;
    static final int VIDEO_HEIGHT = 640;
    static final int VIDEO_FPS = 30;

    /**
     * Peer connection events, called on the client's executor thread.
     */
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver localSdpObserver = new SDPObserver(true);
    private final SDPObserver remoteSdpObserver = new SDPObserver(false);

    private WelvarexContext recon;
    private PeerConnectionEvents events;
    private PeerConnectionFactory factory;
    // Also read by the stats timer through getPeerConnection().
    private volatile PeerConnection peerConnection;
    private boolean isVideoCall;
    private boolean isError;

    private MediaStream localStream;
    private AudioSource audioSource;
    private AudioTrack localAudioTrack;
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    private boolean videoCapturerStopped;
    private boolean audioEnabled = true;
    private boolean renderLocalVideo = true;
    private boolean renderRemoteVideo = true;

    private SessionDescription localSdp;
    private SessionDescription remoteSdp;
    // Remote candidates that came before the remote description; null once it is set.
    private List<IceCandidate> queuedRemoteCandidates;

    public void createPeerConnectionFactory(final Context context, final WelvarexContext recon,
                                            final PeerConnectionEvents events) {
        this.recon = recon;
        this.events = events;
        execute(new Runnable() {
            @Override
            public void run() {
                isError = false;
                factory = new PeerConnectionFactory(new PeerConnectionFactory.Options());
                Logger.d(TAG, "Peer connection factory created.");
            }
        });
    }

    public void createPeerConnection(final EglBase.Context renderEGLContext, final SurfaceViewRenderer localRender,
                                     final SurfaceViewRenderer remoteRender, final VideoCapturer videoCapturer,
                                     final Config config) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (factory == null || isError) {
                    Logger.e(TAG, "Peerconnection factory is not created");
                    return;
                }
                PeerConnectionClient.this.isVideoCall = config.isVideoCall();
                PeerConnectionClient.this.localRender = localRender;
                PeerConnectionClient.this.remoteRender = remoteRender;
                if (videoCapturer != null) {
                    PeerConnectionClient.this.videoCapturer = videoCapturer;
                }
                queuedRemoteCandidates = new ArrayList<>();
                localSdp = null;
                remoteSdp = null;

                List<PeerConnection.IceServer> iceServers = config.getIceServers();
                PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(
                        iceServers != null ? iceServers : new ArrayList<PeerConnection.IceServer>());
                peerConnection = factory.createPeerConnection(rtcConfig, new MediaConstraints(), pcObserver);
                peerConnection.addStream(createLocalStream(isVideoCall ? PeerConnectionClient.this.videoCapturer : null));
                Logger.d(TAG, "Peer connection created.");
                recon.getObserver().onAddLocalStream(localStream);
            }
        });
    }

    /**
     * Returns the local stream, creating it on the executor if needed (audio, plus video for a
     * video call with a camera). Null before the factory exists.
     */
    public MediaStream createMediaStream(EglBase.Context renderEGLContext) {
        final boolean video = recon.getConfig().isVideoCall();
        final VideoCapturer capturer = video ? recon.getMediaManager().createVideoCapturer() : null;
        final SurfaceViewRenderer localView = recon.getMediaManager().getLocalView();
        try {
            return executor.submit(() -> {
                localRender = localView;
                return factory == null ? null : createLocalStream(capturer);
            }).get();
        } catch (InterruptedException | ExecutionException | RejectedExecutionException e) {
            Logger.e(TAG, "createMediaStream failed: " + e);
            return null;
        }
    }

    // Runs on the executor.
    private MediaStream createLocalStream(VideoCapturer capturer) {
        if (localStream != null) {
            return localStream;
        }
        localStream = factory.createLocalMediaStream(STREAM_ID);
        audioSource = factory.createAudioSource(new MediaConstraints());
        localAudioTrack = factory.createAudioTrack(Constant.AUDIO_TRACK_ID.getValue(), audioSource);
        localAudioTrack.setEnabled(audioEnabled);
        localStream.addTrack(localAudioTrack);
        if (capturer != null) {
            videoCapturer = capturer;
            videoSource = factory.createVideoSource(capturer);
            capturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
            localVideoTrack = factory.createVideoTrack(Constant.VIDEO_TRACK_ID.getValue(), videoSource);
            localVideoTrack.setEnabled(renderLocalVideo);
            if (localRender != null) {
                localVideoTrack.addRenderer(new VideoRenderer(localRender));
            }
            localStream.addTrack(localVideoTrack);
        }
        return localStream;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public void createOffer() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null && !isError) {
                    Logger.d(TAG, "PC Create OFFER");
                    peerConnection.createOffer(localSdpObserver, new MediaConstraints());
                }
            }
        });
    }

    /**
     * Sets the remote description; for an offer the answer is created next and handed to
     * onLocalDescription.
     */
    public void setRemoteDescription(final SessionDescription sdp) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null || isError) {
                    return;
                }
                Logger.d(TAG, "Set remote SDP " + sdp.type);
                remoteSdp = sdp;
                peerConnection.setRemoteDescription(remoteSdpObserver, sdp);
            }
        });
    }

    public void addRemoteIceCandidate(final IceCandidate candidate) {
        execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection == null || isError) {
                    return;
                }
                if (queuedRemoteCandidates != null) {
                    queuedRemoteCandidates.add(candidate);
                } else {
                    peerConnection.addIceCandidate(candidate);
                }
            }
        });
    }

    public void switchCamera() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer instanceof CameraVideoCapturer && isVideoCall && !isError) {
                    ((CameraVideoCapturer) videoCapturer).switchCamera(null);
                }
            }
        });
    }

    public void stopVideoSource() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && !videoCapturerStopped) {
                    try {
                        videoCapturer.stopCapture();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    videoCapturerStopped = true;
                }
            }
        });
    }

    public void startVideoSource() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (videoCapturer != null && videoCapturerStopped) {
                    videoCapturer.startCapture(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_FPS);
                    videoCapturerStopped = false;
                }
            }
        });
    }

    public void setAudioEnabled(final boolean enable) {
        execute(new Runnable() {
            @Override
            public void run() {
                audioEnabled = enable;
                if (localAudioTrack != null) {
                    localAudioTrack.setEnabled(enable);
                }
            }
        });
    }

    public void setVideoEnabled(boolean enable) {
        setLocalVideoEnabled(enable);
        setRemoteVideoEnabled(enable);
    }

    public void setLocalVideoEnabled(final boolean enable) {
        execute(new Runnable() {
            @Override
            public void run() {
                renderLocalVideo = enable;
                if (localVideoTrack != null) {
                    localVideoTrack.setEnabled(enable);
                }
            }
        });
    }

    public void setRemoteVideoEnabled(final boolean enable) {
        execute(new Runnable() {
            @Override
            public void run() {
                renderRemoteVideo = enable;
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.setEnabled(enable);
                }
            }
        });
    }

    /**
     * Closes the peer connection only; the factory and the local media stay.
     */
    public void softClose() {
        execute(new Runnable() {
            @Override
            public void run() {
                closePeerConnection();
            }
        });
    }

    /**
     * Closes the peer connection, releases the local media and the factory, reports
     * onPeerConnectionClosed and stops the executor.
     */
    public void close() {
        execute(new Runnable() {
            @Override
            public void run() {
                closePeerConnection();
                if (audioSource != null) {
                    audioSource.dispose();
                    audioSource = null;
                }
                if (videoSource != null) {
                    videoSource.dispose();
                    videoSource = null;
                }
                localStream = null;
                if (factory != null) {
                    factory.dispose();
                    factory = null;
                }
                Logger.d(TAG, "Closing peer connection done.");
                if (events != null) {
                    events.onPeerConnectionClosed();
                }
                executor.shutdown();
            }
        });
    }

    private void closePeerConnection() {
        if (peerConnection != null) {
            peerConnection.close();
            peerConnection = null;
        }
        remoteVideoTrack = null;
        queuedRemoteCandidates = null;
    }

    private void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            Logger.w(TAG, "peer connection client is closed");
        }
    }

    private void reportError(final String description) {
        Logger.e(TAG, "Peerconnection error: " + description);
        execute(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    isError = true;
                    events.onPeerConnectionError(description);
                }
            }
        });
    }

    // Runs on the executor, after the remote description is set.
    private void drainCandidates() {
        if (queuedRemoteCandidates != null) {
            for (IceCandidate candidate : queuedRemoteCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
            queuedRemoteCandidates = null;
        }
    }

    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            execute(new Runnable() {
                @Override
                public void run() {
                    events.onIceCandidate(candidate);
                }
            });
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "IceConnectionState: " + newState);
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        events.onIceConnected();
                    } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                        events.onIceDisconnected();
                    } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                        reportError("ICE connection failed.");
                    }
                }
            });
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
                    if (isVideoCall && stream.videoTracks.size() == 1) {
                        remoteVideoTrack = stream.videoTracks.get(0);
                        remoteVideoTrack.setEnabled(renderRemoteVideo);
                        if (remoteRender != null) {
                            remoteVideoTrack.addRenderer(new VideoRenderer(remoteRender));
                        }
                    }
                    recon.getObserver().onAddRemoteStream(stream);
                }
            });
        }
    }

    /**
     * The local observer creates and sets this side's description and hands it on once set; the
     * remote one drains the queued candidates and, for an offer, creates the answer.
     */
    private class SDPObserver implements SdpObserver {
        private final boolean local;

        SDPObserver(boolean local) {
            this.local = local;
        }

        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null && !isError) {
                        localSdp = sdp;
                        peerConnection.setLocalDescription(localSdpObserver, sdp);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection == null || isError) {
                        return;
                    }
                    if (local) {
                        Logger.d(TAG, "Local SDP set: " + localSdp.type);
                        events.onLocalDescription(localSdp);
                    } else {
                        drainCandidates();
                        if (remoteSdp.type == SessionDescription.Type.OFFER && localSdp == null) {
                            Logger.d(TAG, "PC create ANSWER");
                            peerConnection.createAnswer(localSdpObserver, new MediaConstraints());
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError("createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError("setSDP error: " + error);
        }
    }
}
