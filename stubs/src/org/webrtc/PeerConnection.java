// Stand-in for the WebRTC media engine: a peer connection without transport or media. It writes
// the SDP text of an offer from its local tracks (an answer follows the offer's media lines),
// gathers one host candidate after setLocalDescription, reports ICE CONNECTED once both
// descriptions are set and CLOSED on close. Callbacks run on the calling thread, inside its lock.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PeerConnection {
    public enum IceConnectionState {
        NEW, CONNECTED, DISCONNECTED, FAILED, CLOSED
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onIceConnectionChange(IceConnectionState newState);

        void onAddStream(MediaStream stream);
    }

    private static final Random RANDOM = new Random();

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final long sessionId = RANDOM.nextInt(Integer.MAX_VALUE);
    private final int port = 49152 + RANDOM.nextInt(16384);
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;

    /**
     * The configuration is ignored, so the ICE servers it lists are never contacted, unlike
     * WebRTC, which gathers STUN and TURN candidates through them.
     */
    PeerConnection(RTCConfiguration config, Observer observer) {
        this.observer = observer;
    }

    public synchronized boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * The result comes synchronously, before createOffer returns, while WebRTC calls the
     * SdpObserver later from its own signaling thread; the constraints are ignored here.
     */
    public synchronized void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (iceState == IceConnectionState.CLOSED) {
            sdpObserver.onCreateFailure("PeerConnection is closed");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, writeSdp(localKinds())));
    }

    public synchronized void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (iceState == IceConnectionState.CLOSED || !isOffer(remoteDescription)) {
            sdpObserver.onCreateFailure("CreateAnswer needs a remote offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER,
                writeSdp(mediaKinds(remoteDescription.description))));
    }

    public synchronized void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (iceState == IceConnectionState.CLOSED
                || (sdp.type == SessionDescription.Type.ANSWER && !isOffer(remoteDescription))) {
            sdpObserver.onSetFailure("SetLocalDescription called in wrong state");
            return;
        }
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        List<String> kinds = mediaKinds(sdp.description);
        if (!kinds.isEmpty()) {
            // Just one loopback host candidate is reported, for the first media line, whereas
            // WebRTC gathers candidates for each network interface and configured server.
            observer.onIceCandidate(new IceCandidate(kinds.get(0), 0,
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0"));
        }
        checkConnected();
    }

    public synchronized void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (iceState == IceConnectionState.CLOSED || !sdp.description.startsWith("v=0")
                || (sdp.type == SessionDescription.Type.ANSWER && !isOffer(localDescription))) {
            sdpObserver.onSetFailure("SetRemoteDescription failed: wrong state or not an SDP");
            return;
        }
        boolean first = remoteDescription == null;
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        if (first) {
            observer.onAddStream(remoteStream(sdp.description));
        }
        checkConnected();
    }

    /**
     * Candidates are only stored, never checked for connectivity as WebRTC does.
     */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (remoteDescription == null || iceState == IceConnectionState.CLOSED) {
            return false;
        }
        return remoteCandidates.add(candidate);
    }

    /**
     * Gives one fixed candidate-pair report, not the full set WebRTC returns, and calls the
     * observer before getStats returns.
     */
    public synchronized boolean getStats(StatsObserver statsObserver, MediaStreamTrack track) {
        if (iceState == IceConnectionState.CLOSED) {
            return false;
        }
        String remoteType = remoteCandidates.isEmpty() ? "" : remoteCandidates.get(0).sdp.contains(" typ host") ? "local" : "stun";
        statsObserver.onComplete(new StatsReport[]{new StatsReport("Conn-0", "googCandidatePair",
                System.currentTimeMillis(), new StatsReport.Value[]{
                new StatsReport.Value("googActiveConnection", String.valueOf(iceState == IceConnectionState.CONNECTED)),
                new StatsReport.Value("googLocalCandidateType", localDescription == null ? "" : "local"),
                new StatsReport.Value("googRemoteCandidateType", remoteType)})});
        return true;
    }

    public synchronized void close() {
        if (iceState != IceConnectionState.CLOSED) {
            setIceState(IceConnectionState.CLOSED);
        }
    }

    /**
     * CONNECTED follows as soon as both descriptions are set, with no candidate exchange or
     * connectivity check.
     */
    private void checkConnected() {
        if (localDescription != null && remoteDescription != null && iceState == IceConnectionState.NEW) {
            setIceState(IceConnectionState.CONNECTED);
        }
    }

    private void setIceState(IceConnectionState state) {
        iceState = state;
        observer.onIceConnectionChange(state);
    }

    private static boolean isOffer(SessionDescription sdp) {
        return sdp != null && sdp.type == SessionDescription.Type.OFFER;
    }

    private List<String> localKinds() {
        List<String> kinds = new ArrayList<>();
        for (MediaStream stream : localStreams) {
            if (!stream.audioTracks.isEmpty() && !kinds.contains("audio")) kinds.add("audio");
            if (!stream.videoTracks.isEmpty() && !kinds.contains("video")) kinds.add("video");
        }
        return kinds;
    }

    private static List<String> mediaKinds(String sdp) {
        List<String> kinds = new ArrayList<>();
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("m=")) kinds.add(line.substring(2, line.indexOf(' ')));
        }
        return kinds;
    }

    private String writeSdp(List<String> kinds) {
        List<String> sending = localKinds();
        StringBuilder b = new StringBuilder("v=0\r\no=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        b.append("a=msid-semantic: WMS ").append(localStreams.isEmpty() ? "" : localStreams.get(0).label()).append("\r\n");
        for (String kind : kinds) {
            boolean audio = kind.equals("audio");
            b.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? 111 : 96).append("\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=mid:").append(kind).append("\r\n")
                    .append(sending.contains(kind) ? "a=sendrecv" : "a=recvonly").append("\r\n")
                    .append(audio ? "a=rtpmap:111 opus/48000/2" : "a=rtpmap:96 VP8/90000").append("\r\n");
        }
        return b.toString();
    }

    private static MediaStream remoteStream(String sdp) {
        MediaStream stream = null;
        String kind = null;
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("a=msid-semantic: WMS ")) {
                stream = new MediaStream(line.substring("a=msid-semantic: WMS ".length()));
            } else if (line.startsWith("m=")) {
                kind = line.substring(2, line.indexOf(' '));
            } else if (stream != null && (line.equals("a=sendrecv") || line.equals("a=sendonly"))) {
                if ("audio".equals(kind)) stream.addTrack(new AudioTrack(stream.label() + "a" + stream.audioTracks.size()));
                if ("video".equals(kind)) stream.addTrack(new VideoTrack(stream.label() + "v" + stream.videoTracks.size()));
            }
        }
        return stream != null ? stream : new MediaStream("default");
    }
}
