// Stand-in for the WebRTC media engine: the renderer events a view may be given.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
    }
}
