// Stand-in for the WebRTC media engine: an audio track that plays and records nothing.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id);
    }
}
