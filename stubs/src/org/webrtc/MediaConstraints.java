// Stand-in for the WebRTC media engine: constraints carry nothing the stand-in reads.
package org.webrtc;

public class MediaConstraints {
}
