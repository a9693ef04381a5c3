// Stand-in for the WebRTC media engine: an audio source that captures nothing (no audio).
package org.webrtc;

public class AudioSource {
    boolean disposed;

    AudioSource() {
    }

    public void dispose() {
        disposed = true;
    }
}
