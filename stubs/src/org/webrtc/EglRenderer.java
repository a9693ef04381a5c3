// Stand-in for the WebRTC media engine: the frame listener a renderer would call.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
