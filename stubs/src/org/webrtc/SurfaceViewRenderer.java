// Stand-in for the WebRTC media engine: a plain View for video; init and release track whether
// it is set up, as the library expects (init twice throws IllegalStateException).
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SurfaceViewRenderer extends View {
    private EglBase.Context eglContext;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (eglContext != null) {
            throw new IllegalStateException("Already initialized");
        }
        eglContext = sharedContext;
    }

    public void release() {
        eglContext = null;
    }
}
