// Stand-in for the WebRTC media engine: links a video track to the view that would show it.
package org.webrtc;

public class VideoRenderer {
    final SurfaceViewRenderer target;

    public VideoRenderer(SurfaceViewRenderer target) {
        this.target = target;
    }
}
