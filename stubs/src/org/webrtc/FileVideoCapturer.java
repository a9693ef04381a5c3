// Stand-in for the WebRTC media engine: a capturer over a video file; it checks the file can be
// read but decodes no frames.
package org.webrtc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileVideoCapturer implements VideoCapturer {
    public FileVideoCapturer(String inputFile) throws IOException {
        if (!new File(inputFile).canRead()) {
            throw new FileNotFoundException(inputFile);
        }
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public void stopCapture() throws InterruptedException {
    }

    @Override
    public void dispose() {
    }
}
