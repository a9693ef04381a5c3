// Stand-in for the WebRTC media engine: a video source bound to its capturer, producing no frames.
package org.webrtc;

public class VideoSource {
    final VideoCapturer capturer;
    boolean disposed;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
    }

    public void dispose() {
        disposed = true;
    }
}
