/*
 * Lets one thread block until a renderer thread delivers a frame. onFrame records the arrival,
 * forwards the bitmap to the context and wakes the waiter, while waitForBitmap sleeps on the same
 * monitor until then or until its deadline.
 */
package com.welvarex.remondroid.util;

import android.graphics.Bitmap;

import com.welvarex.remondroid.WelvarexContext;

import java.util.ArrayList;

import org.webrtc.EglRenderer;

/**
 * Receives frames from an EglRenderer and hands each bitmap to the WelvarexContext, if one was given.
 */
public class FrameCaptureListener implements EglRenderer.FrameListener {
    boolean bitmapReceived;
    WelvarexContext rctx = null;
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public FrameCaptureListener(WelvarexContext remonctx) {
        rctx = remonctx;
    }

    @Override
    public synchronized void onFrame(Bitmap bitmap) {
        if (bitmapReceived) {
            System.out.println("Unexpected bitmap was received.");
        }

        bitmapReceived = true;
        if (rctx != null) {
            rctx.setLocalCapture(bitmap);
        }

        this.notify();
    }

    /**
     * Wait can return early, so the remaining time is recomputed on each pass: with 500 ms and a
     * wake after 200 ms it waits 300 more. Zero or a negative timeout returns false unless a frame
     * already came.
     */
    public synchronized boolean waitForBitmap(int timeoutMs) throws InterruptedException {
        long waitEndedMs = System.currentTimeMillis() + (long) timeoutMs;
        while (!bitmapReceived) {
            long msRemaining = waitEndedMs - System.currentTimeMillis();
            if (msRemaining <= 0L) {
                // Capture timed out.
                return false;
            }

            this.wait(msRemaining);
        }
        return true;
    }
}
